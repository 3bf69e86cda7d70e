/*
 * Collects the details of a delivery address for a location passed in by intent, checks them, and
 * saves the address to the server. onCreate shows an optional map snapshot and the address text,
 * both taken from intent extras. The Home, Office and Other chips set selectedAddressType
 * through selectAddressType, which also drives the chip highlight. onSaveThisAddressClick
 * validates the form and posts it along with the intent's latitude and longitude. On success it
 * either copies the saved address into preferences and returns RESULT_OK when isRequestFromCart is
 * set, or marks a location as chosen and restarts MainActivity as a fresh task.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.DeliveryAddressResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.io.FileInputStream;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetLocationActivity extends AppCompatActivity {
    /**
     * Values stored in selectedAddressType; 0 is reserved for no selection, so these codes must
     * stay nonzero.
     */
    private static final int ADDRESS_TYPE_HOME = 1;
    private static final int ADDRESS_TYPE_OFFICE = 2;
    private static final int ADDRESS_TYPE_OTHER = 3;

    /**
     * Filled by the view binding when ButterKnife.bind runs in onCreate, and not usable before
     * that call.
     */
    @BindView(R.id.image_map_snapshot)
    ImageView imageMapSnapshot;
    @BindView(R.id.layout_map_snapshot)
    ConstraintLayout layoutMapSnapshot;
    @BindView(R.id.text_address)
    TextView textAddress;

    @BindView(R.id.text_address_home)
    TextView textAddressHome;
    @BindView(R.id.text_address_office)
    TextView textAddressOffice;
    @BindView(R.id.text_address_other)
    TextView textAddressOther;
    @BindView(R.id.layout_address_other_type)
    LinearLayout layoutAddressOtherType;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.input_address_other_title)
    EditText inputAddressOtherTitle;

    @BindView(R.id.input_house_flat_num)
    EditText inputHouseFlatNumber;
    @BindView(R.id.input_alternative_mobile)
    EditText inputAlternativeMobile;
    @BindView(R.id.input_landmark)
    EditText inputLandmark;
    @BindView(R.id.input_contact_details)
    EditText inputContactDetails;

    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    /**
     * Starts at 0, meaning no chip is chosen, which blocks saving; it changes only inside
     * selectAddressType.
     */
    private int selectedAddressType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        ButterKnife.bind(this);

        // The extra holds a file name in the app's private storage. If it is absent, or if opening
        // or reading the file throws, the snapshot panel is hidden instead.
        if (getIntent().getStringExtra("mapSnapShot") != null) {
            try {
                FileInputStream inputStream = openFileInput(getIntent().getStringExtra("mapSnapShot"));
                imageMapSnapshot.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                inputStream.close();
            } catch (Exception ex) {
                layoutMapSnapshot.setVisibility(View.GONE);
            }
        } else {
            layoutMapSnapshot.setVisibility(View.GONE);
        }

        // Falls back to the literal N/A, which is then sent as the address field if the user
        // saves.
        if (getIntent().getStringExtra("addressText") != null) {
            textAddress.setText(getIntent().getStringExtra("addressText"));
        } else {
            textAddress.setText("N/A");
        }
    }

    @OnClick(R.id.text_address_home)
    void onHomeClick() {
        // Clicking the chip that is already selected does nothing, which for Other avoids
        // repeating the delayed scroll and focus.
        if (selectedAddressType != ADDRESS_TYPE_HOME) {
            selectAddressType(ADDRESS_TYPE_HOME);
        }
    }

    @OnClick(R.id.text_address_office)
    void onOfficeClick() {
        if (selectedAddressType != ADDRESS_TYPE_OFFICE) {
            selectAddressType(ADDRESS_TYPE_OFFICE);
        }
    }

    @OnClick(R.id.text_address_other)
    void onOtherClick() {
        if (selectedAddressType != ADDRESS_TYPE_OTHER) {
            selectAddressType(ADDRESS_TYPE_OTHER);
        }
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    private void selectAddressType(int type) {
        // Each branch highlights exactly one chip and resets the other two, so the backgrounds
        // always match selectedAddressType; a type outside 1 to 3 changes nothing.
        if (type == ADDRESS_TYPE_HOME) {
            layoutAddressOtherType.setVisibility(View.GONE);
            textAddressHome.setBackgroundResource(R.drawable.address_selected_type_background);
            textAddressOffice.setBackgroundResource(R.drawable.address_type_background);
            textAddressOther.setBackgroundResource(R.drawable.address_type_background);
            selectedAddressType = ADDRESS_TYPE_HOME;
        } else if (type == ADDRESS_TYPE_OFFICE) {
            layoutAddressOtherType.setVisibility(View.GONE);
            textAddressHome.setBackgroundResource(R.drawable.address_type_background);
            textAddressOffice.setBackgroundResource(R.drawable.address_selected_type_background);
            textAddressOther.setBackgroundResource(R.drawable.address_type_background);
            selectedAddressType = ADDRESS_TYPE_OFFICE;
        } else if (type == ADDRESS_TYPE_OTHER) {
            // Other reveals the custom title input. The scroll is posted 200 ms later so it runs
            // after the newly visible layout has been measured, and it then puts focus in the
            // title field.
            layoutAddressOtherType.setVisibility(View.VISIBLE);
            textAddressHome.setBackgroundResource(R.drawable.address_type_background);
            textAddressOffice.setBackgroundResource(R.drawable.address_type_background);
            textAddressOther.setBackgroundResource(R.drawable.address_selected_type_background);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    inputAddressOtherTitle.requestFocus();
                }
            }, 200);
            selectedAddressType = ADDRESS_TYPE_OTHER;
        }
    }

    @OnClick(R.id.text_button_save_this_address)
    void onSaveThisAddressClick() {
        // Checks run in a fixed order and only the first failure is reported. For example, with
        // house and contact filled but selectedAddressType still 0, the only toast is Select
        // address title, even when landmark is blank, since landmark is never required.
        if (inputHouseFlatNumber.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter house / flat number", Toast.LENGTH_SHORT).show();
        } else if (inputContactDetails.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter contact details", Toast.LENGTH_SHORT).show();
        } else if (!inputAlternativeMobile.getText().toString().trim().isEmpty() && inputAlternativeMobile.getText().toString().equals(Preferences.getStringPreference(getApplicationContext(), "mobile"))) {
            Toast.makeText(this, "Alternative mobile should be different than primary mobile", Toast.LENGTH_SHORT).show();
        } else if (selectedAddressType == 0) {
            Toast.makeText(this, "Select address title", Toast.LENGTH_SHORT).show();
        } else if (selectedAddressType == ADDRESS_TYPE_OTHER && inputAddressOtherTitle.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter address title", Toast.LENGTH_SHORT).show();
        } else if (Internet.isConnected(getApplicationContext())) {
            // Keys are the server's form field names. For Other, the typed title itself becomes
            // address_type, so Home, Office and custom titles all share one field.
            HashMap<String, String> formBody = new HashMap<>();
            formBody.put("user_id", Preferences.getStringPreference(getApplicationContext(), "id"));
            if (selectedAddressType == ADDRESS_TYPE_HOME) {
                formBody.put("address_type", "Home");
            } else if (selectedAddressType == ADDRESS_TYPE_OFFICE) {
                formBody.put("address_type", "Office");
            } else if (selectedAddressType == ADDRESS_TYPE_OTHER) {
                formBody.put("address_type", inputAddressOtherTitle.getText().toString());
            }
            formBody.put("address_house_no", inputHouseFlatNumber.getText().toString());
            formBody.put("address_landmark", inputLandmark.getText().toString());
            formBody.put("contact_detail", inputContactDetails.getText().toString());
            formBody.put("alternative_mobile", inputAlternativeMobile.getText().toString());
            formBody.put("address", textAddress.getText().toString());
            // Latitude and longitude come straight from the caller's intent extras, not from
            // anything on this form.
            formBody.put("latitude", getIntent().getStringExtra("latitude"));
            formBody.put("longitude", getIntent().getStringExtra("longitude"));

            // The loading overlay stays up until either callback hides it.
            layoutLoading.setVisibility(View.VISIBLE);

            ApiClient.getClient().create(ApiService.class).saveAndSelectAddress(formBody).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    layoutLoading.setVisibility(View.GONE);
                    GeneralResponse generalResponse = response.body();
                    if (generalResponse != null) {
                        if (generalResponse.isSuccess()) {
                            // A cart caller gets a result: the newly selected address is fetched
                            // and the activity finishes. Any other caller gets a restarted
                            // MainActivity.
                            if (getIntent().getBooleanExtra("isRequestFromCart", false)) {
                                loadSelectedDeliveryAddress();
                            } else {
                                // Records that a location has been chosen and resets
                                // is_selected_location_loaded to false before MainActivity starts.
                                Preferences.setStringPreference(getApplicationContext(), "is_location_selected", "1");
                                Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK discards the existing back
                                // stack, so MainActivity becomes the only activity and Back does
                                // not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } else {
                            showError(generalResponse.getMessage());
                        }
                    } else {
                        // Retrofit leaves the body null for non-2xx replies and unparsed content;
                        // both cases show the generic message.
                        showError("The server encountered an error");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    layoutLoading.setVisibility(View.GONE);
                    showError("The server encountered an error");
                }
            });
        } else {
            // Without a connection nothing is sent. The dialog's retry rechecks connectivity, and
            // only when online does it dismiss itself and rerun the whole save, validation
            // included; otherwise the dialog stays open.
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        onSaveThisAddressClick();
                    }
                }
            });
            noInternetDialog.show(this);
        }
    }

    /**
     * Fetches the user's delivery address after a save started from the cart, copies each of its
     * fields into address_ preferences, and finishes with RESULT_OK. When the reply is
     * unsuccessful or the call fails, the overlay is hidden, the error shows and the activity
     * stays open.
     */
    private void loadSelectedDeliveryAddress() {
        layoutLoading.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiService.class).getDeliveryAddress(Preferences.getStringPreference(getApplicationContext(), "id"))
                .enqueue(new Callback<DeliveryAddressResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeliveryAddressResponse> call, @NonNull Response<DeliveryAddressResponse> response) {
                        layoutLoading.setVisibility(View.GONE);
                        DeliveryAddressResponse deliveryAddressResponse = response.body();
                        if (deliveryAddressResponse != null) {
                            if (deliveryAddressResponse.isSuccess()) {
                                Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
                                Preferences.setStringPreference(getApplicationContext(), "address_id", deliveryAddressResponse.getId());
                                Preferences.setStringPreference(getApplicationContext(), "address_type", deliveryAddressResponse.getType());
                                Preferences.setStringPreference(getApplicationContext(), "address_house_flat_number", deliveryAddressResponse.getHouseFlatNumber());
                                Preferences.setStringPreference(getApplicationContext(), "address_landmark", deliveryAddressResponse.getLandmark());
                                Preferences.setStringPreference(getApplicationContext(), "address_contact_details", deliveryAddressResponse.getContactDetails());
                                Preferences.setStringPreference(getApplicationContext(), "address_address", deliveryAddressResponse.getAddress());
                                Preferences.setStringPreference(getApplicationContext(), "address_latitude", deliveryAddressResponse.getLatitude());
                                Preferences.setStringPreference(getApplicationContext(), "address_longitude", deliveryAddressResponse.getLongitude());
                                // The result intent carries no extras, so the address is available
                                // only through the preferences written just above.
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showError("The server encountered an error");
                            }
                        } else {
                            showError("The server encountered an error");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeliveryAddressResponse> call, @NonNull Throwable t) {
                        layoutLoading.setVisibility(View.GONE);
                        showError("The server encountered an error");
                    }
                });
    }

    /**
     * Shows a modal alert with the given message and an OK button that only dismisses it; the form
     * keeps its values, so the user can correct them and save again.
     */
    private void showError(String message) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
