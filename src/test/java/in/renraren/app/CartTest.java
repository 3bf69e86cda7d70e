/*
 * Seeds a new user, a delivery address and cart lines the way the other screens would leave them,
 * in preferences and the local cart database, then launches CartActivity against the backend
 * replacement. Checks line totals, taxes and fees, scheduling, the branch switch after an address
 * change, coupons, the minimum order and payment modes, and reads each placed order back from the
 * store. Payment and location screens are only recorded as started for a result, so the helpers
 * launch them from the recorded intent, or store what they would, and feed the result back to the
 * cart.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.renraren.app.models.CartItem;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Review the cart, when and where, the bill, paying and placing the order. */
public class CartTest extends UserTestCase {

  @Test
  public void reviewsTheCartAndPlacesItCashOnDelivery() {
    String user = signInNewUser("7400000051", "");
    deliverTo("Home", "19.3200", "84.7900");
    fillCart("2", "3", OrderFixtures.item("21", "Masala Dosa", "", "80.00", "1"), OrderFixtures.item("22", "Filter Coffee", "Small", "30.00", "2"));

    CartActivity cart = launch(CartActivity.class);
    RecyclerView lines = cart.findViewById(R.id.cart_items_recycler_view);
    // The information line appears once the cart has loaded the branch from the backend, so the
    // checks after it see a filled screen.
    waitUntil(() -> text(cart, R.id.textInformation).startsWith("Please check your items"));
    assertEquals("Dosa Corner", text(cart, R.id.text_restaurant_name));
    assertEquals("Courtpeta\nCourtpeta Main Road, Brahmapur, Odisha", text(cart, R.id.text_restaurant_address));
    assertEquals("Filter Coffee", text(row(lines, 1), R.id.text_item_name));
    assertEquals("Small", text(row(lines, 1), R.id.text_size_title));
    // 80 × 1 + 30 × 2 = 140.
    assertEquals("₹140.00", text(cart, R.id.text_subtotal));

    click(row(lines, 0).findViewById(R.id.text_plus));
    assertEquals("2", text(row(lines, 0), R.id.text_quantity));
    // The line total follows the quantity: 2 × 80 = 160.
    assertEquals("₹ 160.00", text(row(lines, 0), R.id.text_total_price));
    click(row(lines, 1).findViewById(R.id.text_minus));
    click(row(lines, 1).findViewById(R.id.text_minus));
    // Two taps take the coffee from 2 to 0, and the line is removed instead of staying at zero.
    assertEquals(1, lines.getAdapter().getItemCount());
    // 160 + 5% GST + the fixed fee of 25.
    assertEquals("₹193.00", text(cart, R.id.text_grand_total_final));
    type((EditText) cart.findViewById(R.id.input_order_instruction), "Less oil please");

    OrdersActivity orders = payCashAndPlace(cart);
    Store.Order order = backend.store().ordersOf(user).get(0);
    // The orders row shows the store's display id after a hash sign.
    assertEquals("#" + order.displayId, text(orderRow(orders), R.id.text_order_id));
    assertEquals("Less oil please", order.instructions);
    assertEquals("Masala Dosa", order.items.get(0).name);
    // The stored total is text with two decimals.
    assertEquals("193.00", order.grandTotal);

    // After the order is placed the local cart is empty, so a new cart screen shows its empty
    // layout.
    CartActivity emptied = launch(CartActivity.class);
    assertEquals(View.VISIBLE, emptied.findViewById(R.id.layout_empty_cart).getVisibility());
  }

