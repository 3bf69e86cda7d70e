/*
 * Checks the appearance setting: automatic mode on the home screen follows the clock, and choosing
 * dark on AppearanceActivity stores it, applies it and restarts that screen, while choosing the
 * mode already in force again does nothing. The night mode is set back after each test because
 * AppCompatDelegate holds it for the whole process.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import in.renraren.app.utilities.Preferences;

import org.junit.After;
import org.junit.Test;

/** Appearance: light, dark or automatic, kept and applied. */
public class AppearanceTest extends AppTestCase {

  @After
  public void followTheSystemAgain() {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
  }

  @Test
  public void automaticIsDarkOnTheHomeScreenBeforeSixInTheMorning() {
    signIn("9876543210");
    // 03:10 by the shifted time zone; the home screen sets the night mode as it launches, so each
    // launch reads the clock again.
    clockAt(3, 10);
    launch(MainActivity.class);
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    clockAt(14, 0);
    launch(MainActivity.class);
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
  }

  @Test
  public void switchesToDarkAndKeepsIt() {
    AppearanceActivity screen = launch(AppearanceActivity.class);
    assertEquals(View.VISIBLE, screen.findViewById(R.id.imageAutoAppearance).getVisibility());
    assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageDarkMode).getVisibility());

    click(screen.findViewById(R.id.layoutDark));
    // The stored value is AppCompatDelegate's own mode constant.
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Preferences.getIntPreference(screen, "appearance"));
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    assertTrue(screen.isFinishing());
    // The screen finishes and starts itself again so the new mode takes effect.
    assertEquals(AppearanceActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    AppearanceActivity again = launch(AppearanceActivity.class);
    assertEquals(View.VISIBLE, again.findViewById(R.id.imageDarkMode).getVisibility());
    assertEquals(View.INVISIBLE, again.findViewById(R.id.imageAutoAppearance).getVisibility());
    click(again.findViewById(R.id.layoutDark));
    // Choosing the mode already in force neither finishes nor restarts the screen.
    assertFalse(again.isFinishing());
    assertNull(shadowOf(again).getNextStartedActivity());
  }
}
