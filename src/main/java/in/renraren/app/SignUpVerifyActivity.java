/*
 * Lets the user type a four-digit code for the mobile passed in the launching intent and verifies
 * it with the server. On success it stores the returned profile in Preferences and starts
 * LocationActivity as a fresh task. Four single-character fields move focus forward as each is
 * filled, and each field's placeholder view hides while that field holds text. A CountDownTimer
 * shows the time left before a new code may be requested. canResendCode gates onResendCodeClick:
 * only the timer's onFinish sets it, and a successful resend clears it. Network calls show
 * layoutLoading until their callback, and a missing connection opens a NoInternetDialog whose
 * retry calls the same handler again.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.SignUpVerificationResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpVerifyActivity extends AppCompatActivity {

    /**
     * Holds the current countdown; a successful resend replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Starts false, so no resend is possible during the first countdown. It is true only between a
     * timer's onFinish and the next successful resend.
     */
    private boolean canResendCode;

    @BindView(R.id.view_digit_1)
    View viewDigit1;
    @BindView(R.id.view_digit_2)
    View viewDigit2;
    @BindView(R.id.view_digit_3)
    View viewDigit3;
    @BindView(R.id.view_digit_4)
    View viewDigit4;
    @BindView(R.id.input_code_digit_1)
    EditText inputDigit1;
    @BindView(R.id.input_code_digit_2)
    EditText inputDigit2;
    @BindView(R.id.input_code_digit_3)
    EditText inputDigit3;
    @BindView(R.id.input_code_digit_4)
    EditText inputDigit4;
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;
    @BindView(R.id.text_resend_otp_timer)
    TextView textResendOtpTimer;
    @BindView(R.id.text_resend_code)
    TextView textResendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_verify);
        ButterKnife.bind(this);
        canResendCode = false;
        // All four watchers follow one pattern. Empty or whitespace-only text shows the matching
        // viewDigit view; any other text hides it and moves focus to the next field. Deleting a
        // character does not move focus back.
        inputDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().isEmpty()) {
                    viewDigit1.setVisibility(View.VISIBLE);
                } else {
                    viewDigit1.setVisibility(View.GONE);
                    inputDigit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().isEmpty()) {
                    viewDigit2.setVisibility(View.VISIBLE);
                } else {
                    viewDigit2.setVisibility(View.GONE);
                    inputDigit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().isEmpty()) {
                    viewDigit3.setVisibility(View.VISIBLE);
                } else {
                    viewDigit3.setVisibility(View.GONE);
                    inputDigit4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last field has no next field, so its watcher only toggles the placeholder
                // view.
                if (s.toString().trim().isEmpty()) {
                    viewDigit4.setVisibility(View.VISIBLE);
                } else {
                    viewDigit4.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first countdown lasts 31000 ms and ticks every 1000 ms. For example, with 30500 ms
        // left, seconds is 30 and minutes is 0, so the label shows (00:30).
        countDownTimer = new CountDownTimer(31000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                textResendOtpTimer.setText(String.format("(%s:%s)", String.format(Locale.getDefault(), "%02d", minutes), String.format(Locale.getDefault(), "%02d", seconds)));
            }

            @Override
            public void onFinish() {
                // On expiry the label is reset and hidden, the resend link is recoloured to
                // colorTextHighlighted, and resending becomes possible.
                textResendOtpTimer.setText(getString(R.string._00_00));
                textResendOtpTimer.setVisibility(View.GONE);
                textResendCode.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                canResendCode = true;
            }
        }.start();
    }

    /**
     * The countdown ends with the screen, whether a verify cleared the task or Back left it.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.text_button_verify_and_continue)
    void onButtonVerifyAndContinueClick() {
        // Fields are checked in order, and the first empty one stops with the same toast. Here
        // emptiness is tested on the raw text, while the watchers trim, so a field that holds only
        // a space passes this check.
        if (inputDigit1.getText().toString().isEmpty()) {
            Toast.makeText(SignUpVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show();
        } else if (inputDigit2.getText().toString().isEmpty()) {
            Toast.makeText(SignUpVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show();
        } else if (inputDigit3.getText().toString().isEmpty()) {
            Toast.makeText(SignUpVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show();
        } else if (inputDigit4.getText().toString().isEmpty()) {
            Toast.makeText(SignUpVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show();
        } else {
            if (Internet.isConnected(getApplicationContext())) {
                HashMap<String, String> formBody = new HashMap<>();
                // The mobile comes from the extra that SignUpActivity puts under the key mobile.
                // type is always reg on this screen.
                formBody.put("mobile", getIntent().getStringExtra("mobile"));
                formBody.put("type", "reg");
                // The nested concat still keeps field order: digits 1, 2, 3 and 4 give the string
                // 1234.
                formBody.put("otp", inputDigit1.getText().toString().concat(inputDigit2.getText().toString().concat(inputDigit3.getText().toString().concat(inputDigit4.getText().toString()))));
                layoutLoading.setVisibility(View.VISIBLE);
                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                Call<SignUpVerificationResponse> call = apiService.verifyOtp(formBody);
                call.enqueue(new Callback<SignUpVerificationResponse>() {
                    @Override
                    public void onResponse(Call<SignUpVerificationResponse> call, Response<SignUpVerificationResponse> response) {
                        // Every outcome hides the overlay first.
                        layoutLoading.setVisibility(View.GONE);
                        SignUpVerificationResponse signUpVerificationResponse = response.body();
                        // A null body, as on a non-2xx status, gets the generic error instead of a
                        // server message.
                        if (signUpVerificationResponse != null) {
                            if (signUpVerificationResponse.isSuccess()) {
                                // Each returned value is saved under its own key before
                                // navigation, so later screens can read the signed-in flag and the
                                // profile. is_location_selected is stored as the string the
                                // response returns.
                                Preferences.setBooleanPreference(getApplicationContext(), "is_signed_in", true);
                                Preferences.setStringPreference(getApplicationContext(), "id", signUpVerificationResponse.getUserId());
                                Preferences.setStringPreference(getApplicationContext(), "first_name", signUpVerificationResponse.getFirstName());
                                Preferences.setStringPreference(getApplicationContext(), "last_name", signUpVerificationResponse.getLastName());
                                Preferences.setStringPreference(getApplicationContext(), "mobile", signUpVerificationResponse.getMobile());
                                Preferences.setStringPreference(getApplicationContext(), "email", signUpVerificationResponse.getEmail());
                                Preferences.setStringPreference(getApplicationContext(), "profile_picture", signUpVerificationResponse.getProfilePicture());
                                Preferences.setStringPreference(getApplicationContext(), "is_location_selected", signUpVerificationResponse.getIsLocationSelected());
                                // The toast uses the application context, so it does not depend on
                                // this activity, which is cleared just after.
                                Toast.makeText(getApplicationContext(), signUpVerificationResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
                                // CLEAR_TASK together with NEW_TASK starts LocationActivity as the
                                // root of a new task. This screen and the sign-up screen beneath
                                // it are removed, so Back cannot return to them.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                showError(signUpVerificationResponse.getMessage());
                            }
                        } else {
                            showError("The server encountered an error");
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpVerificationResponse> call, Throwable t) {
                        layoutLoading.setVisibility(View.GONE);
                        showError("The server encountered an error");
                    }
                });
            } else {
                NoInternetDialog noInternetDialog = new NoInternetDialog();
                noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                    @Override
                    public void onRetry(Dialog dialog) {
                        // Dismisses and resubmits only once a connection is present. The repeated
                        // call reads the four digits again.
                        if (Internet.isConnected(getApplicationContext())) {
                            dialog.dismiss();
                            onButtonVerifyAndContinueClick();
                        }
                    }
                });
                noInternetDialog.show(this);
            }
        }
    }

    /**
     * Modal alert with one OK button that only dismisses it; it is shared by the verify and resend
     * failure paths.
     */
    private void showError(String message) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("ERROR!");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }


    @OnClick(R.id.text_resend_code)
    void onResendCodeClick() {
        // Taps before the countdown ends are ignored without any feedback.
        if (canResendCode) {
            if (Internet.isConnected(getApplicationContext())) {
                layoutLoading.setVisibility(View.VISIBLE);
                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                // A resend sends only the mobile, taken from the same intent extra that
                // verification uses.
                Call<GeneralResponse> call = apiService.resendOtp(getIntent().getStringExtra("mobile"));
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        layoutLoading.setVisibility(View.GONE);
                        GeneralResponse generalResponse = response.body();
                        if (generalResponse != null) {
                            if (generalResponse.isSuccess()) {
                                Toast.makeText(getApplicationContext(), "Confirmation code sent", Toast.LENGTH_SHORT).show();
                                // Resending is disabled, the timer label is shown again, and the
                                // link is recoloured to colorVerifyDot before the new countdown
                                // starts.
                                canResendCode = false;
                                textResendOtpTimer.setVisibility(View.VISIBLE);
                                textResendCode.setTextColor(getResources().getColor(R.color.colorVerifyDot));
                                // canResendCode was true when this request was sent, and only the
                                // previous timer's onFinish sets it. This countdown is 61000 ms:
                                // with 61000 ms left, seconds is 61, so minutes is 1 and seconds %
                                // 60 is 1, and the label shows (01:01).
                                countDownTimer = new CountDownTimer(61000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        int seconds = (int) (millisUntilFinished / 1000);
                                        int minutes = seconds / 60;
                                        seconds = seconds % 60;
                                        textResendOtpTimer.setText(String.format("(%s:%s)", String.format(Locale.getDefault(), "%02d", minutes), String.format(Locale.getDefault(), "%02d", seconds)));
                                    }

                                    @Override
                                    public void onFinish() {
                                        textResendOtpTimer.setText(getString(R.string._00_00));
                                        textResendOtpTimer.setVisibility(View.GONE);
                                        textResendCode.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                                        canResendCode = true;
                                    }
                                }.start();
                            } else {
                                // When the server refuses a resend, canResendCode stays true, so
                                // the user can tap again at once.
                                showError(generalResponse.getMessage());
                            }
                        } else {
                            showError("The server encountered an error");
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        layoutLoading.setVisibility(View.GONE);
                        showError("The server encountered an error");
                    }
                });
            } else {
                NoInternetDialog noInternetDialog = new NoInternetDialog();
                noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                    @Override
                    public void onRetry(Dialog dialog) {
                        // Retries only once connected; the repeated call checks canResendCode
                        // again.
                        if (Internet.isConnected(getApplicationContext())) {
                            dialog.dismiss();
                            onResendCodeClick();
                        }
                    }
                });
                noInternetDialog.show(this);
            }
        }
    }

    @OnClick(R.id.image_back)
    void onBackClick(){
        onBackPressed();
    }
}
