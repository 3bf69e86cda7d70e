/*
 * Collects the mobile number for password recovery and asks the backend to send a code to it.
 * onSendClick checks the input and the connection, and sendCode makes the call with the loading
 * overlay shown. A successful reply starts the verify screen, and this one stays on the back
 * stack. A server message, an empty body or a transport error each end in the same error dialog.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * First screen of the password recovery: checks the mobile as the sign-in screen does, has the
 * backend send a code to it, and opens ForgotPasswordVerifyActivity with the "mobile" extra.
 */
public class ForgotPasswordActivity extends AppCompatActivity
{
	@BindView (R.id.input_mobile) EditText inputMobile;
	@BindView (R.id.layout_loading) FrameLayout layoutLoading;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_forgot_password);
		ButterKnife.bind (this);
	}
	
	@OnClick (R.id.image_back)
	void onBackClick ()
	{
		onBackPressed ();
	}
	
	@OnClick (R.id.text_button_send)
	void onSendClick ()
	{
		// The empty check trims, so spaces alone count as empty. The length check uses the text as
		// typed, so "98765" (5 characters) is refused as invalid.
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
				sendCode ();
			}
			else
			{
				NoInternetDialog noInternetDialog = new NoInternetDialog ();
				noInternetDialog.setOnTryAgainListener (new NoInternetDialog.OnTryAgainListener ()
				{
					@Override
					public void onRetry (Dialog dialog)
					{
						// Closes the dialog only once connected, then goes straight to sendCode;
						// the input is not validated again.
						if (Internet.isConnected (getApplicationContext ()))
						{
							dialog.dismiss ();
							sendCode ();
						}
					}
				});
				noInternetDialog.show (this);
			}
		}
	}
	
	private void sendCode ()
	{
		layoutLoading.setVisibility (View.VISIBLE);
		// Uses the OTP resend endpoint with the number as typed; the same text is passed on as the
		// "mobile" extra.
		ApiClient.getClient ().create (ApiService.class).resendOtp (inputMobile.getText ().toString ()).enqueue (new Callback<GeneralResponse> ()
		{
			@Override
			public void onResponse (Call<GeneralResponse> call, Response<GeneralResponse> response)
			{
				// Hidden first on both outcomes so the overlay never covers the error dialog.
				layoutLoading.setVisibility (View.GONE);
				GeneralResponse serverResponse = response.body ();
				if (serverResponse != null)
				{
					if (serverResponse.isSuccess ())
					{
						// This screen is not finished, so back from the verify screen returns here
						// with the number still filled in.
						Intent intent = new Intent (getApplicationContext (), ForgotPasswordVerifyActivity.class);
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
			public void onFailure (Call<GeneralResponse> call, Throwable t)
			{
				layoutLoading.setVisibility (View.GONE);
				showError ("The server encountered an error");
			}
		});
	}
	
	private void showError (String errorMessage)
	{
		// Built on the activity, which an AlertDialog needs for its window.
		AlertDialog.Builder builder = new AlertDialog.Builder (ForgotPasswordActivity.this);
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
