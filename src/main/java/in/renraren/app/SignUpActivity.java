/*
 * Collects a mobile number and a first and last name, checks them locally, and posts them to the
 * sign-up endpoint, opening SignUpVerifyActivity with the mobile on success. onCreate must bind
 * the views before any click handler runs, because every handler reads the bound fields.
 * onSignUpClick validates in a fixed order. It then either enqueues the Retrofit call, showing
 * layoutLoading until a callback hides it, or shows a NoInternetDialog whose retry calls
 * onSignUpClick again. Both failure paths of the call end in showError's alert.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {
    @BindView(R.id.input_mobile)
    EditText inputMobile;
    @BindView(R.id.input_first_name)
    EditText inputFirstName;
    @BindView(R.id.input_last_name)
    EditText inputLastName;

    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Fills the @BindView fields and attaches the @OnClick handlers; the fields above stay
        // null until this call returns.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.text_button_sign_up)
    void onSignUpClick() {
        // If any getText() returns null the tap does nothing and shows no message; only a full set
        // of non-null texts reaches the checks.
        if (inputMobile.getText() != null) {
            if (inputFirstName.getText() != null) {
                if (inputLastName.getText() != null) {
                    // Checks run top to bottom and stop at the first failure, so one tap shows at
                    // most one toast. Emptiness is tested on trimmed text, but the length test
                    // counts the raw text: nine characters such as 123456789 give "Enter valid
                    // mobile".
                    if (inputMobile.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "Enter mobile", Toast.LENGTH_SHORT).show();
                    } else if (inputMobile.getText().toString().length() < 10) {
                        Toast.makeText(this, "Enter valid mobile", Toast.LENGTH_SHORT).show();
                    } else if (inputFirstName.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "Enter first name", Toast.LENGTH_SHORT).show();
                    } else if (inputLastName.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "Enter last name", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Internet.isConnected(getApplicationContext())) {
                            // Values go to the server untrimmed, under the keys mobile, first_name
                            // and last_name.
                            HashMap<String, String> formBody = new HashMap<>();
                            formBody.put("mobile", inputMobile.getText().toString());
                            formBody.put("first_name", inputFirstName.getText().toString());
                            formBody.put("last_name", inputLastName.getText().toString());
                            // The overlay stays visible until one of the two callbacks below hides
                            // it, and each of them hides it first.
                            layoutLoading.setVisibility(View.VISIBLE);
                            ApiService apiService = ApiClient.getClient().create(ApiService.class);
                            Call<GeneralResponse> call = apiService.signUp(formBody);
                            // Retrofit runs the request in the background and delivers these
                            // callbacks on the main thread, so the views can be changed directly.
                            call.enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                    layoutLoading.setVisibility(View.GONE);
                                    // A null body, which Retrofit gives on a non-2xx status, is
                                    // reported with the generic server error rather than a server
                                    // message.
                                    GeneralResponse generalResponse = response.body();
                                    if (generalResponse != null) {
                                        if (generalResponse.isSuccess()) {
                                            Intent intent = new Intent(getApplicationContext(), SignUpVerifyActivity.class);
                                            // The mobile is read from the field again at response
                                            // time, not taken from formBody. SignUpVerifyActivity
                                            // reads it back under the same key, mobile.
                                            intent.putExtra("mobile", inputMobile.getText().toString());
                                            startActivity(intent);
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
                            NoInternetDialog noInternetDialog = new NoInternetDialog();
                            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                                @Override
                                public void onRetry(Dialog dialog) {
                                    // Retry acts only once a connection is present; otherwise the
                                    // dialog stays open. The repeated onSignUpClick runs the full
                                    // validation again on the fields' current values.
                                    if (Internet.isConnected(getApplicationContext())) {
                                        dialog.dismiss();
                                        onSignUpClick();
                                    }
                                }
                            });
                            noInternetDialog.show(this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a modal alert whose single OK button only dismisses it. It is used for both
     * server-refused and transport failures.
     */
    private void showError(String message) {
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
}
