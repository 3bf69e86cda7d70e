/*
 * Covers finding food and filling the cart across the search, restaurant menu, product sizes and
 * cart screens, using the backend's seeded restaurants and dishes. Most tests start from
 * signInNewUserAtGandhiNagar, whose stored coordinates decide which restaurants the searches
 * reach. The private helpers act as a user does. openRestaurant goes through the search's
 * Restaurants tab. dish walks a menu's nested section lists. speak plays the speech recognizer's
 * results. menuChanged sends the push service's local broadcast. Results arrive asynchronously, so
 * assertions on lists come after waitUntil on an adapter or a visibility change.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Find food and add it to the cart — search, a restaurant's menu, product details, the cart's lists. */
public class FindFoodTest extends UserTestCase {

  /** A new user signed in with a delivery address at Gandhi Nagar, Brahmapur, as the home screen loads it. */
  static String signInNewUserAtGandhiNagar(String mobile) {
    // The flags and coordinates are written straight into preferences after sign-in. This puts the
    // user on the home screen's path with a delivery location already chosen. The coordinates are
    // stored as strings.
    String id = signInNewUser(mobile, "");
    Context context = RuntimeEnvironment.getApplication();
    Preferences.setBooleanPreference(context, "is_signed_in", true);
    Preferences.setStringPreference(context, "mobile", mobile);
    Preferences.setStringPreference(context, "address_latitude", "19.3125");
    Preferences.setStringPreference(context, "address_longitude", "84.7892");
    return id;
  }

  @Test
  public void searchesDishesAndRestaurantsTypedAndByVoice() {
    signInNewUserAtGandhiNagar("7300000001");
    MainActivity home = launch(MainActivity.class);
    click(home.findViewById(R.id.layout_search));
    SearchActivity search = (SearchActivity) launch(nextStarted(home, SearchActivity.class));
    TextView input = search.findViewById(R.id.input_search);
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    TextView error = search.findViewById(R.id.text_search_error);

    type(input, "dosa");
    // The adapter is set only once the search has answered, so a null adapter means the results
    // are still on their way.
    waitUntil(() -> results.getAdapter() != null);
    assertEquals(2, results.getAdapter().getItemCount());
    assertEquals("Masala Dosa", text(row(results, 0), R.id.text_item_name));
    assertEquals("Ghee Roast Dosa", text(row(results, 1), R.id.text_item_name));

    // The dish adapter is kept so the wait below can tell when the Restaurants tab has put its own
    // adapter in place and the list is visible again.
    RecyclerView.Adapter<?> dishes = results.getAdapter();
    click(search.findViewById(R.id.text_restaurants));
    waitUntil(() -> results.getAdapter() != dishes && results.getVisibility() == View.VISIBLE);
    assertEquals(1, results.getAdapter().getItemCount());
    assertEquals("Dosa Corner (Courtpeta)", text(row(results, 0), R.id.text_restaurant_name));

    // The field is emptied first so the query is exactly the new word.
    input.setText("");
    type(input, "sushi");
    // A query with no match shows the error text instead of a list, and the wait keys on that.
    waitUntil(() -> error.getVisibility() == View.VISIBLE);
    assertEquals(search.getString(R.string.we_can_t_seem_to_find_any_product_that_match_your_search_keyword), error.getText().toString());

    // Two hypotheses are given, best first. The input ends up with only the first one, so the
    // screen searches the top hypothesis.
    speak(search.findViewById(R.id.imageMic), "chilli chicken", "chilly chicken");
    assertEquals("chilli chicken", input.getText().toString());
    waitUntil(() -> results.getVisibility() == View.VISIBLE);
    assertEquals("Wok Express (Bada Bazar)", text(row(results, 0), R.id.text_restaurant_name));
  }

