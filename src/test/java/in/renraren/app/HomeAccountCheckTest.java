/*
 * Checks that the home screen confirms the stored account with the backend on each resume. The
 * first launch also registers the device's push token, which the test waits to see in the user's
 * backend record. The stored mobile number is then swapped for an unknown one, and a pause and
 * resume must bring up a dialog that cannot be cancelled. Confirming that dialog closes the home
 * screen.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessaging;

import in.renraren.app.utilities.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen checks the stored account on every resume and sends the device's push token. */
public class HomeAccountCheckTest extends AccountTestCase {
  private static final String MOBILE = "7100000004";

  @Test
  public void checksTheAccountOnEveryResume() {
    signInNewUser(MOBILE, "");
    signIn(MOBILE);
    MainActivity home = launch(MainActivity.class);
    // The token the messaging library reports must end up in the user's backend record, which
    // shows the launch sent it.
    String token = FirebaseMessaging.getInstance().getToken().getResult();
    waitUntil(() -> token.equals(backend.store().userByMobile(MOBILE).token));

    // The account is gone from the server by the next time the screen shows.
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "mobile", "7100000099");
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    assertEquals("This account does not exist any more. Please sign in again.", dialogMessage());
    // The dialog cannot be cancelled, so the user has to confirm it, and confirming finishes the
    // home screen.
    assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(home.isFinishing());
  }
}
