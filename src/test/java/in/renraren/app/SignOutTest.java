/*
 * Signs a user in and fills in state that a sign-out must handle, then signs out from the home
 * screen's drawer and checks what was cleared and what was kept. The state is an appearance
 * setting, a cart item and a Facebook session. The test first waits for the home screen to send
 * the device's push token to the backend, so the empty token found afterwards shows that sign-out
 * cleared it.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.AccessToken;
import com.google.firebase.messaging.FirebaseMessaging;

import in.renraren.app.models.CartItem;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign out from the drawer: the push token cleared, the session and cart gone, the appearance kept. */
public class SignOutTest extends AccountTestCase {
  private static final String MOBILE = "7100000005";

  @Test
  public void signsOutFromTheDrawer() {
    Context context = RuntimeEnvironment.getApplication();
    signInNewUser(MOBILE, "");
    signIn(MOBILE);
    // Appearance 1 has to survive sign-out while the session preferences are reset.
    Preferences.setIntPreference(context, "appearance", 1);
    CartItem tea = new CartItem();
    tea.setId("1");
    tea.setSizePosition("0");
    tea.setName("Masala tea");
    tea.setQuantity("1");
    new DatabaseHandler(context).addCartItem(tea);
    AccessToken.setCurrentAccessToken(new AccessToken("facebook-session", null));

    MainActivity home = launch(MainActivity.class);
    String token = FirebaseMessaging.getInstance().getToken().getResult();
    // The token must reach the backend before sign-out, or the empty token checked later would
    // prove nothing.
    waitUntil(() -> token.equals(backend.store().userByMobile(MOBILE).token));
    // Opened without animation so the sign-out item can be clicked at once.
    home.<DrawerLayout>findViewById(R.id.drawer_layout).openDrawer(GravityCompat.START, false);
    click(home.findViewById(R.id.text_sign_out));
    assertEquals("Are you sure?", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

    Intent next = nextStarted(home, ChooseSignInActivity.class);
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    // The backend keeps the user but sets the token to an empty string.
    assertEquals("", backend.store().userByMobile(MOBILE).token);
    assertFalse(signedIn());
    // After sign-out the mobile preference reads back as "N/A".
    assertEquals("N/A", pref("mobile"));
    assertEquals(1, Preferences.getIntPreference(context, "appearance"));
    assertTrue(new DatabaseHandler(context).getAllCartItems().isEmpty());
    assertNull(AccessToken.getCurrentAccessToken());
  }
}
