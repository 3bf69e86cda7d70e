package in.renraren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import in.renraren.backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host for the app's tests: one backend replacement for the whole run, with ApiClient's
 * setting pointed at it, and helpers that click as a user would and wait for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected static BackendServer backend;
  private static final List<ActivityController<?>> screens = new ArrayList<>();

  @Before
  public void startBackend() {
    if (backend == null) {
      backend = BackendServer.start();
      System.setProperty("renraren.api.url", backend.baseUrl());
      System.setProperty("renraren.fcm.url", backend.baseUrl() + "fcm/");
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

  /** Opens a screen as Android would start it. */
  protected static <T extends Activity> T launch(Class<T> screen) {
    return launch(screen, null);
  }

  protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    screens.add(controller);
    return controller.get();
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
