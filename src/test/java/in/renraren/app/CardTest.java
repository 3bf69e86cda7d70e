/*
 * Walks the card screen from the payment options: a validation toast for each field in turn,
 * number and expiry formatting while typing, saving the card through its confirmation dialog, and
 * picking the saved card on a later visit. Along the way it checks that the saved record's temp1
 * does not contain the card number's digits and that the CVV reaches the payment screen's result.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.renraren.app.models.CardsResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay by card: add one, save it, and pick it from the saved cards next time. */
public class CardTest extends UserTestCase {

  @Test
  public void addsSavesAndPicksACard() {
    String userId = signInNewUser("7000000302", "meera@example.in");
    PaymentModeActivity payment = PaymentModeTest.openPaymentModes("1", "1");
    click(payment.findViewById(R.id.text_credit_debit_card));
    IntentForResult toCard = shadowOf(payment).getNextStartedActivityForResult();
    CardActivity screen = launch(CardActivity.class, toCard.intent);
    // A new user has no saved cards, so the screen shows its saved-card error once the backend
    // answers.
    waitUntil(() -> screen.findViewById(R.id.text_saved_card_error).getVisibility() == View.VISIBLE);

    click(screen.findViewById(R.id.text_button_add_card));
    // With nothing entered, the card number is the first field checked.
    assertEquals("Please enter valid card number", ShadowToast.getTextOfLatestToast());
    EditText number = screen.findViewById(R.id.input_card_number);
    type(number, "4111111111111111");
    // Typing groups the digits in fours.
    assertEquals("4111 1111 1111 1111", number.getText().toString());
    EditText expiry = screen.findViewById(R.id.input_expiration);
    type(expiry, "1230");
    // Four digits are shown as MM/YY but still rejected; the saved row later reads 12/2030, so the
    // accepted form carries a four-digit year.
    assertEquals("12/30", expiry.getText().toString());
    click(screen.findViewById(R.id.text_button_add_card));
    assertEquals("Please enter valid expiration detail", ShadowToast.getTextOfLatestToast());
    expiry.setText("");
    // Cleared first so the six new digits are not appended to the earlier four.
    type(expiry, "122030");
    type(screen.findViewById(R.id.input_cvv), "123");
    click(screen.findViewById(R.id.text_button_add_card));
    // With number, expiry and CVV accepted, the name is the next field checked.
    assertEquals("Cardholder name is required", ShadowToast.getTextOfLatestToast());
    type(screen.findViewById(R.id.input_name_on_card), "meera iyer");

    // Turns on saving, so adding the card stores it through the backend and shows the confirmation
    // dialog before the card is returned.
    click(screen.findViewById(R.id.text_save_card));
    click(screen.findViewById(R.id.text_button_add_card));
    assertEquals("Your card details has been saved securely.", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    CardsResponse.Card added = (CardsResponse.Card) shadowOf(screen).getResultIntent().getSerializableExtra("card");
    assertEquals("4111 1111 1111 1111", added.getNumber());
    // The cardholder name is returned in upper case.
    assertEquals("MEERA IYER", added.getNameOnCard());
    // The number is not kept as plain digits in the stored card's temp1.
    assertFalse(backend.store().cardsOf(userId).get(0).temp1.contains("4111"));
    shadowOf(payment).receiveResult(toCard.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    // Card payment comes back as mode 5, and the returned card still carries the CVV typed in.
    assertEquals(5, shadowOf(payment).getResultIntent().getIntExtra("paymentMode", 0));
    assertEquals("123", ((CardsResponse.Card) shadowOf(payment).getResultIntent().getSerializableExtra("card")).getCVV());

    CardActivity next = launch(CardActivity.class);
    RecyclerView saved = next.findViewById(R.id.saved_cards_recycler_view);
    // Saved cards load from the backend, so the test waits for the one row.
    waitUntil(() -> saved.getChildCount() == 1);
    View row = saved.getChildAt(0);
    // The saved row masks the two middle groups of the number.
    assertEquals("4111 •••• •••• 1111", ((TextView) row.findViewById(R.id.text_card_number)).getText().toString());
    assertEquals("12/2030", ((TextView) row.findViewById(R.id.text_expiration)).getText().toString());
    click(row.findViewById(R.id.layout_card_item));
    CardsResponse.Card picked = (CardsResponse.Card) shadowOf(next).getResultIntent().getSerializableExtra("card");
    // Picking the row returns the full number, not the masked text.
    assertEquals("4111 1111 1111 1111", picked.getNumber());
  }
}
