/*
 * Verifies a four-digit one-time code for the number passed in the "mobile" extra. On success it
 * stores the returned profile in Preferences and restarts the task at either LocationActivity or
 * MainActivity. Four single-character inputs move focus forward as they fill and hide their
 * placeholder views while non-empty. A CountDownTimer gates the resend link: canResendCode stays
 * false until a timer finishes, and each successful resend starts a longer countdown. The timer is
 * cancelled in onDestroy. Requests show the loading overlay and send refusals or failures to
 * showError.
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

public class SignInVerifyActivity extends AppCompatActivity
{
	@BindView (R.id.view_digit_1) View viewDigit1;
	@BindView (R.id.view_digit_2) View viewDigit2;
	@BindView (R.id.view_digit_3) View viewDigit3;
	@BindView (R.id.view_digit_4) View viewDigit4;
	@BindView (R.id.input_code_digit_1) EditText inputDigit1;
	@BindView (R.id.input_code_digit_2) EditText inputDigit2;
	@BindView (R.id.input_code_digit_3) EditText inputDigit3;
	@BindView (R.id.input_code_digit_4) EditText inputDigit4;
	@BindView (R.id.layout_loading) FrameLayout layoutLoading;
	@BindView (R.id.text_resend_otp_timer) TextView textResendOtpTimer;
	@BindView (R.id.text_resend_code) TextView textResendCode;
	/**
	 * Replaced after each successful resend. onDestroy cancels whichever instance is current at
	 * that time.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set true only in a timer's onFinish and set false again once a resend succeeds. While a
	 * countdown runs, taps on the resend link do nothing.
	 */
	private boolean canResendCode;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_sign_in_verify);
		ButterKnife.bind (this);
		
		canResendCode = false;
		
		inputDigit1.addTextChangedListener (new TextWatcher ()
		{
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{
				// Typing a character hides the placeholder and moves focus to the next box; for
				// example, typing "7" hides viewDigit1 and focuses inputDigit2. Deleting the
				// character shows the placeholder again but does not move focus back.
				if (s.toString ().trim ().isEmpty ())
				{
					viewDigit1.setVisibility (View.VISIBLE);
				}
				else
				{
					viewDigit1.setVisibility (View.GONE);
					inputDigit2.requestFocus ();
				}
			}
			
			@Override
			public void afterTextChanged (Editable s)
			{
			
			}
		});
		
		inputDigit2.addTextChangedListener (new TextWatcher ()
		{
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{
				if (s.toString ().trim ().isEmpty ())
				{
					viewDigit2.setVisibility (View.VISIBLE);
				}
				else
				{
					viewDigit2.setVisibility (View.GONE);
					inputDigit3.requestFocus ();
				}
			}
			
			@Override
			public void afterTextChanged (Editable s)
			{
			
			}
		});
		
		inputDigit3.addTextChangedListener (new TextWatcher ()
		{
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{
				if (s.toString ().trim ().isEmpty ())
				{
					viewDigit3.setVisibility (View.VISIBLE);
				}
				else
				{
					viewDigit3.setVisibility (View.GONE);
					inputDigit4.requestFocus ();
				}
			}
			
			@Override
			public void afterTextChanged (Editable s)
			{
			
			}
		});
		
		inputDigit4.addTextChangedListener (new TextWatcher ()
		{
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{
				// The last box has no next field, so it only toggles its placeholder.
				if (s.toString ().trim ().isEmpty ())
				{
					viewDigit4.setVisibility (View.VISIBLE);
				}
				else
				{
					viewDigit4.setVisibility (View.GONE);
				}
			}
			
			@Override
			public void afterTextChanged (Editable s)
			{
			
			}
		});
		
		// The first countdown lasts 31 seconds and ticks once a second. The resend link stays
		// disabled until it finishes.
		countDownTimer = new CountDownTimer (31 * 1000, 1000)
		{
			@Override
			public void onTick (long millisUntilFinished)
			{
				// Milliseconds are truncated to whole seconds and then split into minutes and
				// seconds, each padded to two digits. For example, 30400 ms left gives 30 s, 0
				// min, remainder 30, shown as "(00:30)".
				int seconds = (int) (millisUntilFinished / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				
				textResendOtpTimer.setText (String.format ("(%s:%s)", String.format (Locale.getDefault (), "%02d", minutes), String.format (Locale.getDefault (), "%02d", seconds)));
			}
			
			@Override
			public void onFinish ()
			{
				// When the countdown ends the label is reset and hidden and the resend link takes
				// the highlight colour. The two onFinish methods are the only places canResendCode
				// becomes true.
				textResendOtpTimer.setText (getString (R.string._00_00));
				textResendOtpTimer.setVisibility (View.GONE);
				textResendCode.setTextColor (getResources ().getColor (R.color.colorTextHighlighted));
				canResendCode = true;
			}
		};
		
		countDownTimer.start ();
	}
	
	@Override
	protected void onDestroy ()
	{
		// Cancelling stops further ticks, whose callbacks write to this activity's views.
		countDownTimer.cancel ();
		super.onDestroy ();
	}
	
	@OnClick (R.id.text_button_verify_and_continue)
	void onButtonVerifyAndContinueClick ()
	{
		// The boxes are checked in order and the first empty one shows the toast. These checks do
		// not trim, so a space counts as a filled box.
		if (inputDigit1.getText ().toString ().isEmpty ())
		{
			Toast.makeText (SignInVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show ();
		}
		else if (inputDigit2.getText ().toString ().isEmpty ())
		{
			Toast.makeText (SignInVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show ();
		}
		else if (inputDigit3.getText ().toString ().isEmpty ())
		{
			Toast.makeText (SignInVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show ();
		}
		else if (inputDigit4.getText ().toString ().isEmpty ())
		{
			Toast.makeText (SignInVerifyActivity.this, "Enter valid code", Toast.LENGTH_SHORT).show ();
		}
		else
		{
			if (Internet.isConnected (getApplicationContext ()))
			{
				HashMap<String, String> bodyParams = new HashMap<String, String> ();
				// The number comes from the intent extra set by the sign-in screen, not from an
				// input here. "type" marks this verification as a login.
				bodyParams.put ("mobile", getIntent ().getStringExtra ("mobile"));
				bodyParams.put ("type", "login");
				// The digits are joined in box order; for example, boxes 4, 0, 1, 9 give "4019".
				String code = inputDigit1.getText ().toString ().concat (inputDigit2.getText ().toString ().concat (inputDigit3.getText ().toString ().concat (inputDigit4.getText ().toString ())));
				bodyParams.put ("otp", code);
				
				layoutLoading.setVisibility (View.VISIBLE);
				ApiClient.getClient ().create (ApiService.class).verifyOtp (bodyParams).enqueue (new Callback<SignUpVerificationResponse> ()
				{
					@Override
					public void onResponse (Call<SignUpVerificationResponse> call, Response<SignUpVerificationResponse> response)
					{
						layoutLoading.setVisibility (View.GONE);
						SignUpVerificationResponse serverResponse = response.body ();
						if (serverResponse != null)
						{
							if (serverResponse.isSuccess ())
							{
								// Every profile value is written before navigating, so the next
								// screen can read it. is_selected_location_loaded is reset to
								// false on each sign-in.
								Preferences.setBooleanPreference (getApplicationContext (), "is_signed_in", true);
								Preferences.setStringPreference (getApplicationContext (), "id", serverResponse.getUserId ());
								Preferences.setStringPreference (getApplicationContext (), "first_name", serverResponse.getFirstName ());
								Preferences.setStringPreference (getApplicationContext (), "last_name", serverResponse.getLastName ());
								Preferences.setStringPreference (getApplicationContext (), "mobile", serverResponse.getMobile ());
								Preferences.setStringPreference (getApplicationContext (), "email", serverResponse.getEmail ());
								Preferences.setStringPreference (getApplicationContext (), "profile_picture", serverResponse.getProfilePicture ());
								Preferences.setStringPreference (getApplicationContext (), "is_location_selected", serverResponse.getIsLocationSelected ());
								Preferences.setBooleanPreference (getApplicationContext (), "is_selected_location_loaded", false);
								
								// A server value of "0" sends the user to LocationActivity. Any
								// other value goes straight to MainActivity.
								if (serverResponse.getIsLocationSelected ().equals ("0"))
								{
									Intent intent = new Intent (getApplicationContext (), LocationActivity.class);
									// NEW_TASK together with CLEAR_TASK empties the back stack, so
									// pressing back on the next screen does not return to the
									// sign-in screens.
									intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity (intent);
								}
								else
								{
									Intent intent = new Intent (getApplicationContext (), MainActivity.class);
									intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity (intent);
								}
								
								// The toast uses the application context, so it is not tied to
								// this activity, which the new task clears.
								Toast.makeText (getApplicationContext (), serverResponse.getMessage (), Toast.LENGTH_SHORT).show ();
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
					public void onFailure (Call<SignUpVerificationResponse> call, Throwable t)
					{
						layoutLoading.setVisibility (View.GONE);
						showError ("The server encountered an error");
					}
				});
			}
			else
			{
				NoInternetDialog noInternetDialog = new NoInternetDialog ();
				noInternetDialog.setOnTryAgainListener (new NoInternetDialog.OnTryAgainListener ()
				{
					@Override
					public void onRetry (Dialog dialog)
					{
						if (Internet.isConnected (getApplicationContext ()))
						{
							dialog.dismiss ();
							// Retrying runs the whole handler again, so the digits are checked
							// again and a new request is built from their current values.
							onButtonVerifyAndContinueClick ();
						}
					}
				});
				noInternetDialog.show (this);
			}
		}
	}
	
	private void showError (String errorMessage)
	{
		// Skips the dialog when the activity is already finishing, for example when a reply
		// arrives after the user has left this screen.
		if (isFinishing ())
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder (SignInVerifyActivity.this);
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
	
	@OnClick (R.id.text_resend_code)
	void onResendCodeClick ()
	{
		if (canResendCode)
		{
			if (Internet.isConnected (getApplicationContext ()))
			{
				layoutLoading.setVisibility (View.VISIBLE);
				// The resend call sends only the number, as a direct argument rather than a body
				// map.
				ApiClient.getClient ().create (ApiService.class).resendOtp (getIntent ().getStringExtra ("mobile")).enqueue (new Callback<GeneralResponse> ()
				{
					@Override
					public void onResponse (Call<GeneralResponse> call, Response<GeneralResponse> response)
					{
						layoutLoading.setVisibility (View.GONE);
						GeneralResponse generalResponse = response.body ();
						if (generalResponse != null)
						{
							if (generalResponse.isSuccess ())
							{
								Toast.makeText (getApplicationContext (), "Confirmation code sent", Toast.LENGTH_SHORT).show ();
								
								// On success the link is disabled and recoloured, the timer label
								// reappears, and a 61-second countdown starts. A tick with 60500
								// ms left gives 60 s, 1 min, remainder 0, shown as "(01:00)".
								canResendCode = false;
								textResendOtpTimer.setVisibility (View.VISIBLE);
								textResendCode.setTextColor (getResources ().getColor (R.color.colorVerifyDot));
								// The previous timer has already finished, since that is what
								// enabled the resend. Overwriting the field leaves no earlier
								// timer running.
								countDownTimer = new CountDownTimer (61 * 1000, 1000)
								{
									@Override
									public void onTick (long millisUntilFinished)
									{
										int seconds = (int) (millisUntilFinished / 1000);
										int minutes = seconds / 60;
										seconds = seconds % 60;
										
										textResendOtpTimer.setText (String.format ("(%s:%s)", String.format (Locale.getDefault (), "%02d", minutes), String.format (Locale.getDefault (), "%02d", seconds)));
									}
									
									@Override
									public void onFinish ()
									{
										textResendOtpTimer.setText (getString (R.string._00_00));
										textResendOtpTimer.setVisibility (View.GONE);
										textResendCode.setTextColor (getResources ().getColor (R.color.colorTextHighlighted));
										canResendCode = true;
									}
								};
								countDownTimer.start ();
							}
							else
							{
								showError (generalResponse.getMessage ());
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
			else
			{
				NoInternetDialog noInternetDialog = new NoInternetDialog ();
				noInternetDialog.setOnTryAgainListener (new NoInternetDialog.OnTryAgainListener ()
				{
					@Override
					public void onRetry (Dialog dialog)
					{
						if (Internet.isConnected (getApplicationContext ()))
						{
							dialog.dismiss ();
							// Retrying runs the handler again, and it checks canResendCode before
							// sending.
							onResendCodeClick ();
						}
					}
				});
				noInternetDialog.show (this);
			}
		}
	}
	
	@OnClick (R.id.image_back)
	void onBackClick ()
	{
		onBackPressed ();
	}
}
