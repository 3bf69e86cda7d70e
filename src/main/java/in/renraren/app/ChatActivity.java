/*
 * Runs a support chat screen for one of three chat kinds, chosen by the "chatType" intent extra:
 * "1" and "2" load history by the stored user id, and "3" loads it by the "orderId" extra. Text
 * and image messages are added to the shared chatMessages list at once. They are then saved
 * through the API, and only after a successful save is a push payload posted to the admin token
 * fetched at startup. Incoming messages arrive as local broadcasts, and the receiver is registered
 * only between onStart and onStop. Images come from the camera or the gallery. CompressImageTask
 * compresses them off the main thread behind a loading overlay that blocks back navigation, then
 * uploads them as multipart data. The list, adminToken and currentPhotoPath are shared between the
 * lifecycle methods, the network callbacks and the task.
 */
package in.renraren.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.renraren.app.models.AdminTokenResponse;
import in.renraren.app.models.ChatHistoryResponse;
import in.renraren.app.models.ChatHistoryResponse.ChatMessage;
import in.renraren.app.models.SaveSupportMessageResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.ImageCompressor;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.PermissionDialog;
import in.renraren.app.utilities.Preferences;
import in.renraren.app.utilities.SmoothLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the Retrofit callback for whichever history request getChatHistory
 * enqueues, so onResponse and onFailure below handle all three chat kinds.
 */
public class ChatActivity extends AppCompatActivity implements Callback<ChatHistoryResponse> {

    /**
     * The three request codes let onRequestPermissionsResult and onActivityResult tell the storage
     * prompt, the camera capture and the gallery pick apart.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1000;
    private static final int REQUEST_CODE_CAMERA = 2000;
    private static final int REQUEST_CODE_GALLERY = 3000;

    @BindView(R.id.text_title) TextView textTitle;
    @BindView(R.id.progress_bar_chat_history) ProgressBar progressBarChatHistory;
    @BindView(R.id.chatRecyclerView) RecyclerView chatRecyclerView;
    @BindView(R.id.inputMessage) EditText inputMessage;
    @BindView(R.id.layout_loading) FrameLayout layoutLoading;

    /**
     * The adapter holds this same list instance, so every add or clear here must be followed by a
     * notify call to keep the RecyclerView in step.
     */
    private List<ChatMessage> chatMessages;
    private ChatHistoryAdapter chatHistoryAdapter;

    /**
     * Set only by a successful getAdminToken response and used as the push target in sendMessage;
     * it stays null until that asynchronous call returns.
     */
    private String adminToken;
    /**
     * Written by createImageFile with a "file:" prefix and read back in onActivityResult once the
     * camera returns, so it must survive between those two calls.
     */
    private String currentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding has to follow setContentView, because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        //initialize stuff
        chatMessages = new ArrayList<>();
        chatHistoryAdapter = new ChatHistoryAdapter(chatMessages);
        SmoothLayoutManager layoutManager = new SmoothLayoutManager(getApplicationContext());
        // Stacking from the end keeps a short conversation anchored to the bottom, next to the
        // input field, as in a chat.
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setHasFixedSize(true);
        chatRecyclerView.setAdapter(chatHistoryAdapter);

        textTitle.setText(getIntent().getStringExtra("title"));

