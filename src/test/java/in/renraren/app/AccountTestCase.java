package in.renraren.app;

import android.app.Activity;
import android.widget.EditText;

import in.renraren.app.utilities.Preferences;

import org.robolectric.RuntimeEnvironment;

/** What the account tests share: the launcher's way in, the screen a screen starts, the code boxes. */
public abstract class AccountTestCase extends UserTestCase {

  /** The sign-in chooser, as the launcher opens it for a signed-out device. */
  protected static ChooseSignInActivity chooserFromTheLauncher() {
    return (ChooseSignInActivity) launch(nextStarted(launch(SplashActivity.class), ChooseSignInActivity.class));
  }

  /** Types the code into the four boxes of a verification screen. */
  protected static void typeCode(Activity activity, String code) {
    int[] inputs = {R.id.input_code_digit_1, R.id.input_code_digit_2, R.id.input_code_digit_3, R.id.input_code_digit_4};
    for (int i = 0; i < inputs.length; i++) {
      EditText input = activity.findViewById(inputs[i]);
      input.setText("");
      type(input, code.substring(i, i + 1));
    }
  }

  /** A code that is not this one. */
  protected static String otherThan(String code) {
    return (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);
  }

  protected static String pref(String key) {
    return Preferences.getStringPreference(RuntimeEnvironment.getApplication(), key);
  }

  protected static boolean signedIn() {
    return Preferences.getBooleanPreference(RuntimeEnvironment.getApplication(), "is_signed_in");
  }
}