  @Test
  public void showsEachFoundDishAsItIsWhenScrollingPastASoldOutOne() {
    signInNewUserAtGandhiNagar("7300000222");
    SearchActivity search = launch(SearchActivity.class);
    type(search.findViewById(R.id.input_search), "with");
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    waitUntil(() -> results.getAdapter() != null);
    assertEquals("Raita", text(row(results, 0), R.id.text_item_name));
    // Down past sold-out Raita, then back up past Filter Coffee and its sizes: the rows are reused.
    int black = search.getResources().getColor(R.color.colorTextPrimary);
    // The loop starts at 1 because row 0 is the sold-out Raita. Every later row must use the
    // primary text colour, which shows that the sold-out styling does not stay on a reused row.
    for (int i = 1; i < results.getAdapter().getItemCount(); i++) {
      TextView name = row(results, i).findViewById(R.id.text_item_name);
      assertEquals(name.getText().toString(), black, name.getCurrentTextColor());
    }
    // Raita is listed without the more-sizes note even after its row has been reused.
    assertEquals(View.GONE, row(results, 0).findViewById(R.id.text_more_sizes_available).getVisibility());
  }

  @Test
  public void readsAMenuByCategoryVegOnlySearchedTypedAndByVoiceAndItsReviews() {
    String user = signInNewUserAtGandhiNagar("7300000002");
    Store store = backend.store();
    // A finished order of this user at restaurant "1" is needed before a review can be tied to it.
    // The order is given status "4" and then the review is added against its id.
    Store.Order order = new Store.Order();
    order.userId = user;
    order.restaurantId = "1";
    order = store.addOrder(order);
    store.setOrderStatus(order.id, "4");
    Store.Review review = new Store.Review();
    review.userId = user;
    review.orderId = order.id;
    review.rating = "3";
    review.text = "Good kebabs, the biryani was a little dry.";
    store.addReview(review);

    RestaurantDetailsActivity restaurant = openRestaurant("biryani");
    assertEquals("Biryani House", text(restaurant.getWindow().getDecorView(), R.id.text_restaurant_name));
    assertEquals("Gandhi Nagar\nGandhi Nagar Main Road, Brahmapur, Odisha", text(restaurant.getWindow().getDecorView(), R.id.text_restaurant_address));
    assertEquals("Min. order of ₹150", text(restaurant.getWindow().getDecorView(), R.id.text_min_order));
    TabLayout tabs = restaurant.findViewById(R.id.subject_tabs);
    RecyclerView menu = restaurant.findViewById(R.id.restaurant_products_recycler_view);
    assertEquals(Arrays.asList("Biryani", "Kebabs", "Sides"), tabNames(tabs));
    // A sold-out dish shows the sold-out mark and its plus has no click listener, so it cannot be
    // added from the menu.
    assertMark(dish(menu, "Mutton Biryani"), R.drawable.ic_sold_out);
    assertFalse(dish(menu, "Mutton Biryani").findViewById(R.id.image_plus).hasOnClickListeners());
    assertMark(dish(menu, "Raita"), R.drawable.ic_sold_out);
    assertFalse(dish(menu, "Raita").findViewById(R.id.image_plus).hasOnClickListeners());
    assertMark(dish(menu, "Chicken Seekh Kebab"), R.drawable.ic_fast_filling);

    // With veg only on, the Kebabs tab disappears altogether rather than showing an empty section.
    click(restaurant.findViewById(R.id.switch_veg_only));
    assertEquals(Arrays.asList("Biryani", "Sides"), tabNames(tabs));
    assertEquals("Veg Dum Biryani", text(dish(menu, "Veg Dum Biryani"), R.id.text_item_name));

    // The in-menu search uses its own result list and error text, separate from the menu list.
    click(restaurant.findViewById(R.id.image_search));
    TextView input = restaurant.findViewById(R.id.input_search);
    RecyclerView found = restaurant.findViewById(R.id.search_restaurant_products_recycler_view);
    TextView error = restaurant.findViewById(R.id.text_search_error);
    type(input, "kebab");
    // The result list already has an adapter, so the wait is for it to hold at least one item.
    waitUntil(() -> found.getAdapter().getItemCount() > 0);
    assertEquals("Chicken Tangdi Kebab", text(dish(found, "Chicken Tangdi Kebab"), R.id.text_item_name));
    input.setText("");
    type(input, "paneer");
    waitUntil(() -> error.getVisibility() == View.VISIBLE);
    assertEquals(restaurant.getString(R.string.we_can_t_seem_to_find_any_product_that_match_your_search_keyword), error.getText().toString());
    speak(restaurant.findViewById(R.id.image_mic), "raita", "rayta");
    waitUntil(() -> found.getVisibility() == View.VISIBLE);
    assertEquals("Raita", text(dish(found, "Raita"), R.id.text_item_name));

    click(restaurant.findViewById(R.id.text_reviews));
    // The reviews open in a dialog, so the list is looked up in the latest dialog rather than in
    // the activity.
    RecyclerView reviews = ShadowDialog.getLatestDialog().findViewById(R.id.reviews_recycler_view);
    waitUntil(() -> reviews.getAdapter() != null);
    // The dialog lists this user's new review first, followed by one seeded review with a rating
    // of 5.
    assertEquals(2, reviews.getAdapter().getItemCount());
    assertEquals("Meera", text(row(reviews, 0), R.id.text_username));
    assertEquals(review.text, text(row(reviews, 0), R.id.text_review));
    assertEquals("Sneha", text(row(reviews, 1), R.id.text_username));
    assertEquals("5", text(row(reviews, 1), R.id.text_star_rating));
  }

