/*
 * Signs up through the launcher's chooser. A taken mobile is refused and a new one moves on to
 * verification, where the code is sent again after a wait and a wrong code is refused before the
 * right one. The test then checks the backend user, the saved session and the hand-off to location
 * choice with the task cleared.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import in.renraren.backend.Store;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up from the launcher with a mobile and a name, verify the code, choose a location next. */
public class SignUpTest extends AccountTestCase {
  private static final String MOBILE = "7100000001";

  @Test
  public void signsUpANewUser() {
    ChooseSignInActivity chooser = chooserFromTheLauncher();
    click(chooser.findViewById(R.id.text_sign_up));
    SignUpActivity signUp = (SignUpActivity) launch(nextStarted(chooser, SignUpActivity.class));
    // This number already belongs to an account, so sign-up shows the dialog.
    type(signUp.findViewById(R.id.input_mobile), "9876543210");
    type(signUp.findViewById(R.id.input_first_name), "Ravi");
    type(signUp.findViewById(R.id.input_last_name), "Kumar");
    click(signUp.findViewById(R.id.text_button_sign_up));
    assertEquals("This mobile number is already registered. Please sign in.", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();

    ((EditText) signUp.findViewById(R.id.input_mobile)).setText("");
    type(signUp.findViewById(R.id.input_mobile), MOBILE);
    click(signUp.findViewById(R.id.text_button_sign_up));
    SignUpVerifyActivity verify = (SignUpVerifyActivity) launch(nextStarted(signUp, SignUpVerifyActivity.class));

    String firstCode = backend.store().otpOf(MOBILE);
    // Advances 31 seconds of main-looper time before tapping resend.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    click(verify.findViewById(R.id.text_resend_code));
    waitUntil(() -> "Confirmation code sent".equals(ShadowToast.getTextOfLatestToast()));
    String code = backend.store().otpOf(MOBILE);
    // If the resend kept the same code, otherThan supplies a wrong one; otherwise the first code
    // is used, showing it no longer works.
    typeCode(verify, code.equals(firstCode) ? otherThan(code) : firstCode);
    click(verify.findViewById(R.id.text_button_verify_and_continue));
    assertEquals("Invalid code", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();

    typeCode(verify, code);
    click(verify.findViewById(R.id.text_button_verify_and_continue));
    Intent next = nextStarted(verify, LocationActivity.class);
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    Store.User user = backend.store().userByMobile(MOBILE);
    // The backend stores the first and last names apart.
    assertEquals("Ravi Kumar", user.firstName + " " + user.lastName);
    assertTrue(signedIn());
    assertEquals(String.valueOf(user.id), pref("id"));
    assertEquals(MOBILE, pref("mobile"));
    assertEquals("Kumar", pref("last_name"));
    assertEquals("0", pref("is_location_selected"));
    assertEquals("Your account has been created", ShadowToast.getTextOfLatestToast());
  }
}
