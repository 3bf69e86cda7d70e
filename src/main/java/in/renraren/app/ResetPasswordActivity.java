/*
 * Lets a user set a new password for the mobile number handed over in the starting intent. The
 * reset button checks the two password fields and then, if online, posts the number and new
 * password through the API service behind a loading overlay. A successful reply shows a dialog
 * whose OK closes the screen. A rejected reply, an error status or a network failure shows an
 * error dialog and keeps the form. Offline, a retry dialog re-runs the button handler once
 * connectivity returns.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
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

public class ResetPasswordActivity extends AppCompatActivity {

    @BindView(R.id.input_new_password)
    EditText inputNewPassword;
    @BindView(R.id.input_confirm_password)
    EditText inputConfirmPassword;
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Must follow setContentView so the bound fields can find their views.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.text_button_reset_password)
    void onResetPasswordClick() {
        // Checks stop at the first failure. Emptiness is tested on trimmed text, but length and
        // equality use the raw text: "12345" fails the length check and "123456" passes, while
        // "123456" against "123456 " fails the match because of the space.
        if (inputNewPassword.getText().toString().trim().isEmpty())
            Toast.makeText(this, "Enter password", Toast.LENGTH_SHORT).show();
        else if (inputNewPassword.getText().toString().length() < 6)
            Toast.makeText(this, "Your password must be at least 6 characters long.", Toast.LENGTH_SHORT).show();
        else if (inputConfirmPassword.getText().toString().trim().isEmpty())
            Toast.makeText(this, "Confirm your password", Toast.LENGTH_SHORT).show();
        else if (!inputConfirmPassword.getText().toString().equals(inputNewPassword.getText().toString()))
            Toast.makeText(this, "Password and confirm password must be same", Toast.LENGTH_SHORT).show();
        else {
            if (Internet.isConnected(getApplicationContext())) {
                HashMap<String, String> hashMap = new HashMap<>();
                // If the intent carries no "mobile" extra, the map holds null for it.
                hashMap.put("mobile", getIntent().getStringExtra("mobile"));
                // Sends the untrimmed password, the same text that was length-checked.
                hashMap.put("new_pass", inputNewPassword.getText().toString());
                layoutLoading.setVisibility(View.VISIBLE);
                // Callbacks arrive on the main thread, so they hide the overlay and show dialogs
                // directly.
                ApiClient.getClient().create(ApiService.class).resetPassword(hashMap).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        layoutLoading.setVisibility(View.GONE);
                        // Null when the server replied with an error status; that case gets the
                        // generic message.
                        GeneralResponse generalResponse = response.body();
                        if (generalResponse != null) {
                            if (generalResponse.isSuccess()) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResetPasswordActivity.this);
                                alertDialog.setTitle("SUCCESS!");
                                alertDialog.setMessage(generalResponse.getMessage());
                                // Not cancelable: OK is the only way out, and it closes the
                                // activity without setting a result.
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                });
                                alertDialog.create().show();
                            } else
                                showError(generalResponse.getMessage());
                        } else
                            showError("The server encountered an error");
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
                        // Each retry rechecks connectivity, and the dialog stays until the device
                        // is online; then the handler reruns from the first check.
                        if (Internet.isConnected(getApplicationContext())) {
                            dialog.dismiss();
                            onResetPasswordClick();
                        }
                    }
                });
                noInternetDialog.show(this);
            }
        }
    }

    /**
     * The error dialog is cancelable and leaves both fields filled, so the user can correct them
     * and resubmit.
     */
    private void showError(String errorMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResetPasswordActivity.this);
        alertDialog.setTitle("ERROR!");
        alertDialog.setMessage(errorMessage);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        // Behaves like the system back action.
        onBackPressed();
    }
}
