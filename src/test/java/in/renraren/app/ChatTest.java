/*
 * Drives ChatActivity under Robolectric against the test backend's Store, covering three chat
 * kinds: a general support thread, a party-order thread opened from PartyOrderActivity, and an
 * order's support thread. Each test first seeds the store with a signed-in user and sometimes a
 * support reply or an order. It then opens the chat through an Intent carrying title, chatType and
 * orderId, acts on the views, and waits for the store's messages and pushes to catch up. The
 * picture test also plays the permission prompt, a camera app and the shared Pictures folder by
 * hand.
 */
package in.renraren.app;

import static in.renraren.app.OrderFixtures.row;
import static in.renraren.app.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.renraren.backend.Store;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Chat with support about anything, about an order, and about a party order, with pictures. */
public class ChatTest extends AppTestCase {
  /**
   * Push recipient that support messages go to; the tests search the pushes the store recorded for
   * it to see what support was told.
   */
  private static final String CONSOLE = "support-console-7f3a9c";

  /**
   * Type "2" thread with no order. The seeded support reply is row 0, so the customer's message
   * lands at index 1 of the thread.
   */
  @Test
  public void chatsWithCustomerSupport() {
    Store store = backend.store();
    String user = OrderFixtures.signInNewUser(store);
    // The thread key is built from chat type, user and order id, the same values the activity
    // receives through open, so the test and the screen address one thread.
    String thread = Store.chatThread("2", user, null);
    store.replyFromSupport(thread, "Hello Meera, how can we help?");
    ChatActivity chat = open("Customer Support", "2", null);
    RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
    // History loads asynchronously, so the test waits for the one seeded reply before reading row
    // 0.
    waitUntil(() -> list.getAdapter().getItemCount() == 1);
    assertEquals("Hello Meera, how can we help?", text(row(list, 0), R.id.textChatMessage));

    // Sending with an empty box only shows a toast and stores nothing, which is why the typed
    // message sits at index 1 and not 2.
    click(chat.findViewById(R.id.text_button_send));
    assertEquals("Type something...", ShadowToast.getTextOfLatestToast());
    EditText input = chat.findViewById(R.id.inputMessage);
    input.setText("Where is my refund?");
    click(chat.findViewById(R.id.text_button_send));
    // A cleared input is the sign that the send went through; only then is the store read.
    waitUntil(() -> input.getText().length() == 0);
    assertEquals("Where is my refund?", store.chat(thread).get(1).message);
    assertEquals("2", store.chat(thread).get(1).type);
    // The push body joins the sender's name and the message with " : ", and the chat type travels
    // in the data; the notification payload must equal the data.
    waitUntil(() -> store.pushesTo(CONSOLE).stream().anyMatch(p -> p.data.contains("\"body\":\"Meera : Where is my refund?\"")
        && p.data.contains("\"chat_type\":\"2\"") && p.notification.equals(p.data)));
  }

  /**
   * Type "1" thread reached from the party order screen; the picture goes through storage
   * permission, a camera app and a resize before it is stored.
   */
  @Test
  public void sendsAPictureAboutAPartyOrder() throws IOException {
    Store store = backend.store();
    String thread = Store.chatThread("1", OrderFixtures.signInNewUser(store), null);
    PartyOrderActivity party = launch(PartyOrderActivity.class);
    click(party.findViewById(R.id.text_button_chat_now));
    Intent open = OrdersTest.next(party, ChatActivity.class);
    assertEquals("Party Order", open.getStringExtra("title"));
    ChatActivity chat = launch(ChatActivity.class, open);
    // The image button is pressed only after the history spinner is gone, so the picture goes into
    // a loaded chat.
    waitUntil(() -> chat.findViewById(R.id.progress_bar_chat_history).getVisibility() == android.view.View.GONE);

    // As on a device, the public Pictures folder lies in the external storage.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    // A stand-alone camera activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category,
    // so the capture intent the chat builds resolves to a handler.
    ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
    PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
    shadowOf(packages).addActivityIfNotPresent(camera);
    IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    capturing.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(packages).addIntentFilterForActivity(camera, capturing);
    click(chat.findViewById(R.id.imageSendImage));
    // Without the storage permission, the first press shows an explanation dialog; its positive
    // button then requests WRITE_EXTERNAL_STORAGE.
    assertTrue(dialogMessage().startsWith("Allow this app to access your storage"));
    click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
    // Drops the activity start recorded for the permission request, so the next one read is the
    // camera intent.
    shadowOf(chat).getNextStartedActivity();
    // Robolectric shows no system prompt, so the grant is made in the shadow first and the result
    // is then delivered by hand; later permission checks therefore pass too.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    chat.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[]{PackageManager.PERMISSION_GRANTED});
    idle();
    AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 0 of the source list is the one that starts the camera, as the next assertion checks.
    choice.getListView().performItemClick(null, 0, 0);
    idle();
    Intent capture = shadowOf(chat).getNextStartedActivity();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

    // The camera app saves its picture into the file the chat created for it.
    File[] originals = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Renraren/Images/Originals").listFiles();
    // The file the chat just created is the newest in Originals. An empty folder fails here with
    // NoSuchElementException, and a missing one fails with a NullPointerException because
    // listFiles returns null.
    File photo = Arrays.stream(originals).max(Comparator.comparingLong(File::lastModified)).get();
    // Plays the camera writing a 2000 by 1500 JPEG into that file before the result is delivered.
    ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", photo);
    shadowOf(chat).receiveResult(capture, android.app.Activity.RESULT_OK, null);
    // Done once the thread holds its one message and a push to support carries that message's
    // image URL.
    waitUntil(() -> store.chat(thread).size() == 1 && store.pushesTo(CONSOLE).stream().anyMatch(
        p -> p.data.contains(store.chat(thread).get(0).image)));

    Store.ChatMessage sent = store.chat(thread).get(0);
    // An image message stores "[Image]" as its text and the picture's URL separately.
    assertEquals("[Image]", sent.message);
    try (InputStream in = new URL(sent.image).openStream()) {
      BufferedImage served = ImageIO.read(in);
      // The served copy is scaled down with its 4:3 shape kept: 2000 by 1500 divided by 1.5625
      // gives 1280 by 960.
      assertEquals(1280, served.getWidth());
      assertEquals(960, served.getHeight());
    }
  }

  /**
   * Type "3" thread tied to an order: opened offline, the screen shows a dialog whose positive
   * button retries the load.
   */
  @Test
  public void retryingOfflineLoadsTheOrdersSupportThread() throws IOException {
    Store store = backend.store();
    Store.Order order = OrderFixtures.placeOrder(store, OrderFixtures.signInNewUser(store), "1");
    store.replyFromSupport(Store.chatThread("3", null, order.id), "Your order is being prepared");
    ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, ChatActivity starts offline and shows the dialog read next.
    shadowOf(network).setActiveNetworkInfo(null);
    ChatActivity chat = open("Support For #" + order.displayId, "3", order.id);
    AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();

    // Connected Wi-Fi is set before the retry is pressed, so the retry finds the network up and
    // loads the seeded reply.
    shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    click(offline.getButton(DialogInterface.BUTTON_POSITIVE));
    RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
    waitUntil(() -> list.getAdapter().getItemCount() == 1);
    assertEquals("Your order is being prepared", text(row(list, 0), R.id.textChatMessage));
  }

  /**
   * orderId may be null, as for the general chat; the extra is still put, with a null value.
   */
  private static ChatActivity open(String title, String chatType, String orderId) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("chatType", chatType);
    intent.putExtra("orderId", orderId);
    return launch(ChatActivity.class, intent);
  }
}