  @Test
  public void ordersForLaterInsideTheScheduleAndFollowsTheAddressToAnotherBranch() {
    String user = signInNewUser("7400000052", "");
    deliverTo("Home", "19.3300", "84.7950");
    fillCart("1", "1", OrderFixtures.item("11", "Chicken Biryani", "Full", "180.00", "1"));
    CartActivity cart = launch(CartActivity.class);
    // The progress bar goes away once the cart's backend requests have answered.
    waitUntil(() -> cart.findViewById(R.id.progress_bar_cart).getVisibility() == View.GONE);
    assertEquals("Save ₹15.00", text(cart, R.id.text_self_pickup_save_amount));

    // Self pickup hides the delivery address and shows the branch's address and pickup time;
    // switching back to delivery shows again the address deliverTo stored.
    click(cart.findViewById(R.id.text_self_pickup));
    assertEquals(View.GONE, cart.findViewById(R.id.layout_delivery_address).getVisibility());
    assertEquals("Gandhi Nagar\nGandhi Nagar Main Road, Brahmapur, Odisha", text(cart, R.id.text_pickup_address));
    assertEquals("Your order will be ready for pickup about 20 minutes after it is confirmed.", text(cart, R.id.text_self_pickup_description));
    click(cart.findViewById(R.id.text_delivery));
    assertEquals("Home\nFlat 2, Home Street, Brahmapur", text(cart, R.id.text_delivery_address));

    click(cart.findViewById(R.id.text_later));
    // 16:00 falls between the branch's two ordering windows, so the cart refuses it with a dialog
    // naming both.
    scheduleTomorrow(cart, 16, 0);
    assertEquals("Please choose a time when Biryani House takes orders: 10:00 - 15:00, 18:00 - 23:00.", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();
    // 12:30 lies in the 10:00 - 15:00 window and is accepted.
    scheduleTomorrow(cart, 12, 30);
    assertEquals("12:30", text(cart, R.id.text_set_time));

    // The location screens store the address chosen there and hand back RESULT_OK.
    click(cart.findViewById(R.id.layout_change_address));
    // The cart asks the location screen for a result and marks the request as coming from the
    // cart.
    ShadowActivity.IntentForResult location = shadowOf(cart).getNextStartedActivityForResult();
    assertEquals(LocationActivity.class.getName(), location.intent.getComponent().getClassName());
    assertTrue(location.intent.getBooleanExtra("isRequestFromCart", false));
    // Stores the new address as the location screens would before they return.
    deliverTo("Beach house", "19.2650", "84.9100");
    // On RESULT_OK the cart reads the stored address, finds the restaurant's branch that delivers
    // there and moves the cart to it with a dialog.
    shadowOf(cart).receiveResult(location.intent, Activity.RESULT_OK, new Intent());
    assertEquals("Biryani House (Gopalpur) delivers to this address, so your cart now orders from it."
        + " Please check your bill before placing the order.", dialogMessage());
    assertEquals("Gopalpur\nBeach Road, Gopalpur, Odisha", text(cart, R.id.text_restaurant_address));

    payCashAndPlace(cart);
    Store.Order order = backend.store().ordersOf(user).get(0);
    // The order goes to the branch the cart moved to and keeps the 12:30 scheduled before the
    // move.
    assertEquals("2", order.branchId);
    assertEquals("2", order.deliveryOption);
    assertEquals("12:30", order.deliveryTime);
    // The address text deliverTo built from the type "Beach house".
    assertEquals("Beach house Street, Brahmapur", order.deliveryAddress.address);
  }

  @Test
  public void billsTheCartWithItsCouponOnceItReachesTheMinimumOrder() {
    clockAt(12, 0); // lunch, while Biryani House takes orders
    String user = signInNewUser("7400000053", "");
    deliverTo("Home", "19.3490", "84.7900");
    fillCart("1", "1", OrderFixtures.item("12", "Veg Biryani", "", "120.00", "1"));
    CartActivity cart = launch(CartActivity.class);
    RecyclerView lines = cart.findViewById(R.id.cart_items_recycler_view);
    waitUntil(() -> cart.findViewById(R.id.progress_bar_cart).getVisibility() == View.GONE);
    // 120 against a minimum of 150 leaves 30 to add.
    assertEquals("Add items worth ₹30.00 more to reach the minimum order of ₹150.00.", text(cart, R.id.text_cart_message));
    // 2.5% CGST and SGST, packaging 10, and the 3 to 6 km band's fee for 4 km.
    assertEquals("₹16.00", text(cart, R.id.text_tax_and_charges));
    assertEquals("₹35.00", text(cart, R.id.text_delivery_fees));
    // 120 + 16 + 35 = 171.
    assertEquals("₹171.00", text(cart, R.id.text_grand_total));
    // Placing an order below the minimum is refused with a dialog.
    click(cart.findViewById(R.id.layout_place_order));
    assertEquals("The minimum order for Biryani House is ₹150.00. Please add items worth ₹30.00 more.", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();
    // The coupon is refused too while the cart is below the same 150.
    applyCoupon(cart, "FLAT30");
    assertEquals("Add items worth ₹30.00 more to use this coupon (minimum order ₹150.00)", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();

    // A second Veg Biryani makes 240, above the minimum, so the message hides.
    click(row(lines, 0).findViewById(R.id.text_plus));
    assertEquals(View.GONE, cart.findViewById(R.id.text_cart_message).getVisibility());
    applyCoupon(cart, "NOPE");
    assertEquals("Invalid coupon code", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();
    // The code is typed in lower case but shown and stored in upper case.
    applyCoupon(cart, "welcome50");
    waitUntil(() -> "Coupon applied: you save ₹100.00".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    assertEquals("WELCOME50 applied  ·  remove", text(cart, R.id.text_applied_coupon_code));
    // Half of 240, capped at 100: 240 + 22 + 35 - 100.
    assertEquals("-₹100.00", text(cart, R.id.text_discount));
    assertEquals("₹197.00", text(cart, R.id.text_grand_total));
    click(cart.findViewById(R.id.text_self_pickup));
    // Pickup drops the 35 delivery fee and the discount reads 115, so 240 + 22 - 115 = 147.
    assertEquals("-₹115.00", text(cart, R.id.text_discount));
    assertEquals("₹147.00", text(cart, R.id.text_grand_total));
    // Back to delivery, so the order is placed and billed at 197.
    click(cart.findViewById(R.id.text_delivery));

    click(cart.findViewById(R.id.text_later));
    // 19:00 lies in the evening window, and the date picked is tomorrow.
    scheduleTomorrow(cart, 19, 0);
    OrdersActivity orders = payCashAndPlace(cart);
    assertEquals("₹197.00", text(orderRow(orders), R.id.text_grand_total));
    Store.Order order = backend.store().ordersOf(user).get(0);
    assertEquals("WELCOME50", order.couponCode);
    assertEquals("100.00", order.discount);
    // Placing the order records one use of the coupon for this user.
    assertEquals(1, backend.store().couponUses(user, "WELCOME50"));
  }

  @Test
  public void anUnpaidOnlineOrderIsNotPlacedAndCashOnDeliveryIs() {
    String user = signInNewUser("7400000054", "meera@example.in");
    deliverTo("Home", "19.3200", "84.7900");
    fillCart("2", "3", OrderFixtures.item("21", "Masala Dosa", "", "80.00", "1"));
    CartActivity cart = launch(CartActivity.class);
    waitUntil(() -> cart.findViewById(R.id.progress_bar_cart).getVisibility() == View.GONE);
    // With no payment mode chosen, placing is refused with a dialog.
    click(cart.findViewById(R.id.layout_place_order));
    assertEquals("Please choose a payment mode.", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();

    choosePayment(cart, R.id.text_online_payment);
    assertEquals("Pay via Online payment  ·  change", text(cart, R.id.text_payment_mode));
    // The online payment is never completed, so the cart reports it unpaid and places nothing.
    click(cart.findViewById(R.id.layout_place_order));
    assertEquals("Your payment was not completed (unpaid), so your order was not placed."
        + " Please try again or choose another payment mode.", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();
    // The user's order list stays empty, yet the store keeps the attempt as a record with payment
    // mode 16 and no transaction id, found by lastOrderOf.
    assertTrue(backend.store().ordersOf(user).isEmpty());
    Store.Order unpaid = lastOrderOf(user);
    assertEquals("16", unpaid.paymentMode);
    assertEquals("", unpaid.transactionId);

    OrdersActivity orders = payCashAndPlace(cart);
    // 80 + 5% GST of 4 + the fixed fee of 25 = 109.
    assertEquals("₹109.00", text(orderRow(orders), R.id.text_grand_total));
    assertEquals(1, backend.store().ordersOf(user).size());
  }

  // ---- as the other screens leave things for the cart ----

  /** The delivery address as the location screens store it. */
  private static void deliverTo(String type, String latitude, String longitude) {
    Context context = RuntimeEnvironment.getApplication();
    // The latitude text doubles as the address id, so each new point gives a different id.
    Preferences.setStringPreference(context, "address_id", latitude);
    Preferences.setStringPreference(context, "address_type", type);
    Preferences.setStringPreference(context, "address_house_flat_number", "Flat 2");
    Preferences.setStringPreference(context, "address_landmark", "");
    Preferences.setStringPreference(context, "address_contact_details", "Meera");
    // The address text is built from the type, as "Home Street, Brahmapur".
    Preferences.setStringPreference(context, "address_address", type + " Street, Brahmapur");
    Preferences.setStringPreference(context, "address_latitude", latitude);
    Preferences.setStringPreference(context, "address_longitude", longitude);
  }

  /** Fills the cart as the product screens' add buttons do: the lines and the branch they come from. */
  private static void fillCart(String restaurantId, String branchId, CartItem... lines) {
    Context context = RuntimeEnvironment.getApplication();
    DatabaseHandler cart = new DatabaseHandler(context);
    // Cleared first so the cart holds only the given lines.
    cart.clearCart();
    for (CartItem line : lines) cart.addCartItem(line);
    cart.close();
    // Looks the branch up in the store by restaurant and branch id; only a match sets
    // is_order_started and the branch JSON the cart reads, and with no match neither is set.
    for (Map<String, Object> branch : backend.store().restaurants()) {
      if (branch.get("r_id").equals(restaurantId) && branch.get("r_branch_id").equals(branchId)) {
        Preferences.setBooleanPreference(context, "is_order_started", true);
        Preferences.setStringPreference(context, "current_restaurant_details", new Gson().toJson(branch));
      }
    }
  }

  /** Chooses cash on delivery on the payment screen, places the order and opens the orders it leads to. */
  private static OrdersActivity payCashAndPlace(CartActivity cart) {
    choosePayment(cart, R.id.text_cash_on_delivery);
    click(cart.findViewById(R.id.layout_place_order));
    // The cart finishes only after the backend has accepted the order.
    waitUntil(cart::isFinishing);
    Intent next = shadowOf(cart).getNextStartedActivity();
    assertEquals(OrdersActivity.class.getName(), next.getComponent().getClassName());
    return (OrdersActivity) launch(next);
  }

  /** Sets tomorrow as the date and then the time, on the cart's date and time pickers. */
  private static void scheduleTomorrow(CartActivity cart, int hour, int minute) {
    // Tomorrow keeps the chosen time after now, whatever the clock reads.
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    click(cart.findViewById(R.id.text_schedule_a_date));
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
    // The date is confirmed before the time picker is opened.
    click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    click(cart.findViewById(R.id.text_set_time));
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(hour, minute);
    click(time.getButton(DialogInterface.BUTTON_POSITIVE));
  }

  private static void applyCoupon(CartActivity cart, String code) {
    click(cart.findViewById(R.id.layout_coupon_code));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    type((EditText) dialog.findViewById(R.id.input_coupon_code), code);
    click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    // Checking the coupon is a backend request, and the loading layout hides when it answers.
    waitUntil(() -> cart.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
  }

  /** The user's newest order, placed or not. */
  private static Store.Order lastOrderOf(String user) {
    Store.Order last = null;
    // Walks order ids up from 1001 until the store has none for the next id, keeping the last one
    // that belongs to the user; this also finds records that ordersOf leaves out.
    for (int id = 1001; backend.store().order(String.valueOf(id)) != null; id++) {
      Store.Order order = backend.store().order(String.valueOf(id));
      if (order.userId.equals(user)) last = order;
    }
    return last;
  }

  private static View orderRow(OrdersActivity orders) {
    RecyclerView list = orders.findViewById(R.id.ordersRecyclerView);
    // The adapter is set only once the orders have loaded.
    waitUntil(() -> list.getAdapter() != null);
    return row(list, 0);
  }

  private static void choosePayment(CartActivity cart, int mode) {
    click(cart.findViewById(R.id.text_payment_mode));
    ShadowActivity.IntentForResult request = shadowOf(cart).getNextStartedActivityForResult();
    PaymentModeActivity payment = (PaymentModeActivity) launch(request.intent);
    // Each payment option becomes visible only after the payment screen has loaded.
    waitUntil(() -> payment.findViewById(mode).getVisibility() == View.VISIBLE);
    click(payment.findViewById(mode));
    // Hands the payment screen's code and intent to the cart, as Android would once the payment
    // screen closes.
    shadowOf(cart).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    // Runs the main looper so the cart shows the chosen mode before the next step.
    idle();
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
