package in.renraren.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

/*
 * First screen of a signed-out user: opens sign-in or sign-up, and the terms and privacy pages
 * MainActivity's drawer opens.
 */
public class ChooseSignInActivity extends AppCompatActivity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_choose_sign_in);
		ButterKnife.bind (this);
	}
	
	@OnClick (R.id.textTerms)
	void onTermsClick ()
	{
		Intent intent = new Intent (Intent.ACTION_VIEW);
		intent.setData (Uri.parse ("https://mealo.example/terms.html"));
		startActivity (intent);
	}
	
	@OnClick (R.id.textPrivacyPolicy)
	void onPrivacyPolicyClick ()
	{
		Intent intent = new Intent (Intent.ACTION_VIEW);
		intent.setData (Uri.parse ("https://mealo.example/privacy_policy.html"));
		startActivity (intent);
	}
	
	@OnClick (R.id.layout_sign_in_with_email)
	void onSignInWithEmailClick ()
	{
		startActivity (new Intent (getApplicationContext (), SignInActivity.class));
	}
	
	@OnClick (R.id.text_sign_up)
	void onSignUpClick ()
	{
		startActivity (new Intent (getApplicationContext (), SignUpActivity.class));
	}
}
