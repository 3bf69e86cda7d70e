/*
 * Plays the role of FCM: each test builds data-message intents and hands them to the app's
 * messaging service, then checks the notifications posted, the screens their taps open, local
 * broadcasts, speech and the backend's stored orders. push turns key/value pairs into a
 * MESSAGING_EVENT intent, and start delivers it through a single service controller that is built
 * on the first call, reused afterwards and destroyed after each test. pushUpdate and pushTimes
 * copy fields from a backend order into the payloads of status and time updates, so the store must
 * be changed before they are called. posted, tap, eta and spoken read results back from the
 * shadowed notification manager and speech engine.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import in.renraren.app.services.MyFirebaseMessagingService;
import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** What each message FCM brings does, and the new token a device registers. The test plays FCM. */
public class PushNotificationTest extends UserTestCase {
  /**
   * Channel ids are checked on every notification read through posted.
   */
  private static final String SUPPORT = "renraren_support_channel_1";
  private static final String ORDERS = "renraren_order_channel_1";
  /**
   * Computed once when the class loads, so it lies thirty minutes before the tests run; order
   * times counted from it have already run out when they are pushed.
   */
  private static final Date HALF_AN_HOUR_AGO = new Date(System.currentTimeMillis() - 30 * 60 * 1000);
  /**
   * Null until the first message; that start creates the service, and every later message in the
   * same test goes to the same instance.
   */
  private ServiceController<MyFirebaseMessagingService> fcm;
  /**
   * Each startCommand gets the next value, so every delivery looks like a separate start of the
   * service.
   */
  private int starts;

  @After
  public void stopService() {
    // Guarded because a test that never pushes leaves the controller null.
    if (fcm != null) fcm.destroy();
  }

  @Test
  public void supportRepliesJoinTheOpenChatOrNotify() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    Store.Order order = OrderFixtures.placeOrder(store, user, "1");
    Store.Order other = OrderFixtures.placeOrder(store, user, "1");
    // With no chat open, an order reply posts on the support channel, titled with the order's
    // display id.
    push("type", "order", "support_type", "3", "orderId", order.id, "displayOrderId", order.displayId, "message", "Your rider is on the way");
    Notification aboutOrder = posted(SUPPORT, "Support For Order #" + order.displayId, "Your rider is on the way");
    // Party support, type "1", posts as "Party Order", and its tap opens the chat with chatType
    // "1".
    push("type", "party", "support_type", "1", "message", "We can cater for 40 guests");
    assertEquals("1", tap(posted(SUPPORT, "Party Order", "We can cater for 40 guests"), ChatActivity.class).getStringExtra("chatType"));

    // The older notification still opens its own order's chat, where the next reply appears.
    Intent open = tap(aboutOrder, ChatActivity.class);
    assertEquals("Support For #" + order.displayId, open.getStringExtra("title"));
    assertEquals("3", open.getStringExtra("chatType"));
    // The test waits for the history load to end before pushing, so the item count it checks
    // starts from the loaded, empty history.
    ChatActivity chat = (ChatActivity) launch(open);
    RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
    waitUntil(() -> chat.findViewById(R.id.progress_bar_chat_history).getVisibility() == View.GONE);
    // With this order's chat open, the reply is added to the open list.
    push("type", "order", "support_type", "3", "orderId", order.id, "displayOrderId", order.displayId, "message", "He is at the gate");
    waitUntil(() -> list.getAdapter().getItemCount() == 1);
    assertEquals("He is at the gate", text(row(list, 0), R.id.textChatMessage));
    // Accepts a date of two, two and four digits, then a 12-hour time from 01 to 12 with AM or PM.
    assertTrue(text(row(list, 0), R.id.textDateTime).matches("\\d\\d-\\d\\d-\\d{4} (0[1-9]|1[0-2]):\\d\\d:\\d\\d [AP]M"));
    // A reply for another order posts a notification and leaves the open chat's count at 1.
    push("type", "order", "support_type", "3", "orderId", other.id, "displayOrderId", other.displayId, "message", "Refund started");
    posted(SUPPORT, "Support For Order #" + other.displayId, "Refund started");
    assertEquals(1, list.getAdapter().getItemCount());
    close(chat);

