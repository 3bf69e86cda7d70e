package in.renraren.app;

import android.content.Context;
import android.widget.TextView;

import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import org.robolectric.RuntimeEnvironment;

/** A signed-in user of its own for each test, and what the payment and profile tests read. */
public abstract class UserTestCase extends AppTestCase {

  /** Registers a new user on the backend and signs the device in as that user; returns its id. */
  protected static String signInNewUser(String mobile, String email) {
    Store.User user = new Store.User();
    user.mobile = mobile;
    user.firstName = "Meera";
    user.lastName = "Iyer";
    backend.store().addPendingRegistration(user);
    String id = String.valueOf(backend.store().completeRegistration(mobile).id);
    Context context = RuntimeEnvironment.getApplication();
    Preferences.setStringPreference(context, "id", id);
    Preferences.setStringPreference(context, "first_name", "Meera");
    Preferences.setStringPreference(context, "last_name", "Iyer");
    if (!email.isEmpty()) Preferences.setStringPreference(context, "email", email);
    return id;
  }

  /** An address the user saved earlier; the last one saved is selected. */
  protected static void saveAddress(String userId, String type, String house, String text, String latitude, String longitude) {
    Store.Address a = new Store.Address();
    a.userId = userId;
    a.type = type;
    a.houseNo = house;
    a.contactDetail = "Meera Iyer";
    a.address = text;
    a.latitude = latitude;
    a.longitude = longitude;
    backend.store().addAndSelectAddress(a);
  }

  /** Types the text one key at a time, as a keyboard would. */
  protected static void type(TextView input, String text) {
    for (char c : text.toCharArray()) {
      input.append(String.valueOf(c));
    }
    idle();
  }
}
