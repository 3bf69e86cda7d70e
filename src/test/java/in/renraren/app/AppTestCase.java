package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import in.renraren.app.utilities.Preferences;
import in.renraren.backend.BackendServer;
import in.renraren.backend.Store;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host for the app's tests: one backend replacement for the whole run, with ApiClient's
 * setting pointed at it, and helpers that click as a user would and wait for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected static BackendServer backend;
  private static final List<ActivityController<?>> screens = new ArrayList<>();
  private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

  @Before
  public void startBackend() {
    if (backend == null) {
      backend = BackendServer.start();
      System.setProperty("renraren.api.url", backend.baseUrl());
      System.setProperty("renraren.fcm.url", backend.baseUrl() + "fcm/");
    }
    installProviders();
  }

  /**
   * Installs the merged manifest's content providers, as Android does when the app starts, but for
   * FileProvider: getUriForFile reads its paths on demand, and attaching it would keep the first
   * test's storage folder as its root for the whole run.
   */
  @SuppressWarnings("unchecked")
  private static void installProviders() {
    Context context = RuntimeEnvironment.getApplication();
    try {
      PackageInfo app = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
      for (ProviderInfo provider : app.providers) {
        if (provider.name.equals(FileProvider.class.getName())) {
          continue;
        }
        Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
      }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Closes the screens a test opened, as Android would when the task goes. */
  @After
  public void closeScreens() {
    for (ActivityController<?> screen : screens) {
      screen.close();
    }
    screens.clear();
  }

  @After
  public void setTheClockBack() {
    TimeZone.setDefault(DEVICE_ZONE);
  }

  /** Sets the clock of the app and the backend to a time of day today, by the device's time zone. */
  protected static void clockAt(int hour, int minute) {
    long minutesToday = System.currentTimeMillis() / 60_000 % (24 * 60);
    int offset = Math.floorMod(hour * 60 + minute - minutesToday + 12 * 60, 24 * 60) - 12 * 60;
    TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
  }

  /** Closes one screen, as Android does once it has finished (back). */
  protected static void close(Activity screen) {
    for (ActivityController<?> controller : screens) {
      if (controller.get() == screen) {
        controller.close();
        screens.remove(controller);
        return;
      }
    }
  }

  /** Opens a screen as Android would start it. */
  protected static <T extends Activity> T launch(Class<T> screen) {
    return launch(screen, null);
  }

  protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    screens.add(controller);
    return controller.get();
  }

  /** Opens the screen an intent names, as Android would start it. */
  @SuppressWarnings("unchecked")
  protected static Activity launch(Intent intent) {
    try {
      return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Lets the screen's requests to the backend come back, for about a second. */
  protected static void settle() {
    long end = System.currentTimeMillis() + 1000;
    waitUntil(() -> System.currentTimeMillis() > end);
  }

  /** Stores the session of a seed user as the sign-in screens do, with the address they choose. */
  protected static void signIn(String mobile) {
    Context context = RuntimeEnvironment.getApplication();
    Store.User user = backend.store().userByMobile(mobile);
    Preferences.setBooleanPreference(context, "is_signed_in", true);
    Preferences.setStringPreference(context, "id", String.valueOf(user.id));
    Preferences.setStringPreference(context, "first_name", user.firstName);
    Preferences.setStringPreference(context, "last_name", user.lastName);
    Preferences.setStringPreference(context, "mobile", user.mobile);
    Preferences.setStringPreference(context, "email", user.email);
    Preferences.setStringPreference(context, "profile_picture", user.profilePicture);
    Preferences.setStringPreference(context, "is_location_selected", user.isLocationSelected);
    Preferences.setBooleanPreference(context, "is_selected_location_loaded", false);
  }

  /** Waits for the screen to start another of the app's screens (not a system one) and checks which. */
  protected static Intent nextStarted(Activity activity, Class<?> screen) {
    waitUntil(() -> {
      Intent next = shadowOf(activity).peekNextStartedActivity();
      if (next != null && next.getComponent() == null) {
        shadowOf(activity).getNextStartedActivity(); // such as a permission request
        return false;
      }
      return next != null;
    });
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** Waits for the newest dialog to show and returns its message. */
  protected static String dialogMessage() {
    waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  /** Clicks a view and lets the main looper run what the click posted. */
  protected static void click(View view) {
    view.performClick();
    idle();
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** Runs the main looper until the condition holds, as callbacks from the backend arrive. */
  protected static void waitUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      idle();
    }
  }
}
