/*
 * Walks a new user through LocationActivity's ways of choosing a delivery spot: a place search
 * (after one place out of reach), the device's current location, and picking on the map. Each path
 * ends in SetLocationActivity's form and the home screen showing the saved address. Geocoding is
 * played by hand: HostGeocoder answers with a static address line, and geocode runs the
 * FetchAddress services the app started. started drains recorded activity starts until the wanted
 * screen appears, so each step waits for the app rather than assuming timing. Two tests seed saved
 * addresses and check the home screen's "change" path and the cart's return path.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import in.renraren.app.services.FetchAddress;
import in.renraren.app.utilities.Preferences;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user chooses the delivery location each way LocationActivity
 * offers, and the home screen shows the address chosen, its "change" leading back here; from the
 * cart, the choice goes back to the cart.
 */
@Config(shadows = DeliveryLocationTest.HostGeocoder.class)
public class DeliveryLocationTest extends UserTestCase {

  /**
   * The device's geocoder as the host plays it. Robolectric's ShadowGeocoder keeps its answer per
   * Geocoder (setFromLocation on the shadow of one instance), and FetchAddress makes its own, so
   * this shadow answers every Geocoder with the address line the test gives (none for null).
   */
  @Implements(Geocoder.class)
  public static class HostGeocoder {
    /**
     * Static, so it is shared by every Geocoder and stays set between tests; geocode sets it
     * before each round of services.
     */
    static String addressLine;

    /**
     * maxResults is not consulted, so the answer holds at most one address, with the asked
     * coordinates and the given line. An empty list leads the app to show "No address found", as
     * usesTheCurrentLocation checks.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
      if (addressLine == null) {
        return Collections.emptyList();
      }
      Address address = new Address(Locale.getDefault());
      address.setAddressLine(0, addressLine);
      address.setLatitude(latitude);
      address.setLongitude(longitude);
      return Collections.singletonList(address);
    }
  }

  /**
   * A search whose place lies outside service shows a dialog; the second search reaches the form
   * with the picked place's coordinates.
   */
  @Test
  public void searchesAPlaceAfterOneOutOfReach() {
    signUp("7200000001");
    LocationActivity screen = launch(LocationActivity.class);
    TextView input = screen.findViewById(R.id.input_location);
    RecyclerView places = screen.findViewById(R.id.places_recycler_view);

    type(input, "Lingaraj");
    click(prediction(places, "Lingaraj Temple"));
    // The unavailable dialog appears only after the place lookup, so the test waits until it is
    // showing.
    waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog unavailable = ShadowDialog.getLatestDialog();
    click(unavailable.findViewById(R.id.text_ok));
    assertFalse(unavailable.isShowing());

    // The box is emptied so that the new query is only "Gandhi".
    input.setText("");
    type(input, "Gandhi");
    click(prediction(places, "Gandhi Nagar Main Road"));
    Intent form = started(screen, SetLocationActivity.class);
    // Coordinates travel to the form as strings, here the picked place's latitude.
    assertEquals("19.3125", form.getStringExtra("latitude"));
    MainActivity home = saveAddress(form, R.id.text_address_home, null);
    assertHomeShows(home, "Flat 2B, Gandhi Nagar Main Road, Gandhi Nagar, Brahmapur, Odisha, India");
  }

  /**
   * Current location, tried three times: location off with the switch-on request declined,
   * location on with no address known, and location on with an address found.
   */
  @Test
  public void usesTheCurrentLocation() {
    signUp("7200000002");
    deviceAt(19.2958, 84.8655);
    LocationActivity screen = launch(LocationActivity.class);
    LocationManager device = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

    // Location is off, and the user declines to switch it on.
    shadowOf(device).setLocationEnabled(false);
    click(screen.findViewById(R.id.layout_current_location));
    // Switching location on goes through an IntentSender request; the test answers it with
    // RESULT_CANCELED under the request code the activity used.
    waitUntil(() -> shadowOf(screen).getLastIntentSenderRequest() != null);
    shadowOf(screen).callOnActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
    assertEquals("Location Services not enabled", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, screen.findViewById(R.id.layout_loading).getVisibility());

    // Location is on; the geocoder first knows no address there.
    shadowOf(device).setLocationEnabled(true);
    click(screen.findViewById(R.id.layout_current_location));
    // null makes HostGeocoder return no addresses.
    geocode(null);
    assertEquals("No address found", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, screen.findViewById(R.id.layout_loading).getVisibility());

    click(screen.findViewById(R.id.layout_current_location));
    geocode("Bhanja Bihar, Brahmapur, Odisha 760007, India");
    Intent form = started(screen, SetLocationActivity.class);
    // The form gets the device fix from deviceAt, not a geocoded point.
    assertEquals("19.2958", form.getStringExtra("latitude"));
    // The "Other" type takes a title, and the store keeps "Hostel" as the address type, as the
    // last assertion checks.
    MainActivity home = saveAddress(form, R.id.text_address_other, "Hostel");
    assertHomeShows(home, "Flat 2B, Bhanja Bihar, Brahmapur, Odisha 760007, India");
    assertEquals("Hostel", backend.store().deliveryAddressOf(Preferences.getStringPreference(home, "id")).type);
  }

