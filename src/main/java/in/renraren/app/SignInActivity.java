/*
 * Collects a mobile number, checks it locally and posts it to the sign-in endpoint. On a
 * successful reply it opens SignInVerifyActivity with the same number as the "mobile" extra. Views
 * are bound in onCreate, so every click handler and callback depends on that bind having run
 * first. Connectivity is checked before the request, and a NoInternetDialog offers retries while
 * offline. Server refusals, empty bodies and network failures all end in one modal error dialog.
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
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity
{
	@BindView (R.id.input_mobile) EditText inputMobile;
	@BindView (R.id.layout_loading) FrameLayout layoutLoading;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_sign_in);
		ButterKnife.bind (this);
	}
	
	@OnClick (R.id.image_back)
	void onBackClick ()
	{
		onBackPressed ();
	}
	
	@OnClick (R.id.text_sign_up)
	void onSignUpClick ()
	{
		startActivity (new Intent (getApplicationContext (), SignUpActivity.class));
	}
	
	@OnClick (R.id.text_forgot_password)
	void onForgotPasswordClick ()
	{
		startActivity (new Intent (getApplicationContext (), ForgotPasswordActivity.class));
	}
	
	@OnClick (R.id.text_button_sign_in)
	void onSignInClick ()
	{
		// The empty check trims, so input of only spaces counts as empty. The length check below
		// uses the untrimmed text, so for example "12345" (5 characters) is rejected as not valid.
		if (inputMobile.getText ().toString ().trim ().isEmpty ())
		{
			Toast.makeText (this, "Enter mobile", Toast.LENGTH_SHORT).show ();
		}
		else if (inputMobile.getText ().toString ().length () < 10)
		{
			Toast.makeText (this, "Enter valid mobile", Toast.LENGTH_SHORT).show ();
		}
		else
		{
			if (Internet.isConnected (getApplicationContext ()))
			{
				signIn ();
			}
			else
			{
				NoInternetDialog noInternetDialog = new NoInternetDialog ();
				// The retry proceeds only when a fresh check finds a connection. Otherwise the
				// dialog stays open so the user can press retry again.
				noInternetDialog.setOnTryAgainListener (new NoInternetDialog.OnTryAgainListener ()
				{
					@Override
					public void onRetry (Dialog dialog)
					{
						if (Internet.isConnected (getApplicationContext ()))
						{
							dialog.dismiss ();
							signIn ();
						}
					}
				});
				noInternetDialog.show (this);
			}
		}
	}
	
	private void signIn ()
	{
		HashMap<String, String> bodyParams = new HashMap<String, String> ();
		bodyParams.put ("mobile", inputMobile.getText ().toString ());
		
		// The overlay is shown before the request is queued and hidden first thing in both
		// callbacks, so it does not stay up after the request ends.
		layoutLoading.setVisibility (View.VISIBLE);
		ApiClient.getClient ().create (ApiService.class).signIn (bodyParams).enqueue (new Callback<SignInResponse> ()
		{
			@Override
			public void onResponse (Call<SignInResponse> call, Response<SignInResponse> response)
			{
				layoutLoading.setVisibility (View.GONE);
				// Retrofit gives a null body for a non-2xx reply or an empty body. That case gets
				// the generic server message rather than the server's own text.
				SignInResponse serverResponse = response.body ();
				if (serverResponse != null)
				{
					if (serverResponse.isSuccess ())
					{
						Intent intent = new Intent (getApplicationContext (), SignInVerifyActivity.class);
						// The number is read from the field again when the reply arrives, so an
						// edit made while the request was in flight is what gets passed on.
						intent.putExtra ("mobile", inputMobile.getText ().toString ());
						startActivity (intent);
					}
					else
					{
						showError (serverResponse.getMessage ());
					}
				}
				else
				{
					showError ("The server encountered an error");
				}
			}
			
			@Override
			public void onFailure (Call<SignInResponse> call, Throwable t)
			{
				layoutLoading.setVisibility (View.GONE);
				showError ("The server encountered an error");
			}
		});
	}
	
	/**
	 * Shows a single-button modal; OK only dismisses it, and the user stays on this screen.
	 */
	private void showError (String errorMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (SignInActivity.this);
		builder.setTitle ("ERROR!");
		builder.setMessage (errorMessage);
		builder.setPositiveButton ("OK", new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				dialog.dismiss ();
			}
		});
		AlertDialog alert = builder.create ();
		alert.show ();
	}
}