  @Test
  public void aMenuStillLoadingOrOpenedOfflineTakesTheSearchAndAReturnFromTheSettings() {
    signInNewUserAtGandhiNagar("7300000005");
    Intent open = openRestaurant("wok").getIntent();
    // The backend is slow to answer: the menu is still on its way while the user opens and closes the search.
    synchronized (backend.store()) {
      // The screen is launched and its search opened and closed while the store's monitor is held.
      // The hidden search layout is checked inside the block, before the menu can have been
      // delivered.
      RestaurantDetailsActivity slow = (RestaurantDetailsActivity) launch(open);
      click(slow.findViewById(R.id.image_search));
      click(slow.findViewById(R.id.image_back_search));
      assertEquals(View.GONE, slow.findViewById(R.id.layout_search).getVisibility());
    }

    ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the device look offline, so setup() (create, start, resume)
    // brings up the no-internet dialog, which is kept for the retry tap.
    shadowOf(network).setActiveNetworkInfo(null);
    ActivityController<RestaurantDetailsActivity> offline = Robolectric.buildActivity(RestaurantDetailsActivity.class, open).setup();
    AlertDialog noInternet = (AlertDialog) ShadowDialog.getLatestDialog();
    // The user turns the network on in the settings and comes back before trying again.
    offline.pause().stop();
    shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    offline.restart().resume();
    click(noInternet.getButton(DialogInterface.BUTTON_POSITIVE));
    RecyclerView menu = offline.get().findViewById(R.id.restaurant_products_recycler_view);
    waitUntil(() -> menu.getAdapter() != null);
    // Back from a dish's sizes, the menu shows the cart.
    click(dish(menu, "Chicken Hakka Noodles").findViewById(R.id.image_plus));
    offline.pause().stop();
    ProductItemDetailsActivity noodles = (ProductItemDetailsActivity) launch(nextStarted(offline.get(), ProductItemDetailsActivity.class));
    // Row 1 of the sizes list is added once, and the menu's cart total of ₹220.00 comes from that
    // single size.
    click(row(noodles.findViewById(R.id.item_sizes_recycler_view), 1).findViewById(R.id.image_plus));
    close(noodles);
    offline.restart().resume();
    // The bottom cart bar appears only after the restart and resume, so the menu refreshes the
    // cart on its way back to the front.
    waitUntil(() -> offline.get().findViewById(R.id.layout_bottom_cart).getVisibility() == View.VISIBLE);
    assertEquals("₹220.00", text(offline.get().getWindow().getDecorView(), R.id.text_cart_total_amount));
    offline.pause().stop().destroy();
  }

