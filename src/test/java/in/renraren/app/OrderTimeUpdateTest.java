/*
 * Puts orders in the store with estimated times that started half an hour ago, opens the orders
 * list, and waits for the list to send new times to the backend and show them. The second test
 * scrolls the expired row into and out of view before the backend answers, then checks that each
 * row still shows its own order's time.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import in.renraren.backend.Store;

import java.io.IOException;
import java.util.Date;

import org.junit.Test;

/** The orders list's countdowns: when one runs out, the list asks the backend for a new time (UpdatePreparationTime). */
public class OrderTimeUpdateTest extends AppTestCase {

  @Test
  public void expiredCountdownsSendNewTimesForTheOrder() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    Date halfAnHourAgo = new Date(System.currentTimeMillis() - 30 * 60 * 1000);
    Store.Order preparing = OrderFixtures.placeOrder(store, user, "1");
    store.setOrderStatus(preparing.id, "2");
    // Preparation 5 and delivery 20 minutes, counted from half an hour ago, have both run out by
    // the time the list loads.
    store.setOrderTimes(preparing.id, "5", "20", halfAnHourAgo);
    Store.Order onTheWay = OrderFixtures.placeOrder(store, user, "1");
    store.setOrderStatus(onTheWay.id, "3");
    store.setOrderTimes(onTheWay.id, "10", "10", halfAnHourAgo);

    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    // Preparation ran out: one minute less is asked for; delivery ran out with no rider: five minutes.
    waitUntil(() -> store.order(preparing.id).preparationTime.equals("4") && store.order(onTheWay.id).totalDeliveryTime.equals("5"));
    // Rows are newest first, so the preparing order, placed first, is row 1. Its 24 minutes is the
    // new preparation time of 4 plus the unchanged 20. The order on the way shows the 5 minutes
    // sent.
    waitUntil(() -> text(row(list, 1), R.id.text_estimated_delivery_time_value).equals("24 Minutes")
        && text(row(list, 0), R.id.text_estimated_delivery_time_value).equals("5 Minutes"));
    assertEquals("20", store.order(preparing.id).totalDeliveryTime);
  }

  @Test
  public void scrollingPastARowWhoseTimeRanOutKeepsEachOrdersTimes() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    Store.Order late = OrderFixtures.placeOrder(store, user, "1");
    store.setOrderStatus(late.id, "2");
    store.setOrderTimes(late.id, "5", "20", new Date(System.currentTimeMillis() - 30 * 60 * 1000));
    for (int i = 0; i < 4; i++) {
      Store.Order cooking = OrderFixtures.placeOrder(store, user, "1");
      store.setOrderStatus(cooking.id, "2");
      store.setOrderTimes(cooking.id, "20", "15", new Date());
    }

    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    // The user flicks down to the oldest order, whose time ran out, and back up before the backend answers.
    list.scrollBy(0, 100_000);
    list.scrollBy(0, -100_000);
    waitUntil(() -> store.order(late.id).preparationTime.equals("4"));
    settle();
    for (int i = 0; i < 4; i++) {
      // Each of the four newer orders started now with 20 and 15 minutes, shown as 35. The late
      // order, placed first, is the last row and shows 24 once its preparation time drops from 5
      // to 4.
      assertEquals("row " + i, "35 Minutes", text(row(list, i), R.id.text_estimated_delivery_time_value));
    }
    assertEquals("24 Minutes", text(row(list, 4), R.id.text_estimated_delivery_time_value));
  }
}