  /**
   * The map address follows each move in turn: the initial fix, a searched place, the my-location
   * button and a camera move. Only the last position reaches the form.
   */
  @Test
  public void picksOnTheMap() {
    signUp("7200000003");
    deviceAt(19.3178, 84.7868);
    LocationActivity location = launch(LocationActivity.class);
    click(location.findViewById(R.id.layout_location_map));
    LocationMapActivity map = (LocationMapActivity) launch(started(location, LocationMapActivity.class));
    TextView address = map.findViewById(R.id.text_address);
    // Each geocode call answers the services started since the previous one, so the shown address
    // changes only after it.
    geocode("Courtpeta Main Road, Brahmapur, Odisha 760004, India");
    waitUntil(() -> address.getText().toString().startsWith("Courtpeta"));

    click(map.findViewById(R.id.image_search));
    type(map.findViewById(R.id.input_location), "Bada");
    click(prediction(map.findViewById(R.id.places_recycler_view), "Bada Bazar"));
    geocode("Bada Bazar, Brahmapur, Odisha 760002, India");
    waitUntil(() -> address.getText().toString().startsWith("Bada Bazar"));

    click(map.findViewById(R.id.image_my_location));
    geocode("Courtpeta Main Road, Brahmapur, Odisha 760004, India");
    waitUntil(() -> address.getText().toString().startsWith("Courtpeta"));

    ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment_map))
        .getMapAsync(m -> m.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.3236, 84.8062), 18f)));
    // Moving the camera makes the map start a lookup for the new centre, which this call answers;
    // the form's latitude then matches 19.3236.
    geocode("Medical Road, Brahmapur, Odisha 760004, India");
    waitUntil(() -> address.getText().toString().startsWith("Medical Road"));

    click(map.findViewById(R.id.text_button_next));
    Intent form = started(map, SetLocationActivity.class);
    assertEquals("19.3236", form.getStringExtra("latitude"));
    // The form also receives the name of the map snapshot file.
    assertEquals("snapshot.png", form.getStringExtra("mapSnapShot"));
    MainActivity home = saveAddress(form, R.id.text_address_office, null);
    assertHomeShows(home, "Flat 2B, Medical Road, Brahmapur, Odisha 760004, India");
  }

  /**
   * With two saved addresses, home shows the one saved last. Changing it lists both and marks the
   * current one, and picking another returns home with it.
   */
  @Test
  public void showsTheAddressOnTheHomeScreenAndChangesItToASavedOne() {
    String userId = signUp("7200000004");
    saveAddress(userId, "Home", "Plot 14", "Gandhi Nagar Main Road, Brahmapur", "19.3125", "84.7892");
    saveAddress(userId, "Office", "Block C", "Medical Road, Brahmapur", "19.3236", "84.8062");
    MainActivity home = launch(MainActivity.class);
    assertHomeShows(home, "Block C, Medical Road, Brahmapur");

    click(home.findViewById(R.id.text_change_delivery_address));
    LocationActivity screen = (LocationActivity) launch(started(home, LocationActivity.class));
    RecyclerView list = screen.findViewById(R.id.saved_location_recycler_view);
    // Waits until both saved rows are bound.
    waitUntil(() -> list.getChildCount() == 2);
    assertEquals("Plot 14, Gandhi Nagar Main Road, Brahmapur", text(OrderFixtures.row(list, 0), R.id.text_address));
    // Row 1, the Office address, carries the selected mark because it is the current one.
    assertEquals(View.VISIBLE, OrderFixtures.row(list, 1).findViewById(R.id.image_selected).getVisibility());

    click(OrderFixtures.row(list, 0));
    home = (MainActivity) launch(started(screen, MainActivity.class));
    assertHomeShows(home, "Plot 14, Gandhi Nagar Main Road, Brahmapur");
    // Picking a saved address also rewrites the stored coordinates, not only the shown text.
    assertEquals("19.3125", Preferences.getStringPreference(home, "address_latitude"));
  }

  /**
   * Opened with isRequestFromCart, picking an address finishes the screen with RESULT_OK instead
   * of starting home, and the choice is stored in preferences.
   */
  @Test
  public void goesBackToTheCartWithTheChosenAddress() {
    String userId = signUp("7200000005");
    saveAddress(userId, "Home", "Plot 14", "Gandhi Nagar Main Road, Brahmapur", "19.3125", "84.7892");
    saveAddress(userId, "Office", "Block C", "Medical Road, Brahmapur", "19.3236", "84.8062");
    LocationActivity screen = launch(LocationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
        LocationActivity.class).putExtra("isRequestFromCart", true));
    RecyclerView list = screen.findViewById(R.id.saved_location_recycler_view);
    waitUntil(() -> list.getChildCount() == 2);

    click(OrderFixtures.row(list, 0));
    waitUntil(screen::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertEquals("Plot 14", Preferences.getStringPreference(screen, "address_house_flat_number"));
    assertEquals("19.3125", Preferences.getStringPreference(screen, "address_latitude"));
  }

  /** A new user, signed in as sign-up leaves the device (no location chosen yet). */
  private static String signUp(String mobile) {
    signInNewUser(mobile, "");
    signIn(mobile);
    // Returns the user id that sign-in leaves in preferences.
    return Preferences.getStringPreference(RuntimeEnvironment.getApplication(), "id");
  }

  /** The device knows where it is, and the app may ask. */
  private static void deviceAt(double latitude, double longitude) {
    Application app = RuntimeEnvironment.getApplication();
    // Granted up front, so the app's location permission checks pass without a prompt.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setTime(System.currentTimeMillis());
    // Only the GPS provider gets a last known fix.
    shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
  }

  /** Plays Android running the FetchAddress services the app started, the geocoder answering addressLine. */
  private static void geocode(String addressLine) {
    // Set before the services run, because each FetchAddress asks the geocoder while handling its
    // intent.
    HostGeocoder.addressLine = addressLine;
    Application app = RuntimeEnvironment.getApplication();
    // A one-slot array lets the lambda hand back the intent it took.
    Intent[] next = new Intent[1];
    // Waits for the first started service, then handles every queued one in order; each runs
    // synchronously on this thread through handleIntent.
    waitUntil(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
    while (next[0] != null) {
      Robolectric.buildIntentService(FetchAddress.class, next[0]).create().handleIntent();
      next[0] = shadowOf(app).getNextStartedService();
    }
    // Lets results posted back to the main looper reach the screens.
    idle();
  }

  /** The row of the search results that names this place, once the search has answered. */
  private static View prediction(RecyclerView places, String name) {
    // Only the first row is checked: the wait ends when the top result's primary text is the
    // wanted name.
    waitUntil(() -> places.getChildCount() > 0 && name.equals(text(places.getChildAt(0), R.id.text_place_primary)));
    return places.getChildAt(0);
  }

  /** The next screen of this class the app started, skipping system screens. */
  private static Intent started(Activity from, Class<? extends Activity> screen) {
    Intent[] found = new Intent[1];
    waitUntil(() -> {
      Intent next = shadowOf(from).getNextStartedActivity();
      // Starts with no component, such as implicit system screens, and starts of other classes are
      // taken off the queue and dropped, so a later call cannot see them.
      while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()))) {
        next = shadowOf(from).getNextStartedActivity();
      }
      // Returning false makes waitUntil poll again until a matching start is recorded.
      return (found[0] = next) != null;
    });
    return found[0];
  }

  /** Fills in the address form as a user would, saves it, and opens the home screen it leads to. */
  private static MainActivity saveAddress(Intent intent, int type, String otherTitle) {
    SetLocationActivity form = (SetLocationActivity) launch(intent);
    ((TextView) form.findViewById(R.id.input_house_flat_num)).setText("Flat 2B");
    ((TextView) form.findViewById(R.id.input_contact_details)).setText("Meera Iyer");
    // type is the view id of the address type to pick; a non-null otherTitle is typed after
    // picking, for the "Other" case.
    click(form.findViewById(type));
    if (otherTitle != null) {
      ((TextView) form.findViewById(R.id.input_address_other_title)).setText(otherTitle);
    }
    click(form.findViewById(R.id.text_button_save_this_address));
    Intent home = started(form, MainActivity.class);
    // Home must be started with FLAG_ACTIVITY_CLEAR_TASK, which clears the location screens behind
    // it.
    assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    return (MainActivity) launch(home);
  }

  private static void assertHomeShows(MainActivity home, String address) {
    TextView shown = home.findViewById(R.id.text_selected_address);
    // The address may be filled in after launch, so the text is polled until it equals the
    // expected one.
    waitUntil(() -> address.equals(shown.getText().toString()));
  }

  /**
   * The id must name a TextView, or the cast fails.
   */
  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