  @Test
  public void aMenuShowsTheDishesThePushServiceMarksFastFillingSoldOutOrBackInStock() {
    signInNewUserAtGandhiNagar("7300000006");
    RestaurantDetailsActivity restaurant = openRestaurant("wok");
    RecyclerView menu = restaurant.findViewById(R.id.restaurant_products_recycler_view);
    // Veg only is switched on and then off again, so the full menu is what the broadcasts below
    // change.
    click(restaurant.findViewById(R.id.switch_veg_only));
    click(restaurant.findViewById(R.id.switch_veg_only));

    // Row 2 of the menu's sections holds the starters list that the first two broadcasts change.
    RecyclerView starters = row(menu, 2).findViewById(R.id.items_recycler_view);
    menuChanged("405", "0", "0");
    // With both flags "0" the row shows no mark at all.
    assertEquals(null, ((ImageView) row(starters, 1).findViewById(R.id.image_ff_so)).getDrawable());
    menuChanged("404", "1", "0");
    assertMark(row(starters, 0), R.drawable.ic_fast_filling);
    // A fast-filling dish can still be ordered: its name keeps the primary colour and its plus has
    // no colour filter.
    assertEquals(restaurant.getColor(R.color.colorTextPrimary), ((TextView) row(starters, 0).findViewById(R.id.text_item_name)).getCurrentTextColor());
    assertEquals(null, ((ImageView) row(starters, 0).findViewById(R.id.image_plus)).getColorFilter());

    RecyclerView noodlesAndRice = row(menu, 1).findViewById(R.id.items_recycler_view);
    // Both noodle and rice dishes are marked sold out. Row 1 must then show the sold-out mark and
    // hide its more-sizes note.
    menuChanged("402", "0", "1");
    menuChanged("403", "0", "1");
    assertMark(row(noodlesAndRice, 1), R.drawable.ic_sold_out);
    assertEquals(View.GONE, row(noodlesAndRice, 1).findViewById(R.id.text_more_sizes_available).getVisibility());
  }

  @Test
  public void choosesSizesAndQuantitiesOfAProductAndViewsTheCart() {
    signInNewUserAtGandhiNagar("7300000003");
    RestaurantDetailsActivity restaurant = openRestaurant("pizza");
    View margherita = dish(restaurant.findViewById(R.id.restaurant_products_recycler_view), "Margherita Pizza");
    // The more-sizes note marks a dish whose plus opens the product screen instead of adding
    // straight to the cart.
    assertEquals(View.VISIBLE, margherita.findViewById(R.id.text_more_sizes_available).getVisibility());
    click(margherita.findViewById(R.id.image_plus));
    ProductItemDetailsActivity product = (ProductItemDetailsActivity) launch(nextStarted(restaurant, ProductItemDetailsActivity.class));
    assertEquals("Margherita Pizza", text(product.getWindow().getDecorView(), R.id.text_item_name));
    RecyclerView sizes = product.findViewById(R.id.item_sizes_recycler_view);
    assertEquals("Regular", text(row(sizes, 0), R.id.text_size_title));
    assertEquals("₹ 199.00", text(row(sizes, 0), R.id.text_price));
    assertEquals("₹ 249.00", text(row(sizes, 0), R.id.text_display_price));
    assertEquals("Large", text(row(sizes, 2), R.id.text_size_title));
    // The sold-out Large size has a mark and no click listener, like a sold-out dish on the menu.
    assertMark(row(sizes, 2), R.drawable.ic_sold_out);
    assertFalse(row(sizes, 2).findViewById(R.id.image_plus).hasOnClickListeners());

    // Two taps on Regular make 2 × ₹199 = ₹398, and one tap adds the second size.
    click(row(sizes, 0).findViewById(R.id.image_plus));
    click(row(sizes, 0).findViewById(R.id.image_plus));
    click(row(sizes, 1).findViewById(R.id.image_plus));
    assertEquals("2", text(row(sizes, 0), R.id.text_quantity));
    assertEquals("₹ 398.00", text(row(sizes, 0), R.id.text_total_price));
    // One minus brings Regular back to 1. The ₹548.00 total then means one Regular at 199 plus one
    // of the second size at 349, across 2 items.
    click(row(sizes, 0).findViewById(R.id.image_minus));
    assertEquals("1", text(row(sizes, 0), R.id.text_quantity));
    waitUntil(() -> product.findViewById(R.id.layout_bottom_cart).getVisibility() == View.VISIBLE);
    assertEquals("2 items", text(product.getWindow().getDecorView(), R.id.text_total_cart_items));
    assertEquals("₹548.00", text(product.getWindow().getDecorView(), R.id.text_cart_total_amount));

    click(product.findViewById(R.id.layout_view_cart));
    nextStarted(product, CartActivity.class);
  }

