/*
 * Lets the user pick how to pay for an order and returns that choice to the calling activity as a
 * result Intent whose "paymentMode" integer identifies the option, plus extras some options need.
 * The total comes from the launching Intent, and the cash-on-delivery row is hidden up front or
 * decided by a server call before the option list is shown. Wallet and UPI rows need a radio
 * selection first, stored in selectedMode and sent back with the result. Card, net-banking and
 * pay-later rows open a sub-screen and only finish once onActivityResult gets a successful answer
 * from it. Every option except cash on delivery first checks that a usable email is saved in
 * preferences.
 */
package in.renraren.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.CheckCODResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Preferences;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentModeActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which sub-screen answered; they must stay distinct from each other.
     */
    private static final int REQUEST_CODE_NET_BANKING = 101;
    private static final int REQUEST_CODE_CREDIT_DEBIT_CARD = 102;
    private static final int REQUEST_CODE_CUSTOM_UPI = 103;
    private static final int REQUEST_CODE_PAY_LATER = 104;
    @BindView(R.id.text_grand_total)
    TextView textGrandTotal;
    @BindView(R.id.text_wallets_upi)
    RadioGroup radioWalletUPI;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Written only by the radio listener, so it stays 0 until the user taps a radio button, which
     * is what the wallet handlers test to block a result without a choice.
     */
    private int selectedMode = 0; //0: none, 1: UPI, 2: Wallet

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mode);

        // Has to run after setContentView so the annotated views and click handlers can be found
        // in the inflated layout; before it the bound fields are still null.
        ButterKnife.bind(this);

        // The amount is formatted with Locale.US so the decimal separator is always a dot whatever
        // the device locale, e.g. a grandTotal of 149.5 shows "Total: ₹149.50", and a missing
        // extra falls back to 0 and shows "Total: ₹0.00".
        textGrandTotal.setText(String.format("Total: ₹%s",
                String.format(Locale.US, "%.2f", getIntent().getDoubleExtra("grandTotal", 0))));

        // The COD row is hidden without any network call when the caller passes cashOnDelivery "0"
        // or orderType "2"; only in the other cases does the server decide.
        if (getIntent().getStringExtra("cashOnDelivery").equals("0") || getIntent().getStringExtra("orderType").equals("2")) {
            findViewById(R.id.text_cash_on_delivery).setVisibility(View.GONE);
            findViewById(R.id.view_cod_divider_top).setVisibility(View.GONE);
            findViewById(R.id.view_cod_divider_bottom).setVisibility(View.GONE);
            findViewById(R.id.image_arrow_cod).setVisibility(View.GONE);

            // This branch does what the COD callback would otherwise do: drop the spinner and
            // reveal the list, since no request is pending.
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            // The spinner stays and the list stays unrevealed here until one of the callbacks in
            // checkCODStatus runs.
            checkCODStatus();
        }

        // Every change to the wallet/UPI radio group both records the choice and toggles the two
        // UPI app rows, so the shown rows always match selectedMode.
        radioWalletUPI.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the UPI button gives mode 1 and shows the four views of each UPI app row.
                if (checkedId == R.id.radioUPI) {
                    selectedMode = 1;

                    findViewById(R.id.image_google_pay).setVisibility(View.VISIBLE);
                    findViewById(R.id.text_google_pay).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_arrow_google_pay).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_google_pay_divider).setVisibility(View.VISIBLE);

                    findViewById(R.id.image_phone_pe).setVisibility(View.VISIBLE);
                    findViewById(R.id.text_phone_pe).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_arrow_phone_pe).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_phone_pe_divider).setVisibility(View.VISIBLE);
                } else {
                    // Any other checked id lands here, including -1 if the group were cleared, so
                    // mode becomes 2 and both UPI app rows are hidden.
                    selectedMode = 2;

                    findViewById(R.id.image_google_pay).setVisibility(View.GONE);
                    findViewById(R.id.text_google_pay).setVisibility(View.GONE);
                    findViewById(R.id.image_arrow_google_pay).setVisibility(View.GONE);
                    findViewById(R.id.view_google_pay_divider).setVisibility(View.GONE);

                    findViewById(R.id.image_phone_pe).setVisibility(View.GONE);
                    findViewById(R.id.text_phone_pe).setVisibility(View.GONE);
                    findViewById(R.id.image_arrow_phone_pe).setVisibility(View.GONE);
                    findViewById(R.id.view_phone_pe_divider).setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.linear_layout_cod)
    void onCODClick() {
        // Cash on delivery is the one option that skips the email check and the wallet/UPI
        // selection.
        Intent intent = new Intent();

        intent.putExtra("paymentMode", 7);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The wallet and UPI handlers from here on share one pattern and differ only in the
     * paymentMode code they send back (2, 3, 4, 8, 9, 10, 11, 12 or 13).
     */
    @OnClick(R.id.linear_layout_paytm)
    void onPaytmClick() {
        // Without a radio choice the handler only shows a toast and leaves the screen open.
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        // The email is reread from preferences on every click, so a value saved through the
        // edit-profile screen counts as soon as the user comes back and taps again.
        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        // A blank value after trimming, or the literal "N/A", counts as no email; the dialog is
        // shown instead of a result and this activity stays open.
        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 2);
            // The radio choice goes back alongside paymentMode so the caller gets both the
            // provider row and whether wallet (2) or UPI (1) was picked.
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shared by every option except cash on delivery; it ends no flow itself, and both buttons
     * just dismiss, with "Edit Profile" also starting EditProfileActivity on top of this screen.
     */
    private void showUpdateEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT!");
        builder
                .setMessage("Please update your email in profile before selecting payment mode.");
        builder.setPositiveButton("Edit Profile", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // Started with the application context and not for a result, so nothing comes back
                // here; the user returns to this screen and picks an option again.
                startActivity(new Intent(getApplicationContext(), EditProfileActivity.class));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @OnClick(R.id.linear_layout_phone_pe)
    void onPhonePeClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 3);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_freecharge)
    void onFreeChargeClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 4);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_bhim_upi)
    void onBhimUpiClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 8);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_amazon_wallet)
    void onAmazonWalletClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 9);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_airtel_wallet)
    void onAirtelWalletClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 10);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_mobikwik_wallet)
    void onMobikwikWalletClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 11);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_jio_wallet)
    void onJioWalletClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 12);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.linear_layout_ola_wallet)
    void onOlaWalletClick() {
        if (selectedMode == 0) {
            Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
            return;
        }

        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 13);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Unlike the wallet rows, this does not look at selectedMode; the result is sent later from
     * onActivityResult once CardActivity returns RESULT_OK.
     */
    @OnClick(R.id.linear_layout_credit_debit_card)
    void onCreditDebitCardClick() {
        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent(getApplicationContext(), CardActivity.class);

            startActivityForResult(intent, REQUEST_CODE_CREDIT_DEBIT_CARD);
        }
    }

    /**
     * Sends code 16 with no selectedMode extra and no radio check.
     */
    @OnClick(R.id.linear_layout_paytm_all_modes)
    void onOnlinePaymentClick() {
        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 16);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The pay-later choice is finished in onActivityResult, which forwards the provider chosen on
     * PayLaterActivity.
     */
    @OnClick(R.id.linear_layout_pay_later_paytm)
    void onPayLaterPaymentClick() {
        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent(getApplicationContext(), PayLaterActivity.class);

            startActivityForResult(intent, REQUEST_CODE_PAY_LATER);
        }
    }

    /**
     * The chosen bank is passed on from onActivityResult as bankCode and bankName.
     */
    @OnClick(R.id.linear_layout_net_banking)
    void onNetBankingClick() {
        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            Intent intent = new Intent(getApplicationContext(), BanksActivity.class);

            startActivityForResult(intent, REQUEST_CODE_NET_BANKING);
        }
    }

    /**
     * Sends code 1; here the email check comes before the radio check, so a user with no email
     * sees the dialog even when no radio button is picked.
     */
    @OnClick(R.id.linear_layout_google_pay)
    void onGooglePayClick() {
        final String emailID = Preferences.getStringPreference(getApplicationContext(), "email");

        if (emailID.trim().isEmpty() || emailID.equals("N/A")) {
            showUpdateEmailDialog();
        } else {
            if (selectedMode == 0) {
                Toast.makeText(this, "Select WALLET / UPI", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();

            intent.putExtra("paymentMode", 1);
            intent.putExtra("selectedMode", selectedMode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Goes through onBackPressed, so no result is set and the caller gets the default cancelled
     * result.
     */
    @OnClick(R.id.button_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * Only a RESULT_OK answer for a known request code leads to a result and finish(); a cancelled
     * sub-screen leaves this one open so another option can be picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_NET_BANKING && resultCode == RESULT_OK) {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 6);
            // The extras are read from the returned Intent and copied under the same keys, so the
            // caller reads the sub-screen's values without knowing which screen made them.
            intent.putExtra("bankCode", data.getStringExtra("bankCode"));
            intent.putExtra("bankName", data.getStringExtra("bankName"));

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_CODE_CREDIT_DEBIT_CARD && resultCode == RESULT_OK) {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 5);
            // The card comes back as a Serializable and is put into the new Intent the same way,
            // so it keeps the key "card".
            intent.putExtra("card", data.getSerializableExtra("card"));

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_CODE_CUSTOM_UPI && resultCode == RESULT_OK) {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 14);
            intent.putExtra("upi_id", data.getStringExtra("upi_id"));

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_CODE_PAY_LATER && resultCode == RESULT_OK) {
            Intent intent = new Intent();

            intent.putExtra("paymentMode", 15);
            intent.putExtra("pay_later_provider", data.getStringExtra("pay_later_provider"));
            intent.putExtra("pay_later_provider_name", data.getStringExtra("pay_later_provider_name"));

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Asks the server whether cash on delivery is allowed for the user whose id is saved under
     * "id"; the request runs in the background and the Retrofit callbacks update the views on the
     * main thread.
     */
    private void checkCODStatus() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<CheckCODResponse> call = apiService.checkCOD(Preferences.getStringPreference(
                getApplicationContext(), "id"));

        // Both callbacks end by hiding the spinner and showing the scroll view, so the list
        // appears whether the request succeeds, returns an odd body or fails.
        call.enqueue(new Callback<CheckCODResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckCODResponse> call,
                                   @NonNull Response<CheckCODResponse> response) {
                progressBar.setVisibility(View.GONE);

                CheckCODResponse checkCODResponse = response.body();

                // A missing body, as from an error response, or a missing allowCOD field hides the
                // COD row.
                if (checkCODResponse == null || checkCODResponse.allowCOD == null) {
                    findViewById(R.id.view_cod_divider_top).setVisibility(View.GONE);
                    findViewById(R.id.text_cash_on_delivery).setVisibility(View.GONE);
                    findViewById(R.id.image_arrow_cod).setVisibility(View.GONE);
                    findViewById(R.id.view_cod_divider_bottom).setVisibility(View.GONE);
                } else if (checkCODResponse.allowCOD.equals("0")) {
                    findViewById(R.id.view_cod_divider_top).setVisibility(View.VISIBLE);
                    findViewById(R.id.text_cash_on_delivery).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_arrow_cod).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_cod_divider_bottom).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_cod_divider_top).setVisibility(View.GONE);
                    findViewById(R.id.text_cash_on_delivery).setVisibility(View.GONE);
                    findViewById(R.id.image_arrow_cod).setVisibility(View.GONE);
                    findViewById(R.id.view_cod_divider_bottom).setVisibility(View.GONE);
                }

                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<CheckCODResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);

                // A network or parsing failure gets the same result as an empty answer: the COD
                // row is hidden and the rest of the options stay usable.
                findViewById(R.id.view_cod_divider_top).setVisibility(View.GONE);
                findViewById(R.id.text_cash_on_delivery).setVisibility(View.GONE);
                findViewById(R.id.image_arrow_cod).setVisibility(View.GONE);
                findViewById(R.id.view_cod_divider_bottom).setVisibility(View.GONE);

                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }
}
