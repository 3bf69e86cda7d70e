/*
 * Collects a mobile number to finish a social-media sign-in. onSendClick validates the input, adds
 * the number to the SocialUser carried in the launching intent, and sends that user's fields as a
 * map to the social sign-in endpoint. On success it opens SignUpVerifyActivity with the mobile
 * number. An unsuccessful result or a failed request shows an alert, and a missing connection
 * shows a retry dialog that runs onSendClick again.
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

import in.renraren.app.models.SignInResponse;
import in.renraren.app.models.SocialUser;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileActivity extends AppCompatActivity
{
    @BindView(R.id.input_mobile)
    EditText inputMobile;
    /**
     * Overlay shown while the sign-in request is pending; both callbacks hide it.
     */
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.image_back)
    void onBackClick()
    {
        onBackPressed();
    }

    @OnClick(R.id.text_button_send)
    void onSendClick()
    {
        if (inputMobile.getText() != null)
        {
            // A blank or all-whitespace entry is rejected first. The length check that follows
            // uses the untrimmed text and sets only a minimum, so "98765" (5 characters) gets
            // "Enter valid mobile", while any text of 10 or more characters passes.
            if (inputMobile.getText().toString().trim().isEmpty())
            {
                Toast.makeText(this, "Enter mobile", Toast.LENGTH_SHORT).show();
            }
            else if (inputMobile.getText().toString().length() < 10)
            {
                Toast.makeText(this, "Enter valid mobile", Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (Internet.isConnected(getApplicationContext()))
                {
                    layoutLoading.setVisibility(View.VISIBLE);

                    // The launching intent must carry a SocialUser under "socialUser"; setMobile
                    // is called on it directly.
                    SocialUser socialUser = (SocialUser) getIntent().getSerializableExtra("socialUser");
                    socialUser.setMobile(inputMobile.getText().toString());

                    // The map keys are the form field names sent to the sign-in endpoint, one for
                    // each SocialUser field.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("first_name", socialUser.getFirstName());
                    params.put("last_name", socialUser.getLastName());
                    params.put("email", socialUser.getEmail());
                    params.put("id_token", socialUser.getIdToken());
                    params.put("image_url", socialUser.getImageUrl());
                    params.put("mobile", socialUser.getMobile());
                    params.put("signup_type", socialUser.getSocialType());

                    ApiService apiService = ApiClient.getClient().create(ApiService.class);
                    Call<SignInResponse> call = apiService.signInWithSocialMedia(params);

                    call.enqueue(new Callback<SignInResponse>()
                    {
                        @Override
                        public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response)
                        {
                            layoutLoading.setVisibility(View.GONE);
                            SignInResponse signInResponse = response.body();
                            if (signInResponse != null)
                            {
                                if (signInResponse.isSuccess())
                                {
                                    // The verification screen receives the text as typed, without
                                    // trimming.
                                    Intent intent = new Intent(getApplicationContext(), SignUpVerifyActivity.class);
                                    intent.putExtra("mobile", inputMobile.getText().toString());
                                    // This is the four-letter string "null", not a Java null.
                                    intent.putExtra("password", "null");
                                    startActivity(intent);
                                }
                                else
                                {
                                    // Shows the server's own message when it reports failure.
                                    showError(signInResponse.getMessage());
                                }
                            }
                            else
                            {
                                showError("The server encountered an error");
                            }
                        }

                        @Override
                        public void onFailure(Call<SignInResponse> call, Throwable t)
                        {
                            layoutLoading.setVisibility(View.GONE);
                            showError("The server encountered an error");
                        }
                    });
                }
                else
                {
                    NoInternetDialog noInternetDialog = new NoInternetDialog();
                    noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener()
                    {
                        @Override
                        public void onRetry(Dialog dialog)
                        {
                            // Retry runs onSendClick again, so the input is validated again before
                            // the request is sent.
                            if (Internet.isConnected(getApplicationContext()))
                            {
                                dialog.dismiss();
                                onSendClick();
                            }
                        }
                    });

                    noInternetDialog.show(this);
                }
            }
        }
    }

    private void showError(String errorMessage)
    {
        // The response may arrive after the user has left the screen; this skips building a dialog
        // on a window that is closing.
        if (isFinishing())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setMessage(errorMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
