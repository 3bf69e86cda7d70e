/*
 * Runs a Facebook sign-up that needs a mobile, then a later Facebook sign-in that finds the same
 * account. LoginManager.setAccount sets the profile the Facebook login returns, and leaveFacebook
 * clears it and logs out after the test. On the first login no account exists, so the chooser
 * sends the profile to the mobile screen, whose number is verified by code before the user is
 * created. After preferences are cleared, the same profile goes straight to location choice.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.login.LoginManager;

import in.renraren.app.models.SocialUser;
import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up with Facebook and a mobile; the next Facebook sign-in finds the account. */
public class SocialSignInTest extends AccountTestCase {
  private static final String MOBILE = "7100000003";

  @After
  public void leaveFacebook() {
    LoginManager.setAccount(null);
    LoginManager.getInstance().logOut();
  }

  @Test
  public void signsUpWithFacebookThenSignsIn() throws Exception {
    LoginManager.setAccount(new JSONObject().put("id", "10007100000003").put("first_name", "Nila")
        .put("last_name", "Das").put("email", "nila.das@example.com")
        .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://renraren.example/fb/nila.jpg"))));
    ChooseSignInActivity chooser = chooserFromTheLauncher();
    click(chooser.findViewById(R.id.text_sign_in_with_facebook));
    Intent toMobile = nextStarted(chooser, MobileActivity.class);
    // The Facebook profile travels to the mobile screen as a serializable SocialUser extra.
    assertEquals("Nila", ((SocialUser) toMobile.getSerializableExtra("socialUser")).getFirstName());

    MobileActivity mobile = (MobileActivity) launch(toMobile);
    click(mobile.findViewById(R.id.text_button_send));
    // An empty mobile is refused with a toast.
    assertEquals("Enter mobile", ShadowToast.getTextOfLatestToast());

    // Back while a mistyped mobile is refused: the closed screen shows no error.
    MobileActivity left = (MobileActivity) launch(toMobile);
    type(left.findViewById(R.id.input_mobile), "71000 0000");
    // Clicked directly and then backed out and closed; settle runs whatever was still pending, and
    // no dialog may come from the closed screen.
    left.findViewById(R.id.text_button_send).performClick();
    left.onBackPressed();
    close(left);
    settle();
    assertNull(ShadowDialog.getLatestDialog());

    // The first mobile screen is still open and goes on with a valid number.
    type(mobile.findViewById(R.id.input_mobile), MOBILE);
    click(mobile.findViewById(R.id.text_button_send));
    SignUpVerifyActivity verify = (SignUpVerifyActivity) launch(nextStarted(mobile, SignUpVerifyActivity.class));
    typeCode(verify, backend.store().otpOf(MOBILE));
    click(verify.findViewById(R.id.text_button_verify_and_continue));
    nextStarted(verify, LocationActivity.class);
    Store.User user = backend.store().userByMobile(MOBILE);
    // The email and picture URL come from the Facebook profile, not from anything typed.
    assertEquals("nila.das@example.com", user.email);
    assertEquals("https://renraren.example/fb/nila.jpg", pref("profile_picture"));
    assertEquals(String.valueOf(user.id), pref("id"));

    // Signed out, the next Facebook sign-in goes straight in.
    Preferences.clear(RuntimeEnvironment.getApplication());
    ChooseSignInActivity again = launch(ChooseSignInActivity.class);
    click(again.findViewById(R.id.text_sign_in_with_facebook));
    // No mobile or code is asked for this time: the account is found from the Facebook profile.
    Intent next = nextStarted(again, LocationActivity.class);
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertTrue(signedIn());
    assertEquals(String.valueOf(user.id), pref("id"));
    // The mobile given at sign-up is restored into preferences.
    assertEquals(MOBILE, pref("mobile"));
  }
}