        // The keyboard's send action runs the same empty-text check as the send button. Both lead
        // to initChatMessage only when the trimmed text is non-empty.
        inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    if (inputMessage.getText().toString().trim().isEmpty()) Toast.makeText(getApplicationContext(), "Type something...", Toast.LENGTH_SHORT).show();
                    else initChatMessage();
                    // Only the send action is reported as handled, so any other editor action
                    // keeps its default behaviour.
                    isHandled = true;
                }
                return isHandled;
            }
        });

        //check if user is connected to the internet
        if (Internet.isConnected(getApplicationContext())) {
            getAdminToken();
            getChatHistory();
        } else {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    //user clicked try again
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        getAdminToken();
                        getChatHistory();
                    }
                }
            });
            noInternetDialog.show(this);
        }
    }

    /**
     * Picks the history endpoint from the chat type: types "1" and "2" query by the stored user id
     * and type "3" by the order id extra. A chatType outside those three makes no request at all.
     */
    private void getChatHistory() {
        progressBarChatHistory.setVisibility(View.VISIBLE);

        switch (getIntent().getStringExtra("chatType")) {
            case "1":
                //this is party order support chat
                ApiClient.getClient().create(ApiService.class).getPartyOrderChatHistory(Preferences.getStringPreference(getApplicationContext(), "id")).enqueue(this);
                break;
            case "2":
                //this is customer support chat
                ApiClient.getClient().create(ApiService.class).getCustomerSupportChatHistory(Preferences.getStringPreference(getApplicationContext(), "id")).enqueue(this);
                break;
            case "3":
                //this is order support chat
                ApiClient.getClient().create(ApiService.class).getOrderSupportChatHistory(getIntent().getStringExtra("orderId")).enqueue(this);
                break;
        }
    }

    @OnClick(R.id.back_layout) void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.send_layout) void onSendClick() {
        if (inputMessage.getText().toString().trim().isEmpty()) Toast.makeText(getApplicationContext(), "Type something...", Toast.LENGTH_SHORT).show();
        else initChatMessage();
    }

    /**
     * Adds the message to the list as a sent item before the server has confirmed it, then saves
     * it. On a successful save, sendMessage posts the push notification. The input field is not
     * cleared here because sendMessage reads the same text again.
     */
    private void initChatMessage() {
        ChatMessage chatMessage = new ChatMessage();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        chatMessage.setDateTime(simpleDateFormat.format(new Date()));
        chatMessage.setMessage(inputMessage.getText().toString());
        // Type "2" is parsed by getItemViewType into VIEW_TYPE_SENT, so this message renders in
        // the sent layout.
        chatMessage.setType("2");
        chatMessages.add(chatMessage);
        chatHistoryAdapter.notifyDataSetChanged();
        // The list has just grown by one, so size minus one is always a valid index here.
        chatRecyclerView.smoothScrollToPosition(chatMessages.size() - 1);

        //save message
        HashMap<String, RequestBody> message = new HashMap<>();
        message.put("user_id", RequestBody.create(MediaType.parse("text/plain"), Preferences.getStringPreference(getApplicationContext(), "id")));
        message.put("user_message", RequestBody.create(MediaType.parse("text/plain"), inputMessage.getText().toString()));
        message.put("chat_type", RequestBody.create(MediaType.parse("text/plain"), getIntent().getStringExtra("chatType")));
        // Only order chats (type "3") carry an order id in the saved message.
        if (getIntent().getStringExtra("chatType").equals("3")) message.put("order_id", RequestBody.create(MediaType.parse("text/plain"), getIntent().getStringExtra("orderId")));
        // The null second argument means no image part is attached, unlike the multipart call in
        // CompressImageTask.
        ApiClient.getClient().create(ApiService.class).saveMessage(message, null).enqueue(new Callback<SaveSupportMessageResponse>() {
            @Override
            public void onResponse(Call<SaveSupportMessageResponse> call, Response<SaveSupportMessageResponse> response) {
                SaveSupportMessageResponse saveSupportMessageResponse = response.body();
                // A null body, for example from an unparsable or failed HTTP response, is treated
                // the same as a reported failure. Either one opens the error dialog, which closes
                // the screen.
                if (saveSupportMessageResponse == null || !saveSupportMessageResponse.isSuccess()) {
                    showError();
                } else {
                    // A non-blank image URL from the server is forwarded as the push payload's
                    // chat_image; otherwise sendMessage receives null.
                    if (saveSupportMessageResponse.getImage() != null && !saveSupportMessageResponse.getImage().trim().isEmpty()) sendMessage(saveSupportMessageResponse.getImage());
                    else sendMessage(null);
                }
            }

            @Override
            public void onFailure(Call<SaveSupportMessageResponse> call, Throwable t) {
                showError();
            }
        });
    }

    /**
     * Builds the push payload and posts it through the separate push-messaging client. The sender
     * label is the first name, then a space and the last name, treating "N/A" or blank values as
     * absent. For example, a first name of "N/A" with last name "Y" gives " Y", a non-empty label,
     * so the email and mobile fallbacks are skipped.
     */
    private void sendMessage(String chatImage) {
        try {
            JSONObject root = new JSONObject();
            JSONObject notification = new JSONObject();
            String title = "";
            if (!Preferences.getStringPreference(getApplicationContext(), "first_name").equals("N/A")
                    && !Preferences.getStringPreference(getApplicationContext(), "first_name").trim().isEmpty()) title = title.concat(Preferences.getStringPreference(getApplicationContext(), "first_name"));
            if (!Preferences.getStringPreference(getApplicationContext(), "last_name").equals("N/A")
                    && !Preferences.getStringPreference(getApplicationContext(), "last_name").trim().isEmpty()) title = title.concat(" ").concat(Preferences.getStringPreference(getApplicationContext(), "last_name"));

            // Only when both name parts were absent does the label fall back to the email, and to
            // the mobile number if the email is also "N/A" or blank.
            if (title.equals("")) {
                if (!Preferences.getStringPreference(getApplicationContext(), "email").equals("N/A")
                        && !Preferences.getStringPreference(getApplicationContext(), "email").trim().isEmpty()) title = Preferences.getStringPreference(getApplicationContext(), "email");
                else title = Preferences.getStringPreference(getApplicationContext(), "mobile");
            }
            // The payload title is the chat screen's title from the intent, while the sender label
            // goes into the body as "label : message".
            notification.put("title", getIntent().getStringExtra("title"));
            notification.put("user_id", Preferences.getStringPreference(getApplicationContext(), "id"));
            notification.put("body", title + " : " + inputMessage.getText().toString());
            notification.put("user_message", inputMessage.getText().toString());
            notification.put("chat_type", getIntent().getStringExtra("chatType"));
            notification.put("icon", "https://chat.example/app/dist/img/unnamed.png");
            // Each chat type gets its own click_action page, and order chats also carry the order
            // id so the receiving side can find the conversation.
            switch (getIntent().getStringExtra("chatType")) {
                case "1":
                    notification.put("click_action", "https://chat.example/app/PartyOrderChat.html");
                    break;
                case "2":
                    notification.put("click_action", "https://chat.example/app/CustomerChat.html");
                    break;
                case "3":
                    notification.put("click_action", "https://chat.example/app/OrderChat.html");
                    notification.put("order_id", getIntent().getStringExtra("orderId"));
                    break;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
            notification.put("date_time", simpleDateFormat.format(new Date()));
            notification.put("user_image", Preferences.getStringPreference(getApplicationContext(), "profile_picture"));
            // An empty string rather than a missing key marks a message without an image.
            if (chatImage != null) notification.put("chat_image", chatImage);
            else notification.put("chat_image", "");
            // The same object is used for both the notification and data sections, so every field
            // is present in both.
            root.put("notification", notification);
            root.put("data", notification);
            // If the token request has not completed, adminToken is null, and org.json's put with
            // a null value stores no "to" key at all.
            root.put("to", adminToken);

            // Both callbacks are empty, so the outcome of the push request is never reported to
            // the user.
            ApiClient.getClientForFirebaseCloudMessaging().create(ApiService.class).sendMessage(root.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
            // The input is cleared only after the body and user_message fields have read it.
            // Clearing it earlier would send an empty message text.
            inputMessage.setText(null);
        } catch (Exception e){
            // Any JSONException from building the payload ends up as a toast, and in that case the
            // input is not cleared.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives messages forwarded as a serialized ChatMessage extra, appends each one to the
     * shared list, scrolls to it and plays the default notification sound. A failure to play the
     * sound is only logged, so the message still shows.
     */
    private final BroadcastReceiver SupportMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {            //called by broadcast
            ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("chatMessage");
            chatMessages.add(chatMessage);
            chatHistoryAdapter.notifyDataSetChanged();
            chatRecyclerView.smoothScrollToPosition(chatMessages.size() - 1);
            try {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                r.play();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // These preferences record that the chat is in the foreground and which chat (type and
        // order id) is open, where other code can read them.
        Preferences.setBooleanPreference(getApplicationContext(), "is_chat_activity_running", true);
        Preferences.setStringPreference(getApplicationContext(), "current_chat_type", getIntent().getStringExtra("chatType"));
        Preferences.setStringPreference(getApplicationContext(), "current_chat_order_id", getIntent().getStringExtra("orderId"));

        //register broadcast receivers
        IntentFilter intentFilter = new IntentFilter("in.renraren.app.services.SUPPORT_MESSAGE");
        // Registering here and unregistering in onStop means broadcasts reach the screen only
        // while it is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(SupportMessageReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Preferences.setBooleanPreference(getApplicationContext(), "is_chat_activity_running", false);
        // Stopping resets the running flag and the chat type; the stored order id is left as it
        // was.
        Preferences.setStringPreference(getApplicationContext(), "current_chat_type", null);

        //unregister broadcast receivers
        LocalBroadcastManager.getInstance(this).unregisterReceiver(SupportMessageReceiver);
    }

    /**
     * Fetches the token that sendMessage addresses pushes to. A null body, a blank token or a
     * network failure each open the blocking error dialog.
     */
    private void getAdminToken() {
        ApiClient.getClient().create(ApiService.class).getAdminToken().enqueue(new Callback<AdminTokenResponse>() {
            @Override
            public void onResponse(Call<AdminTokenResponse> call, Response<AdminTokenResponse> response) {
                AdminTokenResponse adminTokenResponse = response.body();
                if (adminTokenResponse == null) {
                    showError();
                } else {
                    if (adminTokenResponse.getToken() == null || adminTokenResponse.getToken().trim().isEmpty()) showError();
                    else adminToken = adminTokenResponse.getToken();
                }
            }

            @Override
            public void onFailure(Call<AdminTokenResponse> call, Throwable t) {
                showError();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, and its only button dismisses it and calls onBackPressed.
     * That leaves the screen, unless the image loading overlay is showing.
     */
    private void showError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setCancelable(false);
        builder.setMessage("Our messaging system is currently not available. Please try again later.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Replaces the list only when the server returns a non-empty message list. A null body or an
     * empty list keeps the current contents, including any messages added locally in the meantime.
     */
    @Override
    public void onResponse(Call<ChatHistoryResponse> call, Response<ChatHistoryResponse> response) {
        progressBarChatHistory.setVisibility(View.GONE);
        ChatHistoryResponse chatHistoryResponse = response.body();
        if (chatHistoryResponse != null) {
            if (chatHistoryResponse.getChatMessages() != null && chatHistoryResponse.getChatMessages().size() > 0) {
                chatMessages.clear();
                chatMessages.addAll(chatHistoryResponse.getChatMessages());
                chatHistoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On a network failure the progress bar is hidden and the list stays as it was, with no error
     * shown.
     */
    @Override
    public void onFailure(Call<ChatHistoryResponse> call, Throwable t) {
        progressBarChatHistory.setVisibility(View.GONE);
    }

    /**
     * On Android 6.0 and above, runtime storage permission is needed. An explanatory dialog runs
     * before the system prompt, whose answer arrives in onRequestPermissionsResult. Older versions
     * go straight to the picker.
     */
    @OnClick(R.id.send_image) void onSendImageClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionDialog permissionDialog = new PermissionDialog();
                permissionDialog.setOnProceedListener(new PermissionDialog.OnProceedListener() {
                    @Override
                    public void onProceed() {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
                    }
                });
                permissionDialog.show(this, "Allow this app to access your storage in order to store and access pictures on your phone and its SD card. Kindly grant this storage permission in next dialog.", R.drawable.ic_storage_permission);
            } else selectPicture();
        } else selectPicture();
    }

    /**
     * Item index 0 is "Camera"; any other index opens the gallery picker.
     */
    private void selectPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) dispatchTakePictureIntent();
                else dispatchSelectPictureIntent();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does nothing if no camera app can handle the capture intent or if the target file cannot be
     * created. Otherwise the camera writes into that file through a FileProvider URI, and the
     * authority string must match a provider declared for this app.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
                if (photoFile == null) return;
            } catch (IOException ex) {
                return;
            }
            Uri photoURI = FileProvider.getUriForFile(this, "com.makeramen.roundedimageview.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // On API level 21 and below, the output URI is also attached as ClipData with read and
            // write grants, so the camera app is allowed to write to it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
        }
    }

    private void dispatchSelectPictureIntent() {
        // The gallery picker returns the chosen image's content URI in the result intent, which
        // onActivityResult reads.
        Intent selectPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(selectPictureIntent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array, as when the permission request is interrupted, is ignored. Only
        // the first entry is checked, because just one permission was requested.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            else selectPicture();
        }
    }

    /**
     * Creates an empty target file for the camera and records its path. createTempFile names it
     * "JPEG_" plus a second-precision timestamp, an underscore, generated digits and ".jpg", so
     * two captures in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Renraren/Images/Originals");
        // A failed mkdirs only shows a toast. createTempFile then throws an IOException for the
        // missing directory, and dispatchTakePictureIntent catches it and returns.
        if (!storageDir.exists()) if (!storageDir.mkdirs()) Toast.makeText(this, "Failed to create directory", Toast.LENGTH_SHORT).show();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        String timestamp = df.format(calendar.getTime());
        String imageFileName = "JPEG_" + timestamp + "_";
        File imageFile = File.createTempFile(imageFileName, ".jpg", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Renraren/Images/Originals"));
        // The "file:" prefix is later stripped by Uri.parse(...).getPath(), so "file:/a/b.jpg"
        // becomes "/a/b.jpg".
        currentPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results fall through both branches and are ignored. Every accepted image ends
        // as a file path passed to CompressImageTask.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            try {
                String imagePath = Uri.parse(currentPhotoPath).getPath();
                CompressImageTask compressImageTask = new CompressImageTask(layoutLoading);
                compressImageTask.execute(imagePath);
            } catch (Exception exception) {
                Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            Uri pictureUri = data.getData();
            // URIs with this authority prefix are decoded into a bitmap through the content
            // resolver and re-saved as a local JPEG, instead of being resolved through the DATA
            // column like other picks.
            if (data.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {
                try (InputStream is = getContentResolver().openInputStream(pictureUri)) {
                    if (is != null) {
                        Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
                        if (pictureBitmap != null) {
                            // saveBitmap returns null on failure; the task then returns null and
                            // just hides the overlay.
                            String path = saveBitmap(pictureBitmap);
                            CompressImageTask compressImageTask = new CompressImageTask(layoutLoading);
                            compressImageTask.execute(path);
                        }
                    }
                } catch (IOException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // getPathFromURI can return null when the DATA column yields no row; the task
                // handles that in the same way.
                String imagePath = getPathFromURI(pictureUri);
                CompressImageTask compressImageTask = new CompressImageTask(layoutLoading);
                compressImageTask.execute(imagePath);
            }
        }
    }

    /**
     * Reads the file path from the DATA column of the first row. The result is null when the query
     * returns no cursor or no rows, and the cursor is closed in every case.
     */
    private String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        if (cursor != null) cursor.close();
        return res;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named "IMG_" plus the current epoch milliseconds,
     * into the same folder the camera uses. It returns the absolute path, or null after a toast if
     * the write fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Renraren/Images/Originals");
        try {
            if (!directory.exists()) directory.mkdirs();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Renraren/Images/Originals";
        File outputFile = new File(rootPath, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            // compress reports failure by returning false rather than throwing, so it is turned
            // into an IOException to reach the same toast-and-null path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) throw new IOException("Failed to save the picture");
            outputStream.flush();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
        return outputFile.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the loading overlay is visible, so the screen stays
        // open until compression finishes and the overlay is hidden.
        if (layoutLoading.getVisibility() == View.VISIBLE) {
            //ignore back while an image is being processed
        } else super.onBackPressed();
    }


    /**
     * Shows the overlay on the main thread, compresses the image on a worker thread, and then back
     * on the main thread adds the image message and uploads it. A successful upload leads to
     * sendMessage with the server's image URL. The overlay view is held through a weak reference.
     */
    private class CompressImageTask extends AsyncTask<String, Void, String>{

        final WeakReference<FrameLayout> layoutLoading;

        CompressImageTask(FrameLayout layoutLoading){
            this.layoutLoading = new WeakReference<>(layoutLoading);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutLoading.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // A missing or null path yields a null result, which onPostExecute treats as nothing
            // to upload.
            if(strings.length == 0 || strings[0] == null) return null;
            return ImageCompressor.compress(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                //no image path could be resolved, nothing to upload
                layoutLoading.get().setVisibility(View.GONE);
                return;
            }
            // The compressed file is both decoded for immediate display and uploaded, so the row
            // can show the picture before any server URL exists.
            File file = new File(s);
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            layoutLoading.get().setVisibility(View.GONE);

            ChatMessage chatMessage = new ChatMessage();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
            chatMessage.setDateTime(simpleDateFormat.format(new Date()));
            // The stored text is "[Image]" followed by any caption in the input, so a caption of
            // "hi" becomes "[Image]hi". The input is cleared later by sendMessage.
            chatMessage.setMessage("[Image]" + inputMessage.getText().toString());
            chatMessage.setType("2");
            chatMessage.setImageBitmap(bitmap);
            chatMessages.add(chatMessage);
            chatHistoryAdapter.notifyDataSetChanged();
            chatRecyclerView.smoothScrollToPosition(chatMessages.size() - 1);

            HashMap<String, RequestBody> message = new HashMap<>();
            message.put("user_id", RequestBody.create(MediaType.parse("text/plain"), Preferences.getStringPreference(getApplicationContext(), "id")));
            message.put("user_message", RequestBody.create(MediaType.parse("text/plain"), "[Image]" + inputMessage.getText().toString()));
            message.put("chat_type", RequestBody.create(MediaType.parse("text/plain"), getIntent().getStringExtra("chatType")));
            if (getIntent().getStringExtra("chatType").equals("3")) message.put("order_id", RequestBody.create(MediaType.parse("text/plain"), getIntent().getStringExtra("orderId")));

            // The compressed file is sent as a form part named "image", with its own file name and
            // a wildcard media type.
            RequestBody imageBody = RequestBody.create(MediaType.parse("*/*"), file);
            MultipartBody.Part orderImage = MultipartBody.Part.createFormData("image", file.getName(), imageBody);

            ApiClient.getClient().create(ApiService.class).saveMessage(message, orderImage).enqueue(new Callback<SaveSupportMessageResponse>() {
                @Override
                public void onResponse(Call<SaveSupportMessageResponse> call, Response<SaveSupportMessageResponse> response) {
                    SaveSupportMessageResponse saveSupportMessageResponse = response.body();
                    // Failure handling matches the text path: a null body, an unsuccessful save or
                    // a network error opens the blocking error dialog.
                    if (saveSupportMessageResponse == null || !saveSupportMessageResponse.isSuccess()) {
                        showError();
                    } else {
                        if (saveSupportMessageResponse.getImage() != null && !saveSupportMessageResponse.getImage().trim().isEmpty()) sendMessage(saveSupportMessageResponse.getImage());
                        else sendMessage(null);
                    }
                }

                @Override
                public void onFailure(Call<SaveSupportMessageResponse> call, Throwable t) {
                    showError();
                }
            });
        }
    }


    /**
     * Renders the shared list with two row layouts chosen from each message's type string. Type
     * "1" uses the received layout and type "2" the sent layout; no other value has a layout.
     */
    private class ChatHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final List<ChatMessage> chatMessages;
        /**
         * These values equal the numeric form of the message type strings, because getItemViewType
         * parses the type directly.
         */
        final int VIEW_TYPE_RECEIVED = 1;
        final int VIEW_TYPE_SENT = 2;

        ChatHistoryAdapter(List<ChatMessage> chatMessages){
            this.chatMessages = chatMessages;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_RECEIVED:
                    return new ChatMessageReceivedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_message_received_item_container, parent, false));
                case VIEW_TYPE_SENT:
                    return new ChatMessageSentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_message_sent_item_container, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_RECEIVED:
                    ChatMessageReceivedViewHolder receivedViewHolder = (ChatMessageReceivedViewHolder) holder;
                    // A row hides its avatar when the previous message has the same type, so a run
                    // of consecutive messages shows the avatar only on its first row. Position 0
                    // is left unchanged.
                    if (position != 0){
                        if (chatMessages.get(position - 1).getType().equals(chatMessages.get(position).getType())) receivedViewHolder.imageUser.setVisibility(View.INVISIBLE);
                        else receivedViewHolder.imageUser.setVisibility(View.VISIBLE);
                    }
                    receivedViewHolder.textChatMessage.setText(chatMessages.get(holder.getAdapterPosition()).getMessage());
                    receivedViewHolder.textDateTime.setText(chatMessages.get(holder.getAdapterPosition()).getDateTime());
                    RelativeLayout.LayoutParams layoutParams;
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every row gets a top margin, and only the last row also gets a bottom one,
                    // so rows are separated by their top margins alone.
                    if (position == (chatMessages.size() - 1)) layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp));
                    else layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), 0);
                    receivedViewHolder.itemLayout.setLayoutParams(layoutParams);
                    // A locally decoded bitmap, set on images just sent from this device, takes
                    // priority over the server URL. Picasso makes the image view visible only
                    // after a successful load.
                    if (chatMessages.get(holder.getAdapterPosition()).getImageBitmap() != null) {
                        receivedViewHolder.imageChat.setImageBitmap(chatMessages.get(holder.getAdapterPosition()).getImageBitmap());
                        receivedViewHolder.imageChat.setVisibility(View.VISIBLE);
                    } else if (chatMessages.get(holder.getAdapterPosition()).getImage() != null && !chatMessages.get(holder.getAdapterPosition()).getImage().trim().isEmpty()) {
                        Picasso.get().load(chatMessages.get(holder.getAdapterPosition()).getImage()).into(receivedViewHolder.imageChat, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                receivedViewHolder.imageChat.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                receivedViewHolder.imageChat.setVisibility(View.GONE);
                            }
                        });
                    } else receivedViewHolder.imageChat.setVisibility(View.GONE);
                    break;
                case VIEW_TYPE_SENT:
                    ChatMessageSentViewHolder sentViewHolder = (ChatMessageSentViewHolder) holder;
                    if (position != 0){
                        if (chatMessages.get(position - 1).getType().equals(chatMessages.get(position).getType())) sentViewHolder.imageUser.setVisibility(View.INVISIBLE);
                        else sentViewHolder.imageUser.setVisibility(View.VISIBLE);
                    }
                    sentViewHolder.textChatMessage.setText(chatMessages.get(holder.getAdapterPosition()).getMessage());
                    sentViewHolder.textDateTime.setText(chatMessages.get(holder.getAdapterPosition()).getDateTime());
                    // Sent rows show the profile picture from preferences when it is set and not
                    // "N/A", and the placeholder drawable otherwise.
                    if (Preferences.getStringPreference(getApplicationContext(), "profile_picture") != null && !Preferences.getStringPreference(getApplicationContext(), "profile_picture").trim().equals("N/A") && !Preferences.getStringPreference(getApplicationContext(), "profile_picture").trim().isEmpty())
                        Picasso.get().load(Preferences.getStringPreference(getApplicationContext(), "profile_picture")).into(sentViewHolder.imageUser);
                    else sentViewHolder.imageUser.setImageResource(R.drawable.image_profile_place_holder);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (position == (chatMessages.size() - 1)) layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp));
                    else layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp),0);
                    sentViewHolder.itemLayout.setLayoutParams(layoutParams);
                    if (chatMessages.get(holder.getAdapterPosition()).getImageBitmap() != null) {
                        sentViewHolder.imageChat.setImageBitmap(chatMessages.get(holder.getAdapterPosition()).getImageBitmap());
                        sentViewHolder.imageChat.setVisibility(View.VISIBLE);
                    } else if (chatMessages.get(holder.getAdapterPosition()).getImage() != null && !chatMessages.get(holder.getAdapterPosition()).getImage().trim().isEmpty()) {
                        Picasso.get().load(chatMessages.get(holder.getAdapterPosition()).getImage()).into(sentViewHolder.imageChat, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                sentViewHolder.imageChat.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                sentViewHolder.imageChat.setVisibility(View.GONE);
                            }
                        });
                    } else sentViewHolder.imageChat.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type string must be numeric, or parseInt throws while the list is being laid
            // out.
            return Integer.parseInt(chatMessages.get(position).getType());
        }

        class ChatMessageReceivedViewHolder extends RecyclerView.ViewHolder{

            final TextView textChatMessage, textDateTime;
            final RelativeLayout itemLayout;
            final ImageView imageUser;
            final RoundedImageView imageChat;

            ChatMessageReceivedViewHolder(View itemView){
                super(itemView);
                textChatMessage = itemView.findViewById(R.id.textChatMessage);
                textDateTime = itemView.findViewById(R.id.textDateTime);
                itemLayout = itemView.findViewById(R.id.layoutChatItem);
                imageUser = itemView.findViewById(R.id.imageUser);
                imageChat = itemView.findViewById(R.id.imageChat);
            }
        }

        class ChatMessageSentViewHolder extends RecyclerView.ViewHolder{

            final TextView textChatMessage, textDateTime;
            final ImageView imageUser;
            final RelativeLayout itemLayout;
            final RoundedImageView imageChat;

            ChatMessageSentViewHolder(View itemView){
                super(itemView);
                textChatMessage = itemView.findViewById(R.id.textChatMessage);
                textDateTime = itemView.findViewById(R.id.textDateTime);
                imageUser = itemView.findViewById(R.id.imageUser);
                itemLayout = itemView.findViewById(R.id.layoutChatItem);
                imageChat = itemView.findViewById(R.id.imageChat);
                // Sent-row holders are marked not recyclable, so each sent row gets its own fresh
                // holder instead of reusing one.
                setIsRecyclable(false);
            }
        }

        @Override
        public int getItemCount() {
            // The count reads the list shared with the activity, which is why each change to that
            // list is paired with notifyDataSetChanged.
            return chatMessages.size();
        }
    }
}
