/*
 * Drives the payment-mode screen the way the cart opens it, with a grand total, a cash-on-delivery
 * flag and an order type as extras, and checks what each choice returns. openPaymentModes builds
 * that intent, launches the screen and waits for its scroll view to show, so each test starts from
 * a loaded screen. Each test signs a user in first. One follows the Paytm path, which needs a
 * wallet/UPI choice and a profile email; the other checks when cash on delivery is offered.
 * Results are read from the finishing activity's result code and intent.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.renraren.app.utilities.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choose how to pay, as the cart starts the screen. */
public class PaymentModeTest extends UserTestCase {

  /**
   * Returns only once the scroll view is visible, so callers never read views before the screen
   * has loaded. The 250.5 total is shown as "Total: ₹250.50", with two decimal places.
   */
  static PaymentModeActivity openPaymentModes(String cashOnDelivery, String orderType) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentModeActivity.class)
        .putExtra("grandTotal", 250.5)
        .putExtra("cashOnDelivery", cashOnDelivery)
        .putExtra("orderType", orderType);
    PaymentModeActivity screen = launch(PaymentModeActivity.class, intent);
    waitUntil(() -> screen.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
    return screen;
  }

  @Test
  public void choosesUpiWithPaytmOnceTheProfileHasAnEmail() {
    signInNewUser("7000000301", "");
    PaymentModeActivity screen = openPaymentModes("1", "1");
    assertEquals("Total: ₹250.50", ((TextView) screen.findViewById(R.id.text_grand_total)).getText().toString());

    // Tapping Paytm before choosing wallet or UPI only shows a toast and leaves the screen open.
    click(screen.findViewById(R.id.text_paytm));
    assertEquals("Select WALLET / UPI", ShadowToast.getTextOfLatestToast());
    // The Google Pay option is hidden while wallet is chosen and shown once UPI is chosen.
    click(screen.findViewById(R.id.radioWallet));
    assertEquals(View.GONE, screen.findViewById(R.id.text_google_pay).getVisibility());
    click(screen.findViewById(R.id.radioUPI));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.text_google_pay).getVisibility());

    // The user signed in with an empty email, so Paytm is refused with a dialog whose positive
    // button opens profile editing.
    click(screen.findViewById(R.id.text_paytm));
    assertEquals("Please update your email in profile before selecting payment mode.", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertEquals(EditProfileActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    // Once the email preference is set, the same tap finishes the screen with RESULT_OK,
    // paymentMode 2 and selectedMode 1 for the UPI choice.
    Preferences.setStringPreference(screen.getApplicationContext(), "email", "meera@example.in");
    click(screen.findViewById(R.id.text_paytm));
    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("paymentMode", 0));
    assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("selectedMode", 0));
  }

  @Test
  public void offersCashOnDeliveryOnlyWhereTheUserAndTheOrderAllowIt() {
    signInNewUser("7000000311", "meera@example.in");
    // Cash on delivery stays hidden when the cart's flag is "0" or the order type is "2"; it needs
    // "1" for both.
    assertEquals(View.GONE, openPaymentModes("0", "1").findViewById(R.id.text_cash_on_delivery).getVisibility());
    assertEquals(View.GONE, openPaymentModes("1", "2").findViewById(R.id.text_cash_on_delivery).getVisibility());
    PaymentModeActivity allowed = openPaymentModes("1", "1");
    assertEquals(View.VISIBLE, allowed.findViewById(R.id.text_cash_on_delivery).getVisibility());
    click(allowed.findViewById(R.id.text_cash_on_delivery));
    // Choosing cash on delivery returns paymentMode 7.
    assertEquals(7, shadowOf(allowed).getResultIntent().getIntExtra("paymentMode", 0));

    // The seed blocks cash on delivery for user 2.
    Preferences.setStringPreference(allowed.getApplicationContext(), "id", "2");
    // Only the stored id changed, and the option is hidden again, so the check follows the id held
    // in preferences.
    assertEquals(View.GONE, openPaymentModes("1", "1").findViewById(R.id.text_cash_on_delivery).getVisibility());
  }
}