    // Customer support, type "2", follows the same path, this time with an image in the reply.
    push("type", "support", "support_type", "2", "message", "Which city are you in?");
    Intent customerSupport = tap(posted(SUPPORT, "Customer Support", "Which city are you in?"), ChatActivity.class);
    assertEquals("2", customerSupport.getStringExtra("chatType"));
    ChatActivity support = (ChatActivity) launch(customerSupport);
    RecyclerView messages = support.findViewById(R.id.chatRecyclerView);
    waitUntil(() -> support.findViewById(R.id.progress_bar_chat_history).getVisibility() == View.GONE);
    // The chat_image URL points at the test backend, and the row shows both the text and the
    // image.
    push("type", "support", "support_type", "2", "message", "Here is our menu", "chat_image", picture());
    waitUntil(() -> messages.getAdapter().getItemCount() == 1);
    assertEquals("Here is our menu", text(row(messages, 0), R.id.textChatMessage));
    assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.imageChat).getVisibility());
  }

  @Test
  public void orderUpdatesReachTheOpenOrderScreensAndNotify() throws IOException {
    Store store = backend.store();
    Store.Order order = OrderFixtures.placeOrder(store, OrderFixtures.signInNewUser(store), "1");
    // Status "1" is stored before the list opens, so the list and the details screen start from
    // it.
    store.setOrderStatus(order.id, "1");
    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    waitUntil(() -> list.getAdapter() != null);
    click(row(list, 0).findViewById(R.id.orderLayout));
    // OrdersTest.next returns the intent the list started, and launching it opens the details
    // screen.
    OrderDetailsActivity details = (OrderDetailsActivity) launch(OrdersTest.next(orders, OrderDetailsActivity.class));

    store.setOrderStatus(order.id, "2");
    // Preparation 20 plus delivery 15 gives the 35-minute estimate checked later.
    store.setOrderTimes(order.id, "20", "15", new Date());
    // The update reaches the open details screen, and the notification's tap opens the orders
    // list.
    pushUpdate(store.order(order.id), "Your food is being prepared", "Chai Point has started on your order");
    tap(posted(ORDERS, "Your food is being prepared", "Chai Point has started on your order"), OrdersActivity.class);
    click(details.findViewById(R.id.image_back));
    // Leaving details returns the new status "2" to the list as a result extra.
    assertEquals("2", shadowOf(details).getResultIntent().getStringExtra("orderStatus"));
    close(details);

    // Back on the list, the new times arrive: the row, an ongoing notification and a spoken line.
    pushTimes(store.order(order.id));
    waitUntil(() -> text(row(list, 0), R.id.text_estimated_delivery_time_value).equals("35 Minutes"));
    // The ongoing notification is titled with the raw order id, not the display id.
    assertEquals("Est. Delivery Time: 35 Minutes", eta(order));
    assertEquals("Estimated delivery time is 35 minutes", spoken());
    // A minute later the estimate is refreshed with a new speech engine; the one before is let go.
    TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // One minute of main-looper time brings the refresh that builds a new speech engine.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
    assertTrue(shadowOf(first).isShutdown());

    store.setOrderStatus(order.id, "4");
    // Delivery, status "4", posts two notifications: the status itself and a rating prompt whose
    // tap carries the order and restaurant ids.
    pushUpdate(store.order(order.id), "Delivered", "Enjoy your meal");
    Intent rate = tap(posted(ORDERS, "Rate The Food", "Your rating helps others make better choices"), RateFoodActivity.class);
    assertEquals(order.id, rate.getStringExtra("orderId"));
    assertEquals("1", rate.getStringExtra("restaurantId"));
    posted(ORDERS, "Delivered", "Enjoy your meal");
    // Delivery also removes the ongoing estimate.
    assertNull(eta(order));
    // Once the list sees the delivered status, the row's view type becomes 4.
    waitUntil(() -> list.getAdapter().getItemViewType(0) == 4);
  }

  @Test
  public void aPickupReadyEarlyStaysReadyWhenItsCountdownWouldHaveEnded() throws IOException {
    clockAt(12, 0);
    Store store = backend.store();
    Store.Order order = OrderFixtures.placeOrder(store, OrderFixtures.signInNewUser(store), "2");
    store.setOrderStatus(order.id, "2");
    settle(); // a second into preparing, so the twenty minutes' countdown runs
    OrdersActivity orders = launch(OrdersActivity.class);
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    // Seeing "00:19:" proves the countdown is running down from twenty minutes.
    waitUntil(() -> list.getAdapter() != null && text(row(list, 0), R.id.text_self_pickup_in).startsWith("Self pickup in : 00:19:"));

    store.setOrderStatus(order.id, "3");
    // For this pickup order, status "3" shows "Order is ready" at once.
    pushUpdate(store.order(order.id), "Your order is ready", "Collect it at the counter");
    waitUntil(() -> text(row(list, 0), R.id.text_self_pickup_in).equals("Order is ready"));
    // Twenty-one minutes runs past where the countdown would have reached zero, and the text must
    // not change.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
    assertEquals("Order is ready", text(row(list, 0), R.id.text_self_pickup_in));
  }

  @Test
  public void expiredTimesAreRenewedOrAskedOfTheRider() throws IOException {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    Store.Order cooking = OrderFixtures.placeOrder(store, user, "1");
    store.setOrderStatus(cooking.id, "2");
    // Set half an hour ago, so both the 5-minute preparation and the 10-minute delivery have
    // already run out.
    store.setOrderTimes(cooking.id, "5", "10", HALF_AN_HOUR_AGO);
    pushTimes(store.order(cooking.id));
    // Five minutes of cooking ran out: four more are asked for, and counted from now.
    waitUntil(() -> "4".equals(store.order(cooking.id).preparationTime));
    // 14 is the renewed 4 minutes of preparation plus the 10 minutes of delivery.
    waitUntil(() -> "Est. Delivery Time: 14 Minutes".equals(eta(cooking)));

    Store.Order riding = OrderFixtures.placeOrder(store, user, "1");
    store.setOrderStatus(riding.id, "3");
    store.setOrderTimes(riding.id, "10", "10", HALF_AN_HOUR_AGO);
    // The rider's device token is what lets the app push to that device.
    store.setRider(riding.id, "9000000009", "rider-device-7f2c");
    pushTimes(store.order(riding.id));
    // The delivery time ran out on the way: the app asks the rider's device where it is.
    waitUntil(() -> !store.pushesTo("rider-device-7f2c").isEmpty());
    String asked = store.pushesTo("rider-device-7f2c").get(0).data;
    // The request is JSON naming the message type, the order and this device's own FCM token; the
    // failure message shows the whole payload.
    assertTrue(asked, asked.contains("\"type\":\"update_rider_location\"") && asked.contains("\"order_id\":\"" + riding.id + "\"")
        && asked.contains("\"user_token\":\"" + FirebaseMessaging.getInstance().getToken().getResult() + "\""));
    // Until the rider answers, the estimate reads "Calculating...".
    assertEquals("Est. Delivery Time: Calculating...", eta(riding));
    // The rider app answers while the user looks at the orders; the app fetches the order again.
    launch(OrdersActivity.class);
    // The count is taken before the answer, so the wait proves exactly one more fetch of the
    // order.
    int fetched = backend.requestsTo("order_detail");
    push("type", "update_rider_location", "order_id", riding.id, "latitude", "12.9716", "longitude", "77.5946");
    waitUntil(() -> backend.requestsTo("order_detail") == fetched + 1);

    Store.Order late = OrderFixtures.placeOrder(store, user, "1");
    store.setOrderStatus(late.id, "3");
    store.setOrderTimes(late.id, "10", "10", HALF_AN_HOUR_AGO);
    pushTimes(store.order(late.id));
    // No rider yet: the delivery time starts again at five minutes.
    waitUntil(() -> "5".equals(store.order(late.id).totalDeliveryTime));
    // With status "3" only the delivery time counts, so the estimate is 5 minutes, not 15.
    waitUntil(() -> "Est. Delivery Time: 5 Minutes".equals(eta(late)));
  }

  @Test
  public void generalNewsSpeechAndMenuChanges() throws IOException {
    push("type", "general", "title", "Weekend treat", "message", "20% off on all desserts");
    // A general message without an image opens the splash screen when tapped.
    tap(posted("renraren_general_channel_1", "Weekend treat", "20% off on all desserts"), SplashActivity.class);
    // With an image URL, the notification carries a big picture in its extras.
    push("type", "general", "title", "Monsoon menu", "message", "Hot soups are here", "image", picture());
    Notification pictured = posted("renraren_general_channel_1", "Monsoon menu", "Hot soups are here");
    assertNotNull(pictured.extras.getParcelable(Notification.EXTRA_PICTURE));
    tap(pictured, SplashActivity.class);

    push("type", "notify_order_delivery");
    // This message only speaks; spoken completes the engine's init and runs out its two-second
    // delay.
    assertEquals("Our rider is in your area and will deliver your food very shortly", spoken());

    // A one-slot array lets the anonymous receiver hand the intent back to the test.
    Intent[] changed = new Intent[1];
    BroadcastReceiver menu = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        changed[0] = intent;
      }
    };
    LocalBroadcastManager.getInstance(context()).registerReceiver(menu, new IntentFilter("in.renraren.app.services.MISC_CHANGED"));
    push("type", "product_misc_changed", "product_id", "11", "is_fast_filling", "0", "is_sold_out", "1");
    // push idles the looper, so the broadcast has arrived before the receiver is removed.
    LocalBroadcastManager.getInstance(context()).unregisterReceiver(menu);
    // The payload's snake_case keys come out as camelCase extras.
    assertEquals("11", changed[0].getStringExtra("id"));
    assertEquals("0", changed[0].getStringExtra("isFastFilling"));
    assertEquals("1", changed[0].getStringExtra("isSoldOut"));
  }

  @Test
  public void aNewTokenIsSubscribedAndRegisteredForTheSignedInUser() {
    String id = signInNewUser("7500000001", "");
    Preferences.setBooleanPreference(context(), "is_signed_in", true);
    // A NEW_TOKEN intent through the same controller plays a token refresh.
    start(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-7500000001"));
    waitUntil(() -> "device-token-7500000001".equals(backend.store().userById(id).token));
    // The subscribed topics are read from this shared-preferences file, with an empty set when
    // none were saved.
    assertTrue(context().getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE)
        .getStringSet("topics", Collections.emptySet()).contains("renraren_general"));
  }

  /** Plays FCM: hands a data message (key, value, ...) to the app's messaging service. */
  private void push(String... data) {
    Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
    // The sender and a message id are part of FCM's envelope; nanoTime keeps each id different.
    message.putExtra("from", "412093677213");
    message.putExtra("google.message_id", "0:" + System.nanoTime());
    // Arguments are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
    // on the last key.
    for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
    start(message);
  }

  private void start(Intent intent) {
    // The first message builds and creates the service; later ones reuse it through withIntent.
    fcm = fcm == null ? Robolectric.buildService(MyFirebaseMessagingService.class, intent).create() : fcm.withIntent(intent);
    fcm.startCommand(0, ++starts);
    // Runs the main looper so that work the service posted is done before the test asserts.
    idle();
  }

  /** What the backend pushes when an order's status changes. */
  private void pushUpdate(Store.Order o, String title, String message) {
    // Every field comes from the stored order, so status, times or rider must be saved first;
    // fields that are null go out as null extras.
    push("type", "order_update", "orderId", o.id, "orderStatus", o.status, "title", title, "message", message, "resto_id", o.restaurantId,
        "preparation_time_added", o.preparationTimeAdded, "delivery_by_driver", o.riderToken, "driver_phone_number", o.riderMobile);
  }

  /** What the backend pushes when an order's times change. */
  private void pushTimes(Store.Order o) {
    // This message type uses keys with an o_ prefix.
    push("type", "delivery_time_update_for_order", "o_id", o.id, "o_status", o.status, "o_total_delivery_time", o.totalDeliveryTime,
        "o_preparation_time", o.preparationTime, "o_preparation_time_added", o.preparationTimeAdded, "o_delivery_by_driver", o.riderToken);
  }

  private static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  private static NotificationManager notifications() {
    return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Returns the first posted notification with this title, or null; String.valueOf turns a missing
   * title into "null", which never matches.
   */
  private static Notification shown(String title) {
    for (Notification n : shadowOf(notifications()).getAllNotifications()) {
      if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
    }
    return null;
  }

  /** Waits for the notification with this title; checks its channel and text. */
  private static Notification posted(String channel, String title, String text) {
    // Looks the notification up again after the wait, because the lambda can only answer whether
    // it exists.
    waitUntil(() -> shown(title) != null);
    Notification n = shown(title);
    assertEquals(channel, n.getChannelId());
    assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    return n;
  }

  /** The screen a tap on the notification opens. */
  private static Intent tap(Notification n, Class<?> screen) {
    // The content intent's saved intent is what a tap would start, so its class names the screen
    // that opens.
    Intent intent = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** The text of the order's ongoing delivery-time notification, or null when there is none. */
  private static String eta(Store.Order order) {
    // Ongoing estimate notifications are titled "Order #" plus the raw order id.
    Notification n = shown("Order #" + order.id);
    return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
  }

  /** Plays the speech engine: it comes up, and two seconds later says what the app asked. */
  private static String spoken() {
    TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // Reports a successful init to the app's listener, then runs two seconds of main-looper time
    // so the app's delayed speech has run.
    shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return shadowOf(speech).getLastSpokenText();
  }

  /** A picture the backend serves, as a push's image URL. */
  private static String picture() throws IOException {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A blank 64x48 PNG is stored in the backend, and its URL is returned.
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
    return backend.baseUrl() + "chat_image?name=" + backend.store().addChatImage(png.toByteArray(), ".png");
  }
}
