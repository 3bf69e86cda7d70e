/*
 * Tests the home screen against the backend's seeded content for a user at Gandhi Nagar. Covered
 * are the slider, trending dishes, collections, the sorted and filtered eateries list,
 * pull-to-refresh, the drawer's links, app-update prompts and the ordering-paused notice. Two
 * tests change shared backend state, the app release and the ordering pause, and put it back in a
 * finally block so other tests see the usual values. The helpers sign in with a saved address,
 * wait for the home screen's data, wait for a fresh dialog, publish a release and simulate a
 * pull-to-refresh gesture.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Preferences;
import in.renraren.backend.Store;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen — its sections, the eateries' filter, a collection, the update prompts and the ordering notice. */
public class HomeScreenTest extends UserTestCase {

  @Test
  public void showsTheHomeScreenAndAddsATrendingDishWithAnAddOn() throws IOException {
    signInNewUserWithAddress("7300000011");
    MainActivity home = launchHome();
    assertEquals("Flat 2, Gandhi Nagar Main Road, Brahmapur", text(home.getWindow().getDecorView(), R.id.text_selected_address));

    ViewPager slider = home.findViewById(R.id.slider_view_pager);
    assertEquals(2, slider.getAdapter().getCount());
    // Slider pages are found by tag, and tag "0" is the first page.
    assertEquals("Biryani week", ((TextView) slider.findViewWithTag("0").findViewById(R.id.text_title)).getText().toString());
    assertEquals("Trending near you", text(home.getWindow().getDecorView(), R.id.text_trending_label));
    RecyclerView trending = home.findViewById(R.id.trending_recycler_view);
    assertEquals(4, trending.getAdapter().getItemCount());
    assertEquals("Masala Dosa", text(row(trending, 0), R.id.text_item_name));
    assertEquals("Dosa Corner", text(row(trending, 0), R.id.text_short_description));
    RecyclerView collections = home.findViewById(R.id.collections_recycler_view);
    assertEquals(Arrays.asList("Pure veg picks", "Late night cravings"), texts(collections, R.id.text_collection_name));
    // Open eateries first, the nearest first; Green Bowl is closed; Biryani House's Gopalpur
    // branch and Coastal Curry (Puri) do not deliver here.
    RecyclerView eateries = home.findViewById(R.id.all_eateries_recycler_view);
    List<String> names = texts(eateries, R.id.text_restaurant_name);
    // Five eateries are listed, with the closed one last and marked closed along with its own
    // note.
    assertEquals(5, names.size());
    assertTrue(names.indexOf("Dosa Corner (Courtpeta)") < names.indexOf("Wok Express (Bada Bazar)"));
    assertTrue(names.indexOf("Wok Express (Bada Bazar)") < names.indexOf("Pizza Stop (Station Road)"));
    assertEquals("Green Bowl (Medical Road)", names.get(4));
    assertEquals(View.VISIBLE, row(eateries, 4).findViewById(R.id.textClosed).getVisibility());
    assertEquals("Closed for renovation, back next week", text(row(eateries, 4), R.id.text_other_description));

    // Tapping a trending dish opens a bottom-sheet dialog rather than a new screen.
    click(row(trending, 0).findViewById(R.id.layout_trending_item));
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("Masala Dosa", text(sheet.getWindow().getDecorView(), R.id.text_item_name));
    assertEquals("₹ 90.00", text(sheet.getWindow().getDecorView(), R.id.textPrice));
    assertEquals("₹ 110.00", text(sheet.getWindow().getDecorView(), R.id.text_display_price));
    click(sheet.findViewById(R.id.image_plus));
    assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.text_quantity));
    RecyclerView addOns = sheet.findViewById(R.id.choice_of_add_on_recycler_view);
    assertEquals(Arrays.asList("Medu Vada", "Extra Coconut Chutney"), texts(addOns, R.id.text_item_name));
    // The dish at ₹90 plus the second add-on makes 2 items for ₹110, so that add-on costs ₹20. The
    // cart bubble on the home screen follows with 2.
    click(row(addOns, 1).findViewById(R.id.image_plus));
    idle();
    assertEquals("2 items", text(sheet.getWindow().getDecorView(), R.id.text_total_cart_items));
    assertEquals("₹110.00", text(sheet.getWindow().getDecorView(), R.id.text_cart_total_amount));
    assertEquals("2", text(home.getWindow().getDecorView(), R.id.text_cart_bubble));
    sheet.dismiss();

    // The current adapter is kept so the wait can tell when the refresh has installed a new one.
    RecyclerView.Adapter<?> before = trending.getAdapter();
    SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
    pullToRefresh(refresh);
    // The spinner must be running right after the gesture. The wait then needs both the new
    // adapter and the spinner stopping.
    assertTrue(refresh.isRefreshing());
    waitUntil(() -> trending.getAdapter() != before && !refresh.isRefreshing());

    ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
    assertEquals("Meera Iyer", text(home.getWindow().getDecorView(), R.id.text_username));
    assertEquals("7300000011", text(home.getWindow().getDecorView(), R.id.text_mobile));
    click(home.findViewById(R.id.text_about_us));
    // Each link starts a view intent whose data is the page's address.
    assertEquals("https://mealo.example", shadowOf(home).getNextStartedActivity().getData().toString());
    click(home.findViewById(R.id.text_terms_of_service));
    assertEquals("https://mealo.example/terms.html", shadowOf(home).getNextStartedActivity().getData().toString());
    click(home.findViewById(R.id.text_privacy_policies));
    assertEquals("https://mealo.example/privacy_policy.html", shadowOf(home).getNextStartedActivity().getData().toString());
  }

  @Test
  public void showsTheSliderAgainWhenTheNewAddressHasSlides() {
    String user = FindFoodTest.signInNewUserAtGandhiNagar("7300000221");
    // An address in another city serves no eateries, so the error text shows and the slider stays
    // hidden.
    saveAddress(user, "Home", "Flat 9", "MG Road, Bengaluru", "12.9716", "77.5946");
    MainActivity home = launch(MainActivity.class);
    ViewPager slider = home.findViewById(R.id.slider_view_pager);
    waitUntil(() -> home.findViewById(R.id.text_eateries_error).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, slider.getVisibility());

    // The user's delivery address becomes Gandhi Nagar, and the home screen resumes.
    saveAddress(user, "Home", "Flat 2", "Gandhi Nagar Main Road, Brahmapur", "19.3125", "84.7892");
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    waitUntil(() -> slider.getAdapter() != null);
    assertEquals(View.VISIBLE, slider.getVisibility());
  }

  @Test
  public void filtersTheEateriesByFoodTypeAndCuisine() throws IOException {
    signInNewUserWithAddress("7300000012");
    MainActivity home = launchHome();
    RecyclerView eateries = home.findViewById(R.id.all_eateries_recycler_view);

    click(home.findViewById(R.id.image_all_eateries_filter));
    Dialog sheet = ShadowDialog.getLatestDialog();
    RecyclerView cuisines = sheet.findViewById(R.id.cuisine_recycler_view);
    waitUntil(() -> cuisines.getAdapter() != null);
    // The full cuisine list has 10 entries. Choosing vegan narrows it to 6, starting with All.
    assertEquals(10, cuisines.getAdapter().getItemCount());
    click(sheet.findViewById(R.id.textVegan));
    waitUntil(() -> cuisines.getAdapter() != null);
    assertEquals(Arrays.asList("All", "Mughlai", "South Indian", "Chinese", "Salads", "Desserts"), texts(cuisines, R.id.textCuisine));
    // Row 3 of the vegan list is Chinese, and applying it leaves one eatery.
    click(row(cuisines, 3).findViewById(R.id.layoutCuisine));
    click(sheet.findViewById(R.id.text_button_done));
    waitUntil(() -> eateries.getAdapter().getItemCount() == 1);
    assertEquals("Wok Express (Bada Bazar)", text(row(eateries, 0), R.id.text_restaurant_name));

    // Reopening the filter shows the same dialog object, so the earlier sheet reference still
    // works. Reset brings back the full list of 10.
    click(home.findViewById(R.id.image_all_eateries_filter));
    click(sheet.findViewById(R.id.textResetFilter));
    waitUntil(() -> cuisines.getAdapter() != null);
    assertEquals("Seafood", text(row(cuisines, 9), R.id.textCuisine));
    // Seafood, row 9, matches no eatery here, so the list is hidden and the error text shown.
    click(row(cuisines, 9).findViewById(R.id.layoutCuisine));
    click(sheet.findViewById(R.id.text_button_done));
    TextView none = home.findViewById(R.id.text_eateries_error);
    waitUntil(() -> none.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, eateries.getVisibility());
  }

  @Test
  public void browsesACollectionAndOpensARestaurant() throws IOException {
    signInNewUserWithAddress("7300000013");
    MainActivity home = launchHome();
    RecyclerView collections = home.findViewById(R.id.collections_recycler_view);
    click(row(collections, 0).findViewById(R.id.layout_collection_item));
    CollectionsActivity collection = (CollectionsActivity) launch(nextStarted(home, CollectionsActivity.class));
    assertEquals("Pure veg picks", text(collection.getWindow().getDecorView(), R.id.text_title));
    assertEquals("Menus you can order from without a second look", text(collection.getWindow().getDecorView(), R.id.text_collection_description));
    RecyclerView restaurants = collection.findViewById(R.id.all_eateries_recycler_view);
    assertEquals("Dosa Corner (Courtpeta)", text(row(restaurants, 0), R.id.text_restaurant_name));
    assertEquals("Green Bowl (Medical Road)", text(row(restaurants, 1), R.id.text_restaurant_name));
    assertEquals(View.VISIBLE, row(restaurants, 1).findViewById(R.id.textClosed).getVisibility());

    click(row(restaurants, 0).findViewById(R.id.layout_restaurant_item));
    // The opened restaurant travels as a serializable "restaurant" extra carrying its name and
    // branch id.
    RestaurantsResponse.Restaurant opened = (RestaurantsResponse.Restaurant) nextStarted(collection, RestaurantDetailsActivity.class).getSerializableExtra("restaurant");
    assertEquals("Dosa Corner", opened.getName());
    assertEquals("3", opened.getBranchId());
  }

  @Test
  public void promptsForAnUpdateAsTheReleaseSays() {
    signInNewUser("7300000014", "");
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "mobile", "7300000014");
    // The current release is saved and put back in finally, so the prompts published here do not
    // leak into other tests.
    Store.AppRelease release = backend.store().appRelease("android");
    try {
      launch(MainActivity.class);
      // With the original release no dialog appears.
      settle();
      assertNull(ShadowDialog.getLatestDialog());

      // The required code is 12 and the latest 13 with a flexible update: the optional dialog
      // offers Not now, and dismissing it stores a count of "1".
      publish("12", "13", "flexible");
      launch(MainActivity.class);
      Dialog optional = newDialog(null);
      assertEquals("Update Mealo", text(optional.getWindow().getDecorView(), R.id.textUpdateTitle));
      click(optional.findViewById(R.id.textNotNow));
      assertFalse(optional.isShowing());
      assertEquals("1", Preferences.getStringPreference(RuntimeEnvironment.getApplication(), "notNowCount"));

      // An immediate update type drops the Not now choice, and Update opens the store page for the
      // app's package.
      publish("12", "13", "immediate");
      MainActivity home = launch(MainActivity.class);
      Dialog immediate = newDialog(optional);
      assertEquals("Mealo needs an update", text(immediate.getWindow().getDecorView(), R.id.textUpdateTitle));
      assertEquals(View.GONE, immediate.findViewById(R.id.textNotNow).getVisibility());
      click(immediate.findViewById(R.id.textUpdate));
      assertEquals("market://details?id=in.renraren.app", shadowOf(home).getNextStartedActivity().getData().toString());
      settle(); // this screen's own version check is done before the next release comes out

      // Once the required code rises to 13, the plain forced-update alert shows. Confirming it
      // finishes the home screen and opens the store.
      publish("13", "13", "flexible");
      home = launch(MainActivity.class);
      AlertDialog forced = (AlertDialog) newDialog(immediate);
      assertEquals("New version is available. Please, update app to new version to continue using.",
          ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
      click(forced.getButton(DialogInterface.BUTTON_POSITIVE));
      assertTrue(home.isFinishing());
      assertEquals("market://details?id=in.renraren.app", shadowOf(home).getNextStartedActivity().getData().toString());
    } finally {
      backend.store().setAppRelease("android", release);
    }
  }

  @Test
  public void showsTheNoticeWhileOrderingIsPaused() {
    signInNewUser("7300000015", "");
    Preferences.setStringPreference(RuntimeEnvironment.getApplication(), "mobile", "7300000015");
    // The pause is switched off again in finally so other tests can order.
    backend.store().setOrderingPaused(true, "We are closed for Diwali; orders reopen tomorrow at 10:00.");
    try {
      launch(MainActivity.class);
      assertEquals("We are closed for Diwali; orders reopen tomorrow at 10:00.", dialogMessage());
    } finally {
      backend.store().setOrderingPaused(false, "");
    }
  }

  /** A new user who has chosen an address at Gandhi Nagar, Brahmapur, on the location screens. */
  private static void signInNewUserWithAddress(String mobile) throws IOException {
    // The address is saved through the app's own API client as a form of strings. A failure fails
    // the test with the server's message.
    HashMap<String, String> form = new HashMap<>();
    form.put("user_id", FindFoodTest.signInNewUserAtGandhiNagar(mobile));
    form.put("address_type", "Home");
    form.put("address_house_no", "Flat 2");
    form.put("address_landmark", "");
    form.put("contact_detail", "Meera 7300000000");
    form.put("alternative_mobile", "");
    form.put("address", "Gandhi Nagar Main Road, Brahmapur");
    form.put("latitude", "19.3125");
    form.put("longitude", "84.7892");
    GeneralResponse saved = ApiClient.getClient().create(ApiService.class).saveAndSelectAddress(form).execute().body();
    // The server must report success, since the home screen relies on this address being saved and
    // selected.
    assertTrue(saved.getMessage(), saved.isSuccess());
  }

  /** Opens the home screen and waits until its eateries, the last of its sections, have come. */
  private static MainActivity launchHome() {
    MainActivity home = launch(MainActivity.class);
    RecyclerView eateries = home.findViewById(R.id.all_eateries_recycler_view);
    waitUntil(() -> eateries.getAdapter() != null);
    return home;
  }

  /** Waits for a dialog other than the one shown before and returns it. */
  private static Dialog newDialog(Dialog before) {
    // The wait needs a dialog different from before that is also showing, so a dismissed earlier
    // dialog cannot satisfy it.
    waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    return ShadowDialog.getLatestDialog();
  }

  /** Publishes a release of the app for android: the one it must run and the newest. */
  private static void publish(String required, String latest, String type) {
    Store.AppRelease release = new Store.AppRelease();
    release.requiredVersionCode = required;
    release.latestVersionCode = latest;
    release.updateType = type;
    backend.store().setAppRelease("android", release);
  }

  private static List<String> texts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      texts.add(text(row(list, i), id));
    }
    return texts;
  }

  /** Drags the screen down from the top and lets go, as a thumb does. */
  private static void pullToRefresh(View view) {
    // The finger lands at y = 10 and moves in 30-pixel steps from 40 to 1000, which is 33 moves.
    // Each event's time equals its y in milliseconds, and the finger lifts at 1100 ms, so the drag
    // lasts about a second.
    long at = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 10, 0));
    for (int y = 40; y <= 1000; y += 30) {
      view.dispatchTouchEvent(MotionEvent.obtain(at, at + y, MotionEvent.ACTION_MOVE, x, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(at, at + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
    idle();
    // The spinner settles with a view animation; Robolectric runs it but never tells the spinner
    // it ended, which is when SwipeRefreshLayout calls its listener. The host tells it.
    try {
      // The spinner child is matched by its simple class name. Any reflection failure becomes an
      // AssertionError so the test fails clearly.
      Method ended = View.class.getDeclaredMethod("onAnimationEnd");
      ended.setAccessible(true);
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View child = ((ViewGroup) view).getChildAt(i);
        if (child.getClass().getSimpleName().equals("CircleImageView")) ended.invoke(child);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
