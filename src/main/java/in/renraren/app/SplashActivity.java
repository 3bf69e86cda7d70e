package in.renraren.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.renraren.app.utilities.Preferences;

/*
 * The launcher. Routes by what the sign-in screens stored: a signed-out user to the sign-in
 * chooser, a signed-in user without a delivery location ("is_location_selected" "0") to
 * LocationActivity, anyone else to the home screen; then closes itself.
 */
public class SplashActivity extends AppCompatActivity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		
		Class<?> nextScreen;
		if (!Preferences.getBooleanPreference (getApplicationContext (), "is_signed_in"))
		{
			nextScreen = ChooseSignInActivity.class;
		}
		else if (Preferences.getStringPreference (getApplicationContext (), "is_location_selected").equals ("0"))
		{
			nextScreen = LocationActivity.class;
		}
		else
		{
			nextScreen = MainActivity.class;
		}
		startActivity (new Intent (getApplicationContext (), nextScreen));
		finish ();
	}
}
