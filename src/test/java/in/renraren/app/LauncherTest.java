package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** The launcher routes a new user to the sign-in chooser and a signed-in user to the home screen. */
public class LauncherTest extends AppTestCase {

  @Test
  public void routesANewUserToTheChooser() {
    SplashActivity splash = launch(SplashActivity.class);
    assertEquals(ChooseSignInActivity.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void routesASignedInUserToTheHomeScreen() {
    signIn("9876543210");
    SplashActivity splash = launch(SplashActivity.class);
    MainActivity home = (MainActivity) launch(shadowOf(splash).getNextStartedActivity());
    settle();
    assertEquals(false, home.isFinishing());
  }
}
