/*
 * Lets a signed-out user open email sign-in, sign-up, a Facebook login, or the terms and privacy
 * pages in a browser. The Facebook path runs as a chain. The SDK's login result reaches the
 * callback registered in onCreate only because onActivityResult forwards it to the
 * CallbackManager. A successful token then drives a Graph request for the profile, whose fields
 * fill a SocialUser that signInWithSocial posts to the backend. The loading overlay is shown while
 * that post is pending and hidden on both reply and failure, and errors along the chain end in the
 * shared showError dialog.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import butterknife.ButterKnife;
import butterknife.OnClick;
import in.renraren.app.models.SignInResponse;
import in.renraren.app.models.SocialUser;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * First screen of a signed-out user: opens sign-in or sign-up, and the terms and privacy pages
 * MainActivity's drawer opens. The Facebook sign-in (not in the binding, wired by hand) asks
 * SignInWithSocial about the Facebook profile: a known account is signed in as
 * SignInVerifyActivity does; an unknown one goes on to MobileActivity with the "socialUser".
 */
public class ChooseSignInActivity extends AppCompatActivity
{
	/**
	 * Created once in onCreate; Facebook login results arrive through onActivityResult and reach
	 * the registered callback only when passed to this manager.
	 */
	private CallbackManager callbackManager;
	/**
	 * Overlay shown while the backend sign-in call is pending; both Retrofit callbacks hide it
	 * before anything else.
	 */
	private FrameLayout layoutLoading;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_choose_sign_in);
		ButterKnife.bind (this);
		layoutLoading = findViewById (R.id.layout_loading);
		
		// Must exist before registerCallback and before the button can start a login, since
		// onActivityResult hands each result to it.
		callbackManager = CallbackManager.Factory.create ();
		LoginManager.getInstance ().registerCallback (callbackManager, new FacebookCallback<LoginResult> ()
		{
			@Override
			public void onSuccess (LoginResult loginResult)
			{
				// Only the access token is used here; the profile is fetched separately with it.
				getFacebookProfile (loginResult.getAccessToken ());
			}
			
			@Override
			public void onCancel ()
			{
				// Do nothing
			}
			
			@Override
			public void onError (FacebookException error)
			{
				showError ("Unable to sign in with Facebook, please try again later.");
			}
		});
		// Wired here rather than by @OnClick. Only the public profile and email permissions are
		// asked for, and the email field requested from Graph depends on the second.
		findViewById (R.id.text_sign_in_with_facebook).setOnClickListener (view -> LoginManager.getInstance ().logInWithReadPermissions (this, Arrays.asList ("public_profile", "email")));
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Forwarding lets the Facebook SDK match its own request code and fire the callback
		// registered in onCreate.
		callbackManager.onActivityResult (requestCode, resultCode, data);
		super.onActivityResult (requestCode, resultCode, data);
	}
	
	@OnClick (R.id.textTerms)
	void onTermsClick ()
	{
		// Hands the terms page to whichever app handles viewing the URL; nothing comes back to
		// this screen.
		Intent intent = new Intent (Intent.ACTION_VIEW);
		intent.setData (Uri.parse ("https://mealo.example/terms.html"));
		startActivity (intent);
	}
	
	@OnClick (R.id.textPrivacyPolicy)
	void onPrivacyPolicyClick ()
	{
		// Same as the terms link, for the privacy page.
		Intent intent = new Intent (Intent.ACTION_VIEW);
		intent.setData (Uri.parse ("https://mealo.example/privacy_policy.html"));
		startActivity (intent);
	}
	
	@OnClick (R.id.layout_sign_in_with_email)
	void onSignInWithEmailClick ()
	{
		// This chooser is not finished, so back from email sign-in returns here.
		startActivity (new Intent (getApplicationContext (), SignInActivity.class));
	}
	
	@OnClick (R.id.text_sign_up)
	void onSignUpClick ()
	{
		startActivity (new Intent (getApplicationContext (), SignUpActivity.class));
	}
	
	private void getFacebookProfile (AccessToken accessToken)
	{
		// Runs when the Graph request completes; a null object means the request failed, and the
		// flow stops with the generic error.
		GraphRequest request = GraphRequest.newMeRequest (accessToken, (object, response) -> {
			if (object == null)
			{
				showError ("Unable to sign in with Facebook, please try again later.");
				return;
			}
			SocialUser socialUser = new SocialUser ();
			// optString gives an empty string for a field missing from the response, such as email
			// when that permission was declined.
			socialUser.setFirstName (object.optString ("first_name"));
			socialUser.setLastName (object.optString ("last_name"));
			socialUser.setEmail (object.optString ("email"));
			// With no picture object, image_url is sent as an empty string instead of null.
			socialUser.setImageUrl (object.optJSONObject ("picture") == null ? "" : object.optJSONObject ("picture").optJSONObject ("data").optString ("url"));
			// The backend receives the Facebook access token itself under id_token, and "facebook"
			// as the social type.
			socialUser.setIdToken (accessToken.getToken ());
			socialUser.setSocialType ("facebook");
			signInWithSocial (socialUser);
		});
		Bundle parameters = new Bundle ();
		// Only these fields come back; picture.type(large) asks for the large variant whose URL is
		// read above.
		parameters.putString ("fields", "id,first_name,last_name,email,picture.type(large)");
		request.setParameters (parameters);
		// Runs off the main thread; the callback above continues the flow.
		request.executeAsync ();
	}
	
	private void signInWithSocial (SocialUser socialUser)
	{
		// Offline, the retry listener keeps the same SocialUser and resubmits it. The dialog
		// closes only once a connection exists, so pressing retry while still offline leaves it
		// open.
		if (!Internet.isConnected (getApplicationContext ()))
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
						signInWithSocial (socialUser);
					}
				}
			});
			noInternetDialog.show (this);
			return;
		}
		// Keys are the backend's names; signup_type carries the social type, which the only caller
		// sets to facebook.
		HashMap<String, String> params = new HashMap<> ();
		params.put ("first_name", socialUser.getFirstName ());
		params.put ("last_name", socialUser.getLastName ());
		params.put ("email", socialUser.getEmail ());
		params.put ("id_token", socialUser.getIdToken ());
		params.put ("image_url", socialUser.getImageUrl ());
		params.put ("signup_type", socialUser.getSocialType ());
		
		layoutLoading.setVisibility (View.VISIBLE);
		// Asynchronous: this method returns at once, and the result arrives in the callback below.
		ApiClient.getClient ().create (ApiService.class).signInWithSocialMedia (params).enqueue (new Callback<SignInResponse> ()
		{
			@Override
			public void onResponse (Call<SignInResponse> call, Response<SignInResponse> response)
			{
				layoutLoading.setVisibility (View.GONE);
				// Retrofit gives no body for a non-2xx status or an empty reply, and both end in
				// the generic error.
				SignInResponse serverResponse = response.body ();
				if (serverResponse == null)
				{
					showError ("The server encountered an error");
				}
				else if (!serverResponse.isSuccess ())
				{
					showError (serverResponse.getMessage ());
				}
				else if (serverResponse.isSignIn ())
				{
					// isSignIn marks an existing account: its profile is stored under the keys
					// SplashActivity and other screens read, and is_selected_location_loaded is
					// reset to false.
					Preferences.setBooleanPreference (getApplicationContext (), "is_signed_in", true);
					Preferences.setStringPreference (getApplicationContext (), "id", serverResponse.getId ());
					Preferences.setStringPreference (getApplicationContext (), "first_name", serverResponse.getFirstName ());
					Preferences.setStringPreference (getApplicationContext (), "last_name", serverResponse.getLastName ());
					Preferences.setStringPreference (getApplicationContext (), "mobile", serverResponse.getMobile ());
					Preferences.setStringPreference (getApplicationContext (), "email", serverResponse.getEmail ());
					Preferences.setStringPreference (getApplicationContext (), "profile_picture", serverResponse.getProfilePicture ());
					Preferences.setStringPreference (getApplicationContext (), "is_location_selected", serverResponse.getIsLocationSelected ());
					Preferences.setBooleanPreference (getApplicationContext (), "is_selected_location_loaded", false);
					
					// A location flag of "0" sends the user to choose a location first, as
					// SplashActivity does on launch. Clearing the task keeps back from returning
					// to the sign-in screens.
					Intent intent = new Intent (getApplicationContext (), serverResponse.getIsLocationSelected ().equals ("0") ? LocationActivity.class : MainActivity.class);
					intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity (intent);
					Toast.makeText (getApplicationContext (), serverResponse.getMessage (), Toast.LENGTH_SHORT).show ();
				}
				else
				{
					// Not a known account: the SocialUser goes on as an extra so MobileActivity
					// can continue with the same profile.
					Intent intent = new Intent (getApplicationContext (), MobileActivity.class);
					intent.putExtra ("socialUser", socialUser);
					startActivity (intent);
				}
			}
			
			@Override
			public void onFailure (Call<SignInResponse> call, Throwable t)
			{
				// Transport and conversion errors land here; the overlay is hidden first so the
				// dialog can be used.
				layoutLoading.setVisibility (View.GONE);
				showError ("The server encountered an error");
			}
		});
	}
	
	/**
	 * Built on the activity, not the application context, because an AlertDialog needs an activity
	 * window.
	 */
	private void showError (String errorMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (ChooseSignInActivity.this);
		builder.setTitle ("ERROR!");
		builder.setMessage (errorMessage);
		builder.setPositiveButton ("OK", new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				dialog.dismiss ();
			}
		});
		builder.create ().show ();
	}
}
