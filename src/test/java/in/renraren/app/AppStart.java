package in.renraren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: Robolectric is the app's host. Starts the backend replacement, launches the
 * launcher as Android would, follows the screens it starts and prints the one that shows with its
 * visible texts. With -Drenraren.start.mobile=<a seed user's mobile> the device holds that user's
 * session, as the sign-in screens store it.
 */
public class AppStart extends AppTestCase {
  @Test
  public void start() {
    String mobile = System.getProperty("renraren.start.mobile");
    if (mobile != null) {
      signIn(mobile);
    }
    Activity screen = launch(SplashActivity.class);
    for (int i = 0; i < 5; i++) {
      Intent next = shadowOf(screen).getNextStartedActivity();
      while (next != null && next.getComponent() == null) {
        next = shadowOf(screen).getNextStartedActivity(); // a system screen, such as a permission request
      }
      if (next == null) {
        break;
      }
      screen = launch(next);
      settle();
    }
    System.out.println("Screen: " + screen.getClass().getSimpleName());
    print(screen.getWindow().getDecorView());
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog:");
      print(dialog.getWindow().getDecorView());
    }
  }

  private static void print(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      if (text.getText().length() > 0) {
        System.out.println("  " + text.getText());
      } else if (view instanceof EditText && text.getHint() != null) {
        System.out.println("  [" + text.getHint() + "]");
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
