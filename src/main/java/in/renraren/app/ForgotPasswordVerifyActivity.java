/*
 * Screen where the user enters a four-digit code to recover a password. onCreate binds the views,
 * links the four one-character inputs so typing in one moves focus to the next, and starts a
 * countdown that blocks resending. The restore action posts the "mobile" extra from the launching
 * intent, the type "fwp" and the joined digits. On success it opens ResetPasswordActivity with the
 * same mobile and closes this screen. Resending is allowed only after a countdown has finished.
 * Server errors go through showError, and when there is no connection a NoInternetDialog lets the
 * user retry the same handler.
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
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordVerifyActivity extends AppCompatActivity {

  /**
   * Placeholder view for one code position, shown while the matching input is empty; viewDigit2 to
   * viewDigit4 follow the same pattern.
   */
  @BindView(R.id.view_digit_1)
  View viewDigit1;

  @BindView(R.id.view_digit_2)
  View viewDigit2;

  @BindView(R.id.view_digit_3)
  View viewDigit3;

  @BindView(R.id.view_digit_4)
  View viewDigit4;

  /**
   * One-character code inputs. Their texts, joined in order 1 to 4, form the code sent to the
   * server.
   */
  @BindView(R.id.input_code_digit_1)
  EditText inputDigit1;

  @BindView(R.id.input_code_digit_2)
  EditText inputDigit2;

  @BindView(R.id.input_code_digit_3)
  EditText inputDigit3;

  @BindView(R.id.input_code_digit_4)
  EditText inputDigit4;

  /**
   * Overlay shown when a request starts and hidden again in both onResponse and onFailure.
   */
  @BindView(R.id.layout_loading)
  FrameLayout layoutLoading;

  @BindView(R.id.text_resend_otp_timer)
  TextView textResendOtpTimer;

  @BindView(R.id.text_resend_code)
  TextView textResendCode;

  /**
   * Replaced by a new timer after each successful resend, so it always refers to the latest
   * countdown.
   */
  private CountDownTimer countDownTimer;
  /**
   * Set true only by a countdown's onFinish and set back to false after a successful resend;
   * onResendCodeClick ignores taps while it is false.
   */
  private boolean canResendCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password_verify);
    ButterKnife.bind(this);
    canResendCode = false;

    // Text in the first input hides its placeholder and moves focus to the second. Clearing the
    // text shows the placeholder again but leaves focus where it is.
    inputDigit1.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty here, so the placeholder stays visible and focus
        // does not move on.
        if (s.toString().trim().isEmpty()) {
          viewDigit1.setVisibility(View.VISIBLE);
        } else {
          viewDigit1.setVisibility(View.GONE);
          inputDigit2.requestFocus();
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    inputDigit2.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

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
      public void afterTextChanged(Editable editable) {

      }
    });

    inputDigit3.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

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
      public void afterTextChanged(Editable editable) {

      }
    });

    // The last input has no next field, so its watcher only toggles the placeholder.
    inputDigit4.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().isEmpty()) {
          viewDigit4.setVisibility(View.VISIBLE);
        } else {
          viewDigit4.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // Ticks every 1000 ms for 31000 ms. The first tick, a moment under 31000 ms, truncates to 30
    // seconds and shows (00:30), so the extra second lets the display start from a whole half
    // minute.
    countDownTimer =
        new CountDownTimer(31000, 1000) {
          @Override
          public void onTick(long millisUntilFinished) {
            // Integer division splits the remaining time; for example 60999 ms becomes 60 seconds,
            // which is 1 minute and 0 seconds, shown as (01:00).
            int seconds = (int) (millisUntilFinished / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            // Each part is zero-padded to two digits with the default locale before being placed
            // into the "(mm:ss)" pattern.
            textResendOtpTimer.setText(
                String.format(
                    "(%s:%s)",
                    String.format(Locale.getDefault(), "%02d", minutes),
                    String.format(Locale.getDefault(), "%02d", seconds)));
          }

          @Override
          public void onFinish() {
            // At the end, the timer text is reset and hidden, the resend text is highlighted, and
            // resending is unlocked.
            textResendOtpTimer.setText(getString(R.string._00_00));
            textResendOtpTimer.setVisibility(View.GONE);
            textResendCode.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
            canResendCode = true;
          }
        };

    // Starting the timer here blocks resending for about the first 31 seconds on the screen.
    countDownTimer.start();


  }

  /** The countdown ends with the screen, whether it was left with Back or after a verify. */
  @Override
  protected void onDestroy() {
    countDownTimer.cancel();
    super.onDestroy();
  }

  @OnClick(R.id.image_back)
  void onBackClick() {
    onBackPressed();
  }

  /**
   * Checks the inputs in order and shows the same toast for the first empty one. Only emptiness is
   * checked, not whether the character is a digit.
   */
  @OnClick(R.id.text_button_restore_password)
  void onRestorePasswordClick() {
    if (inputDigit1.getText().toString().isEmpty()) {
      Toast.makeText(this, "Enter valid code", Toast.LENGTH_SHORT).show();
    } else if (inputDigit2.getText().toString().isEmpty()) {
      Toast.makeText(this, "Enter valid code", Toast.LENGTH_SHORT).show();
    } else if (inputDigit3.getText().toString().isEmpty()) {
      Toast.makeText(this, "Enter valid code", Toast.LENGTH_SHORT).show();
    } else if (inputDigit4.getText().toString().isEmpty()) {
      Toast.makeText(this, "Enter valid code", Toast.LENGTH_SHORT).show();
    } else {
      if (Internet.isConnected(getApplicationContext())) {
        HashMap<String, String> bodyMap = new HashMap<>();
        // getStringExtra returns null when the extra is missing, and that value would go into the
        // request body unchanged.
        bodyMap.put("mobile", getIntent().getStringExtra("mobile"));
        bodyMap.put("type", "fwp");

        // Joins the four inputs in order; inputs holding 1, 2, 3 and 4 give the code "1234".
        String otp =
            inputDigit1.getText().toString()
                + inputDigit2.getText().toString()
                + inputDigit3.getText().toString()
                + inputDigit4.getText().toString();
        bodyMap.put("otp", otp);

        layoutLoading.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> responseCall = apiService.verifyOtpForForgotPassword(bodyMap);
        // Runs the call asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can change views directly.
        responseCall.enqueue(
            new Callback<GeneralResponse>() {
              @Override
              public void onResponse(
                  Call<GeneralResponse> call, Response<GeneralResponse> response) {
                layoutLoading.setVisibility(View.GONE);
                // body() is null for an unsuccessful HTTP status or an empty body, and both cases
                // fall through to the generic server error.
                GeneralResponse generalResponse = response.body();
                if (generalResponse != null) {
                  if (generalResponse.isSuccess()) {
                    Toast.makeText(
                            getApplicationContext(), generalResponse.getMessage(), Toast.LENGTH_SHORT)
                        .show();

                    Intent intent =
                        new Intent(getApplicationContext(), ResetPasswordActivity.class);
                    // Passes the same mobile number on so the reset screen knows which account it
                    // is working with.
                    intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
                    startActivity(intent);
                    // Finishing this screen means pressing back on the reset screen does not
                    // return to code entry.
                    finish();
                  } else {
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
        // The retry listener closes the dialog only once a connection is available. It then reruns
        // the whole handler, including the digit checks, so edits made in the meantime are picked
        // up.
        NoInternetDialog dialog = new NoInternetDialog();
        dialog.setOnTryAgainListener(
            new NoInternetDialog.OnTryAgainListener() {
              @Override
              public void onRetry(Dialog dialog) {
                if (Internet.isConnected(getApplicationContext())) {
                  dialog.dismiss();
                  onRestorePasswordClick();
                }
              }
            });
        dialog.show(this);
      }
    }
  }

  @OnClick(R.id.text_resend_code)
  void onResendCodeClick() {

    // Taps made before the countdown finishes are dropped without any message.
    if (!canResendCode) {
      return;
    }

    if (Internet.isConnected(getApplicationContext())) {
      layoutLoading.setVisibility(View.VISIBLE);
      ApiService apiService = ApiClient.getClient().create(ApiService.class);
      Call<GeneralResponse> responseCall =
          apiService.resendOtp(getIntent().getStringExtra("mobile"));
      responseCall.enqueue(
          new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
              layoutLoading.setVisibility(View.GONE);
              GeneralResponse generalResponse = response.body();
              if (generalResponse != null) {
                if (generalResponse.isSuccess()) {
                  Toast.makeText(
                          getApplicationContext(), "Confirmation code sent", Toast.LENGTH_SHORT)
                      .show();

                  // This point is reached only when canResendCode was true, which only a finished
                  // countdown sets, so the timer being replaced has already run out.
                  canResendCode = false;
                  textResendOtpTimer.setVisibility(View.VISIBLE);
                  textResendCode.setTextColor(getResources().getColor(R.color.colorVerifyDot));
                  // A 61000 ms countdown; its first tick truncates to 60 seconds and shows
                  // (01:00).
                  countDownTimer =
                      new CountDownTimer(61000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                          int seconds = (int) (millisUntilFinished / 1000);
                          int minutes = seconds / 60;
                          seconds = seconds % 60;

                          textResendOtpTimer.setText(
                              String.format(
                                  "(%s:%s)",
                                  String.format(Locale.getDefault(), "%02d", minutes),
                                  String.format(Locale.getDefault(), "%02d", seconds)));
                        }

                        @Override
                        public void onFinish() {
                          textResendOtpTimer.setText(getString(R.string._00_00));
                          textResendOtpTimer.setVisibility(View.GONE);
                          textResendCode.setTextColor(
                              getResources().getColor(R.color.colorTextHighlighted));
                          canResendCode = true;
                        }
                      };

                  countDownTimer.start();
                } else {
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
      NoInternetDialog dialog = new NoInternetDialog();
      dialog.setOnTryAgainListener(
          new NoInternetDialog.OnTryAgainListener() {
            @Override
            public void onRetry(Dialog dialog) {
              if (Internet.isConnected(getApplicationContext())) {
                dialog.dismiss();
                onResendCodeClick();
              }
            }
          });
      dialog.show(this);
    }
  }

  /**
   * Shows a modal alert with the given message and a single OK button that dismisses it.
   */
  private void showError(String message) {
    if (isFinishing()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("ERROR!");
    builder.setMessage(message);

    builder.setPositiveButton(
        "OK",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        });

    builder.create().show();
  }
}
