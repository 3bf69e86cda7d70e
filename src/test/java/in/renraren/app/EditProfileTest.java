/*
 * Drives the profile editor as a signed-in user would. The screen opens with the stored first name
 * filled in. Save is refused first for a blank name and then for a malformed email. A picture is
 * then picked through the system chooser. A final save writes the name, email and picture URL to
 * preferences and to the backend store. The picture is then fetched back from that URL and
 * compared byte for byte with the file that was picked.
 */
package in.renraren.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import in.renraren.app.utilities.Preferences;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit the profile: name, email and a picture from the gallery. */
public class EditProfileTest extends UserTestCase {

  @Test
  public void updatesNameEmailAndPicture() throws Exception {
    String userId = signInNewUser("7000000305", "");
    EditProfileActivity screen = launch(EditProfileActivity.class);
    EditText firstName = screen.findViewById(R.id.input_first_name);
    EditText email = screen.findViewById(R.id.input_email);
    assertEquals("Meera", firstName.getText().toString());

    // A lone space still draws the missing-name toast, so whitespace alone counts as no name.
    firstName.setText(" ");
    click(screen.findViewById(R.id.text_button_save));
    assertEquals("Enter first name", ShadowToast.getTextOfLatestToast());
    firstName.setText("Meenakshi");
    email.setText("meenakshi@");
    click(screen.findViewById(R.id.text_button_save));
    assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
    email.setText("meenakshi@example.in");

    click(screen.findViewById(R.id.text_change_picture));
    // The tap starts a chooser, and the real pick request travels inside it as EXTRA_INTENT, so
    // the test unwraps it to check the action.
    IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
    Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    // The file's content has no meaning of its own; it only has to come back unchanged from the
    // served URL at the end.
    File picture = File.createTempFile("profile", ".jpg");
    byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, (byte) 0xFF, (byte) 0xD9};
    Files.write(picture.toPath(), bytes);
    // The result is delivered against the chooser intent, because that is the intent the screen
    // started for a result; its data URI points at the temporary file.
    shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

    click(screen.findViewById(R.id.text_button_save));
    assertEquals("Your profile has been updated", dialogMessage());
    // Only confirming the success dialog closes the screen, so isFinishing is checked after this
    // tap and not before.
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(screen.isFinishing());
    Context context = screen.getApplicationContext();
    assertEquals("Meenakshi", Preferences.getStringPreference(context, "first_name"));
    assertEquals("meenakshi@example.in", Preferences.getStringPreference(context, "email"));
    String pictureUrl = Preferences.getStringPreference(context, "profile_picture");
    // The picture URL saved on the device and the URL in the user's backend record must be the
    // same string.
    assertEquals(pictureUrl, backend.store().userById(userId).profilePicture);
    // The stream is read over the network from the saved URL, so the upload is checked end to end
    // rather than trusting the stored value.
    try (InputStream served = new URL(pictureUrl).openStream()) {
      assertArrayEquals(bytes, served.readAllBytes());
    }
  }
}