  @Test
  public void addsFromSearchAndMenuAndClearsAnotherRestaurantsCart() {
    signInNewUserAtGandhiNagar("7300000004");
    SearchActivity search = launch(SearchActivity.class);
    type(search.findViewById(R.id.input_search), "masala dosa");
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    waitUntil(() -> results.getAdapter() != null);
    click(row(results, 0).findViewById(R.id.image_plus));
    assertEquals("1", text(row(results, 0), R.id.text_quantity));
    waitUntil(() -> search.findViewById(R.id.layout_bottom_cart).getVisibility() == View.VISIBLE);
    // One Masala Dosa at ₹90 is now in the cart, and that dish comes from a different restaurant
    // than the one opened next.
    assertEquals("₹90.00", text(search.getWindow().getDecorView(), R.id.text_cart_total_amount));

    RestaurantDetailsActivity wok = openRestaurant("wok");
    RecyclerView menu = wok.findViewById(R.id.restaurant_products_recycler_view);
    click(dish(menu, "Chilli Chicken").findViewById(R.id.image_plus));
    // Adding from another restaurant while the cart holds items asks first. Confirming clears the
    // cart and adds the tapped dish.
    assertEquals("Your cart contains items from other restaurant(or branch). Would you like to clear your cart for adding items from this restaurant?", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertEquals("1", text(dish(menu, "Chilli Chicken"), R.id.text_quantity));
    // After the clear the dish is at 1, and these three taps try to reach 4. The fourth unit is
    // refused with the stock message because only 3 are available.
    click(dish(menu, "Chilli Chicken").findViewById(R.id.image_plus));
    click(dish(menu, "Chilli Chicken").findViewById(R.id.image_plus));
    click(dish(menu, "Chilli Chicken").findViewById(R.id.image_plus));
    assertEquals("Chilli Chicken has only 3 quantity available.", dialogMessage());
    ShadowDialog.getLatestDialog().dismiss();
    // The cleared cart started a new order with this restaurant: the next dish goes straight in.
    click(dish(menu, "Veg Fried Rice").findViewById(R.id.image_plus));
    assertEquals("1", text(dish(menu, "Veg Fried Rice"), R.id.text_quantity));
    waitUntil(() -> "2 items".equals(text(wok.getWindow().getDecorView(), R.id.text_total_cart_items)));
    // The cart holds 2 lines, Chilli Chicken and Veg Fried Rice, totalling ₹870.00.
    assertEquals("₹870.00", text(wok.getWindow().getDecorView(), R.id.text_cart_total_amount));
  }

  @Test
  public void showsTheDishAsNotInTheCartOnceTheCartRemovedIt() {
    signInNewUserAtGandhiNagar("7300000223");
    SearchActivity search = launch(SearchActivity.class);
    type(search.findViewById(R.id.input_search), "masala dosa");
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    waitUntil(() -> results.getAdapter() != null);
    click(row(results, 0).findViewById(R.id.image_plus));
    waitUntil(() -> search.findViewById(R.id.layout_bottom_cart).getVisibility() == View.VISIBLE);

    click(search.findViewById(R.id.layout_view_cart));
    // The search is paused before the cart is launched and resumed after the cart closes, as the
    // system would do. The row is checked on that resume.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
    CartActivity cart = (CartActivity) launch(nextStarted(search, CartActivity.class));
    // The minus on the cart's only line, at quantity 1, removes the dish from the cart.
    click(row(cart.findViewById(R.id.cart_items_recycler_view), 0).findViewById(R.id.text_minus));
    close(cart);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
    // Back on the search, the same row shows the add label again and hides its minus.
    assertEquals(search.getString(R.string.add), text(row(results, 0), R.id.text_quantity));
    assertEquals(View.GONE, row(results, 0).findViewById(R.id.image_minus).getVisibility());
  }

  /** Finds the restaurant in the search's Restaurants tab and opens it, as a user taps its row. */
  private static RestaurantDetailsActivity openRestaurant(String name) {
    // The Restaurants tab is chosen before typing so the query finds eateries. Row 0 is taken as
    // the wanted one, so each name passed in must put its restaurant first.
    SearchActivity search = launch(SearchActivity.class);
    click(search.findViewById(R.id.text_restaurants));
    type(search.findViewById(R.id.input_search), name);
    RecyclerView found = search.findViewById(R.id.search_result_recycler_view);
    waitUntil(() -> found.getAdapter() != null);
    click(row(found, 0).findViewById(R.id.layout_eatery_item));
    RestaurantDetailsActivity restaurant = (RestaurantDetailsActivity) launch(nextStarted(search, RestaurantDetailsActivity.class));
    RecyclerView menu = restaurant.findViewById(R.id.restaurant_products_recycler_view);
    // The helper returns only once the menu's adapter is set, so callers can read dishes straight
    // away.
    waitUntil(() -> menu.getAdapter() != null);
    return restaurant;
  }

  /** The row of the dish in a menu's sections, scrolled into view. */
  private static View dish(RecyclerView sections, String name) {
    // The menu is a list of sections, each with its own items list. Every item in every section is
    // scanned for an exact name match, and a missing dish fails the test with its name.
    for (int s = 0; s < sections.getAdapter().getItemCount(); s++) {
      RecyclerView items = row(sections, s).findViewById(R.id.items_recycler_view);
      for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
        if (text(row(items, i), R.id.text_item_name).equals(name)) {
          return row(items, i);
        }
      }
    }
    throw new AssertionError(name + " is not listed");
  }

