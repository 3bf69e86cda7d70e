/*
 * Signs in through the launcher's chooser with a mobile and a one-time code, then checks the
 * stored session and where each account goes next. A user is created and preferences are cleared
 * first, so the device starts signed out while the account exists on the backend. The first pass
 * tries a nine-digit mobile and a wrong code before it succeeds and lands on location choice. The
 * second pass uses an account that lands on the home screen.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import in.renraren.app.utilities.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in from the launcher with a mobile and a code; where the account's location choice leads. */
public class SignInTest extends AccountTestCase {
  private static final String MOBILE = "7100000002";

  @Test
  public void signsInWithAMobileAndACode() {
    String id = signInNewUser(MOBILE, "");
    Preferences.clear(RuntimeEnvironment.getApplication()); // a device that is signed out

    ChooseSignInActivity chooser = chooserFromTheLauncher();
    click(chooser.findViewById(R.id.layout_sign_in_with_email));
    SignInActivity signIn = (SignInActivity) launch(nextStarted(chooser, SignInActivity.class));
    EditText mobile = signIn.findViewById(R.id.input_mobile);
    // Nine digits are refused with a toast; the last digit is then typed into the same field.
    type(mobile, MOBILE.substring(0, 9));
    click(signIn.findViewById(R.id.text_button_sign_in));
    assertEquals("Enter valid mobile", ShadowToast.getTextOfLatestToast());

    type(mobile, MOBILE.substring(9));
    click(signIn.findViewById(R.id.text_button_sign_in));
    SignInVerifyActivity verify = (SignInVerifyActivity) launch(nextStarted(signIn, SignInVerifyActivity.class));
    String code = backend.store().otpOf(MOBILE);
    // otherThan gives a code that differs from the real one, so this attempt is sure to fail.
    typeCode(verify, otherThan(code));
    click(verify.findViewById(R.id.text_button_verify_and_continue));
    assertEquals("Invalid code", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();

    typeCode(verify, code);
    click(verify.findViewById(R.id.text_button_verify_and_continue));
    Intent next = nextStarted(verify, LocationActivity.class);
    // CLEAR_TASK drops the sign-in screens from the back stack.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertTrue(signedIn());
    assertEquals(id, pref("id"));
    assertEquals("Meera", pref("first_name"));
    assertEquals("0", pref("is_location_selected"));
    assertEquals("Signed in successfully", ShadowToast.getTextOfLatestToast());

    // An account that has chosen its location goes home.
    SignInActivity again = launch(SignInActivity.class);
    // This number's account goes to MainActivity and sets is_location_selected to "1", so the
    // choice comes from the account, not the device.
    type(again.findViewById(R.id.input_mobile), "9876543210");
    click(again.findViewById(R.id.text_button_sign_in));
    SignInVerifyActivity verifyAgain = (SignInVerifyActivity) launch(nextStarted(again, SignInVerifyActivity.class));
    typeCode(verifyAgain, backend.store().otpOf("9876543210"));
    click(verifyAgain.findViewById(R.id.text_button_verify_and_continue));
    nextStarted(verifyAgain, MainActivity.class);
    assertEquals("1", pref("is_location_selected"));
  }
}
