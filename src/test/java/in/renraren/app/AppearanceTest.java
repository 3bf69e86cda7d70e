package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import in.renraren.app.utilities.Preferences;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** Job 6: appearance: light, dark or automatic, kept and applied. */
public class AppearanceTest extends AppTestCase {
  private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

  @After
  public void followTheSystemAgain() {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    TimeZone.setDefault(DEVICE_ZONE);
  }

  @Test
  public void automaticIsDarkOnTheHomeScreenBeforeSixInTheMorning() {
    signIn("9876543210");
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, homeNightModeAt(3, 10));
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, homeNightModeAt(14, 0));
  }

  /** Opens the home screen with the device's clock at the given time of day. */
  private static int homeNightModeAt(int hour, int minute) {
    long day = 24 * 60 * 60 * 1000L;
    long half = day / 2;
    long offset = Math.floorMod((hour * 60 + minute) * 60_000L - System.currentTimeMillis() + half, day) - half;
    TimeZone.setDefault(new SimpleTimeZone((int) offset, "Device"));
    launch(MainActivity.class);
    return AppCompatDelegate.getDefaultNightMode();
  }

  @Test
  public void switchesToDarkAndKeepsIt() {
    AppearanceActivity screen = launch(AppearanceActivity.class);
    assertEquals(View.VISIBLE, screen.findViewById(R.id.imageAutoAppearance).getVisibility());
    assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageDarkMode).getVisibility());

    click(screen.findViewById(R.id.layoutDark));
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Preferences.getIntPreference(screen, "appearance"));
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    assertTrue(screen.isFinishing());
    assertEquals(AppearanceActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    AppearanceActivity again = launch(AppearanceActivity.class);
    assertEquals(View.VISIBLE, again.findViewById(R.id.imageDarkMode).getVisibility());
    assertEquals(View.INVISIBLE, again.findViewById(R.id.imageAutoAppearance).getVisibility());
    click(again.findViewById(R.id.layoutDark));
    assertFalse(again.isFinishing());
    assertNull(shadowOf(again).getNextStartedActivity());
  }
}
