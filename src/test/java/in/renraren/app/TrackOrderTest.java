/*
 * Tapping track on an order row must yield an intent that opens WebViewActivity titled with the
 * order's display id and loading the backend's track URL for it. The page fetched from that URL
 * must show the order number, the status and the rider set in the store beforehand.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.renraren.backend.Store;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The orders list's "track": an order's tracking page, in WebViewActivity. */
public class TrackOrderTest extends AppTestCase {

  @Test
  public void showsTheOrdersTrackingPage() throws IOException {
    Store store = backend.store();
    Store.Order order = OrderFixtures.placeOrder(store, OrderFixtures.signInNewUser(store), "1");
    store.setOrderStatus(order.id, "3");
    store.setRider(order.id, "9000000011", "");
    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    // Row 0 is only clicked once the list has an adapter.
    waitUntil(() -> list.getAdapter() != null);
    click(row(list, 0).findViewById(R.id.textButtonTrack));
    Intent track = OrdersTest.next(orders, WebViewActivity.class);

    WebViewActivity screen = launch(WebViewActivity.class, track);
    assertEquals("Track Order #" + order.displayId, ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
    String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    assertEquals(backend.baseUrl() + "track?order_id=" + order.displayId, url);
    String page;
    // The URL is fetched from the running backend. The page text is each assertion's message, so a
    // failure shows what was served.
    try (InputStream in = new URL(url).openStream()) {
      page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    assertTrue(page, page.contains("<h1>Order #" + order.displayId + "</h1>"));
    assertTrue(page, page.contains("Status: <b>On the way</b>"));
    assertTrue(page, page.contains("Your rider: 9000000011"));
  }
}
