/*
 * Rates a delivered order end to end: from the orders list's rate button, through the rating
 * screen, to the result handed back to the list, and then checks the review the backend stored.
 * The rating screen refuses an empty submission, accepts a smiley and feedback, confirms with a
 * dialog and finishes with RESULT_OK. The test passes that result to the orders screen itself,
 * because the two activities are driven separately.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hsalf.smilerating.SmileRating;

import in.renraren.backend.Store;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rate the food of a delivered order; the row then shows it as rated. */
public class RateFoodTest extends AppTestCase {

  @Test
  public void ratesADeliveredOrder() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    Store.Order order = OrderFixtures.placeOrder(store, user, "1");
    // Status "4" makes the row offer the rate button.
    store.setOrderStatus(order.id, "4");
    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    click(row(list, 0).findViewById(R.id.text_button_rate));
    Intent open = OrdersTest.next(orders, RateFoodActivity.class);

    RateFoodActivity rate = launch(RateFoodActivity.class, open);
    click(rate.findViewById(R.id.text_button_done));
    assertEquals("Enter feedback", ShadowToast.getTextOfLatestToast());

    SmileRating smiles = rate.findViewById(R.id.smileRating);
    // The fourth smiley, child index 3, is stored as rating "4".
    click(smiles.getChildAt(3));
    ((EditText) rate.findViewById(R.id.inputFeedback)).setText("Hot tea, crisp toast");
    click(rate.findViewById(R.id.text_button_done));
    assertEquals("Thank you for rating your food", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

    // Hands the rating screen's result to the list as if it had returned, and idle then lets the
    // list redraw the row.
    shadowOf(orders).receiveResult(open, Activity.RESULT_OK, shadowOf(rate).getResultIntent());
    idle();
    assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.text_button_rate).getVisibility());
    Store.Review review = store.reviewsOf("1").stream().filter(r -> r.orderId.equals(order.id)).findFirst().get();
    assertEquals("4", review.rating);
    assertEquals("Hot tea, crisp toast", review.text);
    // The order is marked as reviewed on the backend as well.
    assertEquals("1", store.order(order.id).isReviewed);
  }
}
