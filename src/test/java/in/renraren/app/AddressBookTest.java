/*
 * Signs in a new user, saves addresses straight into the backend's store and opens the address
 * book, either from the home screen's drawer or directly. Checks the rows' texts, that one row's
 * delete is refused with a toast, and that a confirmed delete removes a row both on screen and in
 * the store. A second case checks the text of an address saved with no type. The text helper reads
 * a row's address through OrderFixtures.row.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book, from the drawer: the saved addresses, and deleting one. */
public class AddressBookTest extends UserTestCase {

  @Test
  public void listsTheSavedAddressesAndDeletesOne() {
    String userId = signInNewUser("7200000011", "");
    signIn("7200000011");
    saveAddress(userId, "Gym", "Unit 3", "Lanjipalli, Brahmapur", "19.3033", "84.8120");
    saveAddress(userId, "Office", "Block C", "Medical Road, Brahmapur", "19.3236", "84.8062");
    saveAddress(userId, "Home", "Plot 14", "Gandhi Nagar Main Road, Brahmapur", "19.3125", "84.7892");

    MainActivity home = launch(MainActivity.class);
    ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
    click(home.findViewById(R.id.textAddressBook));
    // The drawer item only records an intent; launching it here plays the part of Android starting
    // the screen.
    AddressBookActivity book = (AddressBookActivity) launch(shadowOf(home).getNextStartedActivity());
    RecyclerView list = book.findViewById(R.id.addressBookRecyclerView);
    // The list fills from a backend request, so the rows exist only after the main looper has run
    // its callback.
    waitUntil(() -> list.getChildCount() == 3);
    // A row with a type shows the type on a line of its own, then house number and address joined
    // by commas.
    assertEquals("Gym\nUnit 3, Lanjipalli, Brahmapur", text(list, 0));
    // Row 1's text holds only the joined address, not its type.
    assertEquals("Block C, Medical Road, Brahmapur", text(list, 1));

    click(OrderFixtures.row(list, 2).findViewById(R.id.imageDelete));
    assertEquals("Default delivery address cannot be deleted", ShadowToast.getTextOfLatestToast());

    // Registered after the refused delete, so it records only the rebinds caused by the confirmed
    // one.
    List<Integer> rebound = new ArrayList<>();
    list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        rebound.add(positionStart);
      }
    });
    click(OrderFixtures.row(list, 0).findViewById(R.id.imageDelete));
    assertEquals("Are you sure you want to delete this address?", dialogMessage());
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    // The toast comes after the backend answers, so the test waits for it rather than reading it
    // at once.
    waitUntil(() -> "Address deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
    waitUntil(() -> list.getChildCount() == 2);
    assertEquals("Block C, Medical Road, Brahmapur", text(list, 0));
    // Three saved, one deleted: the store keeps two.
    assertEquals(2, backend.store().addressesOf(userId).size());
    // Exactly one onItemRangeChanged, starting at 0, so the adapter rebinds from the removed
    // position on in a single range.
    assertEquals("the rows from the deleted one on are rebound", Arrays.asList(0), rebound);
  }

  @Test
  public void listsAnAddressSavedWithoutAType() {
    String userId = signInNewUser("7200000012", "");
    signIn("7200000012");
    // A null type is saved to check how the row reads without one.
    saveAddress(userId, null, "Unit 3", "Lanjipalli, Brahmapur", "19.3033", "84.8120");

    RecyclerView list = launch(AddressBookActivity.class).findViewById(R.id.addressBookRecyclerView);
    waitUntil(() -> list.getChildCount() == 1);
    // With no type there is no leading line, only the house number and address.
    assertEquals("Unit 3, Lanjipalli, Brahmapur", text(list, 0));
  }

  private static String text(RecyclerView list, int position) {
    return ((TextView) OrderFixtures.row(list, position).findViewById(R.id.textAddress)).getText().toString();
  }
}
