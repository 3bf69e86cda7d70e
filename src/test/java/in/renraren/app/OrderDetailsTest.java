/*
 * Places a cash-on-delivery order, opens its details from the orders list and checks the figures
 * shown there. A status broadcast then changes the order while the details are open. The back
 * button returns that status as the activity result, and handing that result to the list changes
 * the order's row layout.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import in.renraren.backend.Store;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An order's details, and the status they hand back to the list. */
public class OrderDetailsTest extends AppTestCase {

  @Test
  public void showsTheOrderAndHandsBackItsNewStatus() throws IOException {
    Store store = backend.store();
    Store.Order order = OrderFixtures.placeOrder(store, OrderFixtures.signInNewUser(store), "1");
    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    click(row(list, 0).findViewById(R.id.orderLayout));
    // The click only records a start request, so its intent is taken here. It is used to build the
    // details screen and, later, to match the result back to the list.
    Intent open = OrdersTest.next(orders, OrderDetailsActivity.class);

    ActivityController<OrderDetailsActivity> controller = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup();
    OrderDetailsActivity details = controller.get();
    android.view.View screen = details.getWindow().getDecorView();
    assertEquals("Order #" + order.displayId, text(screen, R.id.text_title));
    assertEquals("Pending", text(screen, R.id.text_status));
    assertEquals("Meera 7400000000, Flat 4B, 7 Residency Road, Bengaluru", text(screen, R.id.text_delivery_to));
    assertEquals("Delivery\nAs soon as it possible", text(screen, R.id.text_order_type));
    assertEquals("₹7.00", text(screen, R.id.text_tax_and_charges));
    assertEquals("₹30.00", text(screen, R.id.text_delivery_fees));
    // ₹177.00 is 140.00 of items (two teas at 40.00 plus a toast at 60.00), plus the 7.00 tax and
    // the 30.00 delivery fee.
    assertEquals("₹177.00", text(screen, R.id.text_total));
    assertEquals("Cash on Delivery", text(screen, R.id.text_payment_details));
    RecyclerView items = details.findViewById(R.id.items_recycler_view);
    // The first item row is the tea line: quantity 2 at 40.00 gives 80.00.
    assertEquals("x 2", text(row(items, 0), R.id.text_quantity));
    assertEquals("₹80.00", text(row(items, 0), R.id.text_total_price));

    // The restaurant confirms while the details are open; the notification service broadcasts it.
    store.setOrderStatus(order.id, "1");
    Intent update = new Intent("in.renraren.app.services.ORDER_UPDATE");
    update.putExtra("orderId", order.id);
    update.putExtra("orderStatus", "1");
    // The broadcast carries the order id and status the store now holds. idle() runs the main
    // looper so the receiver handles the broadcast before back is pressed.
    LocalBroadcastManager.getInstance(details).sendBroadcast(update);
    idle();
    click(details.findViewById(R.id.image_back));
    assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    Intent result = shadowOf(details).getResultIntent();
    assertEquals("1", result.getStringExtra("orderStatus"));

    shadowOf(orders).receiveResult(open, Activity.RESULT_OK, result);
    idle();
    // The row showed the pending layout, type 1, when the list loaded. After the returned status
    // "1" it takes type 2, which has no cancel button.
    assertEquals(2, list.getAdapter().getItemViewType(0));
    assertEquals(null, row(list, 0).findViewById(R.id.text_button_cancel));
  }
}
