/*
 * Walks the password-recovery screens: entering a mobile number, checking the sent code, setting a
 * new password, and finally reading the password back from the backend store. Each step's
 * validation is hit once before the right input is given. Two shorter tests cover leaving the code
 * screen while a wrong code is being checked, and a mobile number that is not registered.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password, from the sign-in screen's "forgot password". */
public class ForgotPasswordTest extends AccountTestCase {
  private static final String MOBILE = "9876543210";

  @Test
  public void resetsAForgottenPassword() {
    SignInActivity signIn = launch(SignInActivity.class);
    click(signIn.findViewById(R.id.text_forgot_password));
    ForgotPasswordActivity forgot = (ForgotPasswordActivity) launch(nextStarted(signIn, ForgotPasswordActivity.class));
    click(forgot.findViewById(R.id.text_button_send));
    // Sending with an empty mobile number is refused with a toast, and nothing is started.
    assertEquals("Enter mobile", ShadowToast.getTextOfLatestToast());

    ((EditText) forgot.findViewById(R.id.input_mobile)).setText(MOBILE);
    click(forgot.findViewById(R.id.text_button_send));
    Intent toVerify = nextStarted(forgot, ForgotPasswordVerifyActivity.class);
    // The mobile number is passed to the verify screen as the "mobile" extra.
    assertEquals(MOBILE, toVerify.getStringExtra("mobile"));

    ForgotPasswordVerifyActivity verify =
        launch(ForgotPasswordVerifyActivity.class, toVerify);
    // The code is read from the backend's store, so the test knows the real code without any
    // message being sent.
    String code = backend.store().otpOf(MOBILE);
    // The wrong code is always different from the real one: "1111" when the real code is "0000",
    // and "0000" otherwise.
    typeCode(verify, code.equals("0000") ? "1111" : "0000");
    click(verify.findViewById(R.id.text_button_restore_password));
    assertEquals("Invalid code", dialogMessage());
    // The error dialog is dismissed so that the next dialog looked up is a new one.
    ShadowDialog.getLatestDialog().dismiss();

    typeCode(verify, code);
    click(verify.findViewById(R.id.text_button_restore_password));
    Intent toReset = nextStarted(verify, ResetPasswordActivity.class);
    // The verify screen finishes once the reset screen starts, so going back does not return to
    // it.
    assertTrue(verify.isFinishing());

    ResetPasswordActivity reset = launch(ResetPasswordActivity.class, toReset);
    ((EditText) reset.findViewById(R.id.input_new_password)).setText("secret77");
    ((EditText) reset.findViewById(R.id.input_confirm_password)).setText("secret78");
    click(reset.findViewById(R.id.text_button_reset_password));
    assertEquals("Password and confirm password must be same", ShadowToast.getTextOfLatestToast());

    ((EditText) reset.findViewById(R.id.input_confirm_password)).setText("secret77");
    click(reset.findViewById(R.id.text_button_reset_password));
    // Only the appearance of the success dialog matters here; its text is not compared.
    dialogMessage();
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(reset.isFinishing());
    // The backend now holds the new password for this mobile number.
    assertEquals("secret77", backend.store().passwordOf(MOBILE));
  }

  @Test
  public void goingBackWhileTheCodeIsCheckedLeavesNoErrorBehind() {
    ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class);
    ((EditText) forgot.findViewById(R.id.input_mobile)).setText(MOBILE);
    click(forgot.findViewById(R.id.text_button_send));
    ForgotPasswordVerifyActivity verify = (ForgotPasswordVerifyActivity) launch(nextStarted(forgot, ForgotPasswordVerifyActivity.class));
    typeCode(verify, otherThan(backend.store().otpOf(MOBILE)));
    // The wrong code is submitted and the screen is left at once. The answer then arrives with no
    // screen to show it, and no dialog may appear.
    verify.findViewById(R.id.text_button_restore_password).performClick();
    verify.onBackPressed();
    close(verify);
    settle();
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void anUnknownMobileGetsTheServersMessage() {
    ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class);
    ((EditText) forgot.findViewById(R.id.input_mobile)).setText("9000000001");
    click(forgot.findViewById(R.id.text_button_send));
    assertEquals("This mobile number is not registered", dialogMessage());
    // The server's refusal is shown as a dialog, and the verify screen is never started.
    assertEquals(null, shadowOf(forgot).getNextStartedActivity());
  }
}
