/*
 * Saves a card through the card screen as a new user, then reads it back from the saved-card list
 * and deletes it, checking the backend store after a cancelled delete and again after a confirmed
 * one.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage saved cards: a card saved while paying reads back here and can be deleted. */
public class ManagePaymentTest extends UserTestCase {

  @Test
  public void listsACardSavedWhilePayingAndDeletesIt() {
    String userId = signInNewUser("7000000304", "meera@example.in");
    CardActivity card = launch(CardActivity.class);
    ((TextView) card.findViewById(R.id.input_card_number)).setText("5500 0000 0000 0004");
    ((TextView) card.findViewById(R.id.input_expiration)).setText("01/2031");
    ((TextView) card.findViewById(R.id.input_cvv)).setText("321");
    ((TextView) card.findViewById(R.id.input_name_on_card)).setText("RAVI K");
    click(card.findViewById(R.id.image_card_check));
    click(card.findViewById(R.id.text_button_add_card));
    assertEquals("Your card details has been saved securely.", dialogMessage());

    ManagePaymentActivity screen = launch(ManagePaymentActivity.class);
    RecyclerView cards = screen.findViewById(R.id.savedCardsRecyclerView);
    // The list fills from the backend after launch, so the test waits for exactly one row before
    // reading it.
    waitUntil(() -> cards.getChildCount() == 1);
    View row = cards.getChildAt(0);
    assertEquals("RAVI K", ((TextView) row.findViewById(R.id.text_name_on_card)).getText().toString());
    // Only the first and last four digits are shown, with the two middle groups replaced by dots:
    // 5500 0000 0000 0004 becomes 5500 •••• •••• 0004.
    assertEquals("5500 •••• •••• 0004", ((TextView) row.findViewById(R.id.text_card_number)).getText().toString());

    click(row.findViewById(R.id.imageDelete));
    assertEquals("Are you sure you want to delete card named RAVI K ?", dialogMessage());
    // The negative button closes the dialog without deleting, so the store still holds the card,
    // and the same row view serves the second attempt.
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
    assertEquals(1, backend.store().cardsOf(userId).size());
    click(row.findViewById(R.id.imageDelete));
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    waitUntil(() -> "Card deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
    // With its only card gone, the screen shows its empty-list error text, and the store confirms
    // the delete reached the backend.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.text_saved_card_error).getVisibility());
    assertTrue(backend.store().cardsOf(userId).isEmpty());
  }
}
