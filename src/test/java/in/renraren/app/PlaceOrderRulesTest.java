package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import in.renraren.app.models.PlaceOrderResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.backend.Store;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;

/** NewPlaceOrder as the cart will post it: what the backend refuses, and the money it computes itself. */
public class PlaceOrderRulesTest extends AppTestCase {

  @Test
  public void refusesIncompleteOrdersAndComputesTheTotals() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    HashMap<String, String> form = new HashMap<>();
    form.put("user_id", user);
    form.put("restaurant_id", "1");
    form.put("branch_id", "1");
    form.put("items", "[]");
    form.put("order_option", "1");
    form.put("delivery_option", "1");
    form.put("payment_mode", "7");
    assertEquals("Your cart is empty", place(form).getMessage());

    form.put("items", "[{\"id\":\"11\",\"name\":\"Masala Tea\",\"sizeTitle\":\"Small\",\"price\":\"40.00\",\"quantity\":\"3\",\"total\":\"1.00\"}]");
    assertEquals("Choose a delivery address", place(form).getMessage());
    form.put("order_option", "2");
    form.put("delivery_option", "2");
    assertEquals("Choose a date and a time", place(form).getMessage());
    form.put("delivery_option", "1");
    form.put("user_id", "N/A");
    assertFalse(place(form).isSuccess());

    form.put("user_id", user);
    form.put("tax_and_charges", "6.00");
    form.put("delivery_fees", "30.00");
    form.put("discount", "10.00");
    Store.Order order = store.order(place(form).getOrderId());
    assertEquals("120.00", order.items.get(0).total);
    assertEquals("0.00", order.deliveryFees);
    assertEquals("116.00", order.grandTotal);
    assertEquals("0", order.status);
  }

  private static PlaceOrderResponse place(HashMap<String, String> form) throws IOException {
    return ApiClient.getClient().create(ApiService.class).placeOrder(form).execute().body();
  }
}
