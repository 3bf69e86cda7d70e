package in.renraren.app;

import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the home screen — its sections, the eateries' filter, a collection, the update prompts and the ordering notice. */
public class HomeScreenTest extends UserTestCase {

  @Test
  public void promptsForAnUpdateAsTheReleaseSays() {
    signInNewUser("7300000014", "");
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "mobile", "7300000014");
    Store.AppRelease release = backend.store().appRelease("android");
    try {
      launch(MainActivity.class);
      settle();
      assertNull(ShadowDialog.getLatestDialog());

      publish("12", "13", "flexible");
      launch(MainActivity.class);
      Dialog optional = newDialog(null);
      assertEquals("Update Mealo", text(optional.getWindow().getDecorView(), R.id.textUpdateTitle));
      click(optional.findViewById(R.id.textNotNow));
      assertFalse(optional.isShowing());
      assertEquals("1", Preferences.getStringPreference(RuntimeEnvironment.getApplication(), "notNowCount"));

      publish("12", "13", "immediate");
      MainActivity home = launch(MainActivity.class);
      Dialog immediate = newDialog(optional);
      assertEquals("Mealo needs an update", text(immediate.getWindow().getDecorView(), R.id.textUpdateTitle));
      assertEquals(View.GONE, immediate.findViewById(R.id.textNotNow).getVisibility());
      click(immediate.findViewById(R.id.textUpdate));
      assertEquals("market://details?id=in.renraren.app", shadowOf(home).getNextStartedActivity().getData().toString());
      settle(); // this screen's own version check is done before the next release comes out

      publish("13", "13", "flexible");
      home = launch(MainActivity.class);
      AlertDialog forced = (AlertDialog) newDialog(immediate);
      assertEquals("New version is available. Please, update app to new version to continue using.",
          ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
      click(forced.getButton(DialogInterface.BUTTON_POSITIVE));
      assertTrue(home.isFinishing());
      assertEquals("market://details?id=in.renraren.app", shadowOf(home).getNextStartedActivity().getData().toString());
    } finally {
      backend.store().setAppRelease("android", release);
    }
  }

  @Test
  public void showsTheNoticeWhileOrderingIsPaused() {
    signInNewUser("7300000015", "");
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "mobile", "7300000015");
    backend.store().setOrderingPaused(true, "We are closed for Diwali; orders reopen tomorrow at 10:00.");
    try {
      launch(MainActivity.class);
      assertEquals("We are closed for Diwali; orders reopen tomorrow at 10:00.", dialogMessage());
    } finally {
      backend.store().setOrderingPaused(false, "");
    }
  }

  /** Waits for a dialog other than the one shown before and returns it. */
  private static Dialog newDialog(Dialog before) {
    waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    return ShadowDialog.getLatestDialog();
  }

  /** Publishes a release of the app for android: the one it must run and the newest. */
  private static void publish(String required, String latest, String type) {
    Store.AppRelease release = new Store.AppRelease();
    release.requiredVersionCode = required;
    release.latestVersionCode = latest;
    release.updateType = type;
    backend.store().setAppRelease("android", release);
  }
}
