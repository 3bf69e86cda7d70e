/*
 * Drives the orders list against the backend store. One test places nine orders in different
 * statuses, checks each row's layout, text and buttons, and then cancels the newest. Another
 * checks that a cancel the backend refuses leaves the order unchanged, and a third checks the
 * empty state. The helpers text and next are shared with the other order tests.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.placeOrder;
import static in.renraren.app.OrderFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.renraren.app.models.OrdersResponse;
import in.renraren.backend.Store;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** List my orders, each status in its own row, with the actions each row offers. */
public class OrdersTest extends AppTestCase {

  @Test
  public void listsEveryKindOfOrderWithItsActions() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    Store.Order[] o = new Store.Order[9];
    // Each pair gives the order option ("1" delivery, "2" pickup) and the status to set, where "0"
    // leaves the status as placed. The list shows newest first, so o[8] is row 0 and o[0] is row
    // 8.
    String[][] plan = {{"1", "5"}, {"2", "5"}, {"1", "4"}, {"2", "4"}, {"2", "3"}, {"1", "3"}, {"1", "2"}, {"2", "0"}, {"1", "0"}};
    for (int i = 0; i < plan.length; i++) {
      o[i] = placeOrder(store, user, plan[i][0]);
      if (!plan[i][1].equals("0")) store.setOrderStatus(o[i].id, plan[i][1]);
    }
    // Only o[5], shown in row 3, gets a rider, and its number is the one the call button dials.
    store.setRider(o[5].id, "9000000009", "");

    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    // Newest first: pending, self-pickup pending, preparing, on the way, ready for pickup,
    // picked up, delivered, self-pickup cancelled, cancelled; each has its own layout.
    int[] types = {1, 5, 2, 2, 6, 8, 4, 7, 3};
    for (int i = 0; i < types.length; i++) {
      assertEquals("row " + i, types[i], list.getAdapter().getItemViewType(i));
    }
    View pending = row(list, 0);
    assertEquals("#" + o[8].displayId, text(pending, R.id.text_order_id));
    assertEquals("Masala Tea (Small) x 2, Butter Toast x 1", text(pending, R.id.text_order_items));
    // ₹177.00 is 140.00 of items plus 7.00 tax and 30.00 delivery. The pickup order in row 1 shows
    // 147.00 because it has no delivery fee.
    assertEquals("₹177.00", text(pending, R.id.text_grand_total));
    assertEquals("₹147.00", text(row(list, 1), R.id.text_grand_total));
    assertEquals("Gandhi Nagar Main Road, Brahmapur, Odisha", text(row(list, 1), R.id.text_pickup_address));
    // Row 2 is the preparing order, which has no rider, so its call button is hidden.
    assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.text_button_call_rider).getVisibility());
    assertEquals("Order is ready", text(row(list, 4), R.id.text_self_pickup_in));

    // Each next() consumes the oldest recorded start, so every click here is followed by its own
    // next() in the same order.
    click(row(list, 0).findViewById(R.id.textButtonTrack));
    assertEquals(o[8].displayId, next(orders, WebViewActivity.class).getStringExtra("order_id"));
    click(row(list, 2).findViewById(R.id.orderLayout));
    OrdersResponse.Order shown = (OrdersResponse.Order) next(orders, OrderDetailsActivity.class).getSerializableExtra("order");
    assertEquals(o[6].displayId, shown.getOrderId());
    click(row(list, 3).findViewById(R.id.text_button_call_rider));
    Intent dial = shadowOf(orders).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:9000000009", dial.getData().toString());
    click(row(list, 1).findViewById(R.id.text_directions));
    assertEquals("com.google.android.apps.maps", shadowOf(orders).getNextStartedActivity().getComponent().getPackageName());
    click(row(list, 6).findViewById(R.id.text_button_rate));
    Intent rate = next(orders, RateFoodActivity.class);
    assertEquals(o[2].id, rate.getStringExtra("orderId"));
    assertEquals("1", rate.getStringExtra("restaurantId"));
    assertEquals(6, rate.getIntExtra("position", -1));
    click(row(list, 8).findViewById(R.id.text_button_support));
    Intent support = next(orders, ChatActivity.class);
    assertEquals("Support For #" + o[0].displayId, support.getStringExtra("title"));
    assertEquals(o[0].id, support.getStringExtra("orderId"));
    assertEquals("3", support.getStringExtra("chatType"));

    // Confirming the dialog and waiting for the toast turns the row into type 3, the cancelled
    // layout, and the store then holds status "5".
    click(row(list, 0).findViewById(R.id.text_button_cancel));
    assertEquals("Do you want to cancel the order?", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    waitUntil(() -> "Order has been successfully cancelled".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    assertEquals(3, list.getAdapter().getItemViewType(0));
    assertEquals("5", store.order(o[8].id).status);
  }

  @Test
  public void anOrderTheRestaurantConfirmedCanNoLongerBeCancelled() throws IOException {
    Store store = backend.store();
    Store.Order order = placeOrder(store, OrderFixtures.signInNewUser(store), "2");
    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    // The status changes only after the list has loaded, so the row still offers cancel but the
    // backend refuses it.
    store.setOrderStatus(order.id, "1");

    click(row(list, 0).findViewById(R.id.text_button_cancel));
    assertEquals("Are you sure you want to cancel this order?", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertEquals("Unable to cancel order", dialogMessage());
    assertEquals("1", store.order(order.id).status);
  }

  @Test
  public void aNewUserHasNoOrdersYet() {
    OrderFixtures.signInNewUser(backend.store());
    OrdersActivity orders = launch(OrdersActivity.class);
    TextView error = orders.findViewById(R.id.text_orders_error);
    // The error text is filled in only once the backend answers, so the test waits for it to be
    // non-empty.
    waitUntil(() -> error.getText().length() > 0);
    assertEquals("No order yet", error.getText().toString());
    assertNull(((RecyclerView) orders.findViewById(R.id.ordersRecyclerView)).getAdapter());
  }

  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Takes the oldest unconsumed start from the activity's shadow and asserts that it targets the
   * given screen class before returning it.
   */
  static Intent next(android.app.Activity activity, Class<?> screen) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return intent;
  }

}
