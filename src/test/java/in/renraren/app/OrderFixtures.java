package in.renraren.app;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.renraren.app.models.CartItem;
import in.renraren.app.models.PlaceOrderResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

/** What the order and chat tests start from: a fresh signed-in user and orders placed as the cart posts them. */
final class OrderFixtures {
  private static final AtomicInteger users = new AtomicInteger();

  private OrderFixtures() {
  }

  /** Registers a new user with the backend and signs them in on the device; returns their id. */
  static String signInNewUser(Store store) {
    Store.User profile = new Store.User();
    profile.mobile = String.format("74%08d", users.incrementAndGet());
    profile.firstName = "Meera";
    profile.lastName = "Iyer";
    store.addPendingRegistration(profile);
    String id = String.valueOf(store.completeRegistration(profile.mobile).id);
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "id", id);
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "first_name", "Meera");
    return id;
  }

  /** Places two teas and a toast, paid cash on delivery: option "1" delivers now, "2" is picked up. */
  static Store.Order placeOrder(Store store, String userId, String option) throws IOException {
    HashMap<String, String> form = new HashMap<>();
    form.put("user_id", userId);
    form.put("restaurant_id", "1");
    form.put("branch_id", "1");
    form.put("items", new Gson().toJson(Arrays.asList(item("11", "Masala Tea", "Small", "40.00", "2"),
        item("12", "Butter Toast", "", "60.00", "1"))));
    form.put("order_option", option);
    form.put("delivery_option", "1");
    form.put("address_house_flat_number", "Flat 4B");
    form.put("address_address", "7 Residency Road, Bengaluru");
    form.put("address_contact_details", "Meera 7400000000");
    form.put("address_latitude", "12.9716");
    form.put("address_longitude", "77.5946");
    form.put("tax_and_charges", "7.00");
    form.put("delivery_fees", "30.00");
    form.put("discount", "0");
    form.put("payment_mode", "7");
    PlaceOrderResponse placed = ApiClient.getClient().create(ApiService.class).placeOrder(form).execute().body();
    assertTrue(placed.getMessage(), placed.isSuccess());
    return store.order(placed.getOrderId());
  }

  /** A cart line of one size, as the product screens store it. */
  static CartItem item(String id, String name, String size, String price, String quantity) {
    CartItem item = new CartItem();
    item.setId(id);
    item.setName(name);
    item.setType("1");
    item.setSizeTitle(size);
    item.setSizePosition("0");
    item.setPrice(price);
    item.setQuantity(quantity);
    item.setTotal(String.format(Locale.US, "%.2f", Double.parseDouble(price) * Integer.parseInt(quantity)));
    return item;
  }

  /** The row of the list at this position, scrolled into view. */
  static android.view.View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    AppTestCase.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }
}