  private static List<String> tabNames(TabLayout tabs) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      // Each tab carries a TextView as its custom view, which holds the category name.
      names.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
    }
    return names;
  }

  /** The sold-out or fast-filling mark the row shows. */
  private static void assertMark(View row, int drawable) {
    // Robolectric's shadow records which resource a drawable was created from, so the mark is
    // identified by resource id rather than by pixels.
    assertEquals(drawable, shadowOf(((ImageView) row.findViewById(R.id.image_ff_so)).getDrawable()).getCreatedFromResId());
  }

  /** What the push service broadcasts when the restaurant marks a dish; the menu's rows settle. */
  private static void menuChanged(String id, String isFastFilling, String isSoldOut) {
    // The flags travel as the strings "0" and "1", as the push service sends them.
    Intent changed = new Intent("in.renraren.app.services.MISC_CHANGED");
    changed.putExtra("id", id);
    changed.putExtra("isFastFilling", isFastFilling);
    changed.putExtra("isSoldOut", isSoldOut);
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(changed);
    // Advancing the main looper by a second runs the updates the menu posts after the broadcast,
    // so the rows have settled before they are checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /** Taps the microphone and plays the recognizer: its hypotheses for what the device heard, best first. */
  private static void speak(View mic, String... words) {
    // The audio permission is granted first, so the mic tap starts listening instead of asking for
    // permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    click(mic);
    Bundle results = new Bundle();
    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
    // The recognizer that the tap just created is the latest one. Triggering its results calls the
    // screen's listener, and idle lets the follow-up search run.
    ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    recognizer.triggerOnResults(results);
    idle();
  }
}
