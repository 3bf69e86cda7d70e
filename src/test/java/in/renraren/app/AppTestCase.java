package in.renraren.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import in.renraren.backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host for the app's tests: one backend replacement for the whole run, with ApiClient's
 * setting pointed at it, and helpers that click as a user would and wait for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected static BackendServer backend;

  @Before
  public void startBackend() {
    if (backend == null) {
      backend = BackendServer.start();
      System.setProperty("renraren.api.url", backend.baseUrl());
      System.setProperty("renraren.fcm.url", backend.baseUrl() + "fcm/");
    }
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
