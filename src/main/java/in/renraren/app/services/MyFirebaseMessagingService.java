/*
 * Turns each incoming Firebase Cloud Messaging data message into a local broadcast for a screen
 * that is already open, a system notification, or both, chosen by the payload's type key and
 * stored preference flags. Chat messages go straight to the chat screen when its stored flags
 * match the message, and otherwise become notifications that open ChatActivity. Delivery-time
 * updates start a self-rescheduling loop on a main-looper Handler. The loop keeps the newest order
 * values in the latest* fields, recomputes the estimate every minute, and reposts it under the
 * numeric order id. It also reads the estimate aloud through one shared TextToSpeech field, and an
 * order_update with status "4" stops it.
 */
package in.renraren.app.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.renraren.app.ChatActivity;
import in.renraren.app.OrdersActivity;
import in.renraren.app.R;
import in.renraren.app.RateFoodActivity;
import in.renraren.app.SplashActivity;
import in.renraren.app.models.ChatHistoryResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.OrderDetailsResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The CheckResult lint suppression covers calls whose return values are dropped, such as the Task
 * returned by subscribeToTopic in onNewToken.
 */
@SuppressLint("CheckResult")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * One speech engine at a time: each path that speaks shuts down the engine held here before
     * storing a new one. The delayed speak calls read this field when they fire, two seconds
     * later, so they use whichever engine is stored at that moment.
     */
    private TextToSpeech textToSpeech;

    /**
     * Created lazily by the first delivery-time update that passes every check, then reused. It
     * takes no arguments of its own and reads the latest* fields on each run, so one repeating
     * task follows whichever order was stored last; order_update with status "4" removes it from
     * the handler.
     */
    private Runnable runnable;

    /**
     * Firebase calls this when the registration token is created or rotated. The topic
     * subscription is repeated for every new token, and the server is given the token only when
     * the stored is_signed_in flag is true, together with the stored id.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // The returned Task is not observed, so the outcome of the subscription is not checked
        // here.
        FirebaseMessaging.getInstance().subscribeToTopic("renraren_general");
        if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_signed_in")) {
            // Both callbacks are empty, so neither the server's answer nor a network failure
            // changes any state in this service.
            ApiClient.getClient().create(ApiService.class).updateUserToken(token, Preferences.getStringPreference(this.getApplicationContext(), "id")).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Runs on a Firebase worker thread rather than the main thread. A message whose data map has
     * no type entry, or whose type matches no case below, produces no broadcast and no
     * notification.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().get("type") != null) {
            // requireNonNull cannot throw because the same key was just checked; a switch on a
            // null String would otherwise throw NullPointerException.
            switch (Objects.requireNonNull(remoteMessage.getData().get("type"))) {
                case "order":
                    // For order chat messages, the chat screen must be flagged as running, its
                    // stored chat type must equal support_type, and its stored order id must equal
                    // orderId. If any of the three fails, the message becomes a notification
                    // instead.
                    if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_chat_activity_running") && Preferences.getStringPreference(this.getApplicationContext(), "current_chat_type").equals(remoteMessage.getData().get("support_type")) && Preferences.getStringPreference(this.getApplicationContext(), "current_chat_order_id").equals(remoteMessage.getData().get("orderId"))) {
                        // The intent has only an action and no component, so LocalBroadcastManager
                        // delivers it to whatever receivers are registered in this process for
                        // that action; nothing leaves the process.
                        Intent chatIntent = new Intent();
                        chatIntent.setAction("in.renraren.app.services.SUPPORT_MESSAGE");
                        ChatHistoryResponse.ChatMessage chatMessage = new ChatHistoryResponse.ChatMessage();
                        // Every incoming chat message built in this switch is marked with type
                        // "1".
                        chatMessage.setType("1");
                        chatMessage.setMessage(remoteMessage.getData().get("message"));
                        // Stamped with the device's local time at arrival on a 12-hour clock with
                        // an AM/PM marker; the payload carries no time of its own for this.
                        chatMessage.setDateTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date()));
                        chatIntent.putExtra("chatMessage", chatMessage);
                        // Only the open screen is told; no notification is posted in this branch.
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(chatIntent);
                    } else {
                        // A random id from 0 to 99. It is also the PendingIntent request code
                        // below, so a repeated value replaces both the earlier notification with
                        // that id and the extras of its PendingIntent.
                        int notificationId = new Random().nextInt(100);
                        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                        // notification rather than from another activity. The chat opens with
                        // chatType "3", a title built from displayOrderId, and the raw orderId.
                        Intent resultIntent = new Intent(getApplicationContext(), ChatActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.putExtra("title", "Support For #" + remoteMessage.getData().get("displayOrderId"));
                        resultIntent.putExtra("chatType", "3");
                        resultIntent.putExtra("orderId", remoteMessage.getData().get("orderId"));
                        // Android 12 and above require either FLAG_IMMUTABLE or FLAG_MUTABLE to be
                        // set. FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take
                        // the new extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        // Posts into the support channel. From API 26 the channel's settings, not
                        // the builder's priority, vibration and lights, decide how the
                        // notification alerts.
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this.getApplicationContext(), "renraren_support_channel_1");
                        mBuilder.setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle("Support For Order #" + remoteMessage.getData().get("displayOrderId"))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText(remoteMessage.getData().get("message"))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 500, 500)
                                .setVibrate(new long[]{100L, 200L})
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")))
                                .setPriority(NotificationCompat.PRIORITY_MAX);
                        // Channels exist only from API 26, and this one is created only when
                        // missing. Because of the null check, edits to its name, description or
                        // vibration reach only devices where the channel does not exist yet.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (notificationManager.getNotificationChannel("renraren_support_channel_1") == null) {
                                NotificationChannel notificationChannel = new NotificationChannel("renraren_support_channel_1"
                                        , "Renraren Support", NotificationManager.IMPORTANCE_HIGH);
                                notificationChannel.setDescription("This notification channel is used during support messaging.");
                                notificationChannel.enableVibration(true);
                                notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        // Posting with an id that is already showing replaces that notification
                        // rather than adding a second one.
                        notificationManager.notify(notificationId, mBuilder.build());
                    }
                    break;
                case "party":
                    // Party messages need only the chat screen flagged as running with a chat type
                    // equal to support_type; no order id is compared.
                    if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_chat_activity_running") && Preferences.getStringPreference(this.getApplicationContext(), "current_chat_type").equals(remoteMessage.getData().get("support_type"))) {
                        Intent chatIntent = new Intent();
                        chatIntent.setAction("in.renraren.app.services.SUPPORT_MESSAGE");
                        ChatHistoryResponse.ChatMessage chatMessage = new ChatHistoryResponse.ChatMessage();
                        chatMessage.setType("1");
                        chatMessage.setMessage(remoteMessage.getData().get("message"));
                        chatMessage.setDateTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date()));
                        chatIntent.putExtra("chatMessage", chatMessage);
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(chatIntent);
                    } else {
                        int notificationId = new Random().nextInt(100);
                        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Same notification path as the order case, but the chat opens with
                        // chatType "1", a fixed title and no order id.
                        Intent resultIntent = new Intent(getApplicationContext(), ChatActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.putExtra("title", "Party Order");
                        resultIntent.putExtra("chatType", "1");
                        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this.getApplicationContext(), "renraren_support_channel_1");
                        mBuilder.setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle("Party Order")
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText(remoteMessage.getData().get("message"))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 500, 500)
                                .setVibrate(new long[]{100L, 200L})
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")))
                                .setPriority(NotificationCompat.PRIORITY_MAX);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Shares the support channel id, name and settings with the order and
                            // support cases, so whichever case runs first creates it.
                            if (notificationManager.getNotificationChannel("renraren_support_channel_1") == null) {
                                NotificationChannel notificationChannel = new NotificationChannel("renraren_support_channel_1"
                                        , "Renraren Support", NotificationManager.IMPORTANCE_HIGH);
                                notificationChannel.setDescription("This notification channel is used during support messaging.");
                                notificationChannel.enableVibration(true);
                                notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        notificationManager.notify(notificationId, mBuilder.build());
                    }
                    break;
                case "support":
                    // Support messages match the same way as party messages, but may also carry an
                    // image address in chat_image.
                    if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_chat_activity_running") && Preferences.getStringPreference(this.getApplicationContext(), "current_chat_type").equals(remoteMessage.getData().get("support_type"))) {
                        Intent chatIntent = new Intent();
                        chatIntent.setAction("in.renraren.app.services.SUPPORT_MESSAGE");
                        ChatHistoryResponse.ChatMessage chatMessage = new ChatHistoryResponse.ChatMessage();
                        chatMessage.setType("1");
                        chatMessage.setMessage(remoteMessage.getData().get("message"));
                        String chatImageUrl = remoteMessage.getData().get("chat_image");
                        // A non-empty chat_image hands the stamping and broadcast to LoadImage,
                        // which sends after the download ends. Otherwise the text message is
                        // stamped and sent at once.
                        if (chatImageUrl != null && !chatImageUrl.isEmpty()) {
                            // LoadImage is a static nested class and receives the application
                            // context, so it keeps no reference to this service instance while it
                            // downloads.
                            new LoadImage(chatIntent, remoteMessage, chatMessage, this.getApplicationContext()).execute();
                        } else {
                            chatMessage.setDateTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date()));
                            chatIntent.putExtra("chatMessage", chatMessage);
                            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(chatIntent);
                        }
                    } else {
                        int notificationId = new Random().nextInt(100);
                        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The chat opens with chatType "2" and a fixed title; no order id is
                        // passed.
                        Intent resultIntent = new Intent(getApplicationContext(), ChatActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.putExtra("title", "Customer Support");
                        resultIntent.putExtra("chatType", "2");
                        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this.getApplicationContext(), "renraren_support_channel_1");
                        mBuilder.setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle("Customer Support")
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText(remoteMessage.getData().get("message"))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 500, 500)
                                .setVibrate(new long[]{100L, 200L})
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")))
                                .setPriority(NotificationCompat.PRIORITY_MAX);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (notificationManager.getNotificationChannel("renraren_support_channel_1") == null) {
                                NotificationChannel notificationChannel = new NotificationChannel("renraren_support_channel_1"
                                        , "Renraren Support", NotificationManager.IMPORTANCE_HIGH);
                                notificationChannel.setDescription("This notification channel is used during support messaging.");
                                notificationChannel.enableVibration(true);
                                notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        notificationManager.notify(notificationId, mBuilder.build());
                    }
                    break;
                // Speaks a fixed sentence and nothing else: no notification is posted and no
                // screen is told.
                case "notify_order_delivery":
                    try {
                        // An engine left from an earlier message or delivery-time update is shut
                        // down first, so only the newest one stays in the field.
                        if (textToSpeech != null) textToSpeech.shutdown();
                        // The TextToSpeech constructor initialises asynchronously, so speaking is
                        // deferred until onInit is called.
                        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                // onInit posts to a fresh main-looper Handler and waits 2000 ms
                                // before speaking. QUEUE_FLUSH drops anything still queued on that
                                // engine.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        textToSpeech.speak("Our rider is in your area and will deliver your food very shortly", TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }, 2000);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                    break;
                // Rider coordinates are passed on only while the stored is_order_activity_running
                // flag is set; otherwise the message is only logged. RiderLocationUpdateReceiver
                // also listens for this action once the delivery loop registers it.
                case "update_rider_location":
                    Log.d("RESP_FCM", "Received");
                    if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_order_activity_running")) {
                        Intent locationIntent = new Intent();
                        locationIntent.setAction("in.renraren.app.services.RIDER_LOCATION_UPDATE");
                        // The values are forwarded as the strings received, with latitude and
                        // longitude left unparsed. The order id is read from the order_id key, not
                        // orderId.
                        locationIntent.putExtra("orderId", remoteMessage.getData().get("order_id"));
                        locationIntent.putExtra("latitude", remoteMessage.getData().get("latitude"));
                        locationIntent.putExtra("longitude", remoteMessage.getData().get("longitude"));
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(locationIntent);
                    }
                    break;
                case "delivery_time_update_for_order":
                    // An open orders screen is told first; the per-minute estimate below is
                    // restarted whether or not the screen is open.
                    if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_order_activity_running")) {
                        Intent orderIntent = new Intent();
                        orderIntent.setAction("in.renraren.app.services.ORDER_UPDATE");
                        // The payload keys here carry an o_ prefix, unlike order_update, and are
                        // mapped to shorter extra names.
                        orderIntent.putExtra("orderId", remoteMessage.getData().get("o_id"));
                        orderIntent.putExtra("totalDeliveryTime", remoteMessage.getData().get("o_total_delivery_time"));
                        orderIntent.putExtra("preparationTime", remoteMessage.getData().get("o_preparation_time"));
                        orderIntent.putExtra("timeAdded", remoteMessage.getData().get("o_preparation_time_added"));
                        orderIntent.putExtra("riderToken", remoteMessage.getData().get("o_delivery_by_driver"));
                        orderIntent.putExtra("orderStatus", remoteMessage.getData().get("o_status"));
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(orderIntent);
                    }
                    // The six values become the latest* state that the repeating runnable reuses
                    // on every later tick.
                    showOrderDeliveryTimeNotification(remoteMessage.getData().get("o_id"), remoteMessage.getData().get("o_total_delivery_time"), remoteMessage.getData().get("o_preparation_time"), remoteMessage.getData().get("o_preparation_time_added"), remoteMessage.getData().get("o_delivery_by_driver"), remoteMessage.getData().get("o_status"));
                    break;
                // The braces give this case its own scope. Without them, its locals would sit in
                // the switch scope and clash with same-named locals declared in nested blocks of
                // the later cases.
                case "order_update": {
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Status "4" also ends the delivery-time loop and posts a rating prompt. The
                    // status notification below is posted for every status, "4" included.
                    if (remoteMessage.getData().get("orderStatus") != null && Objects.equals(remoteMessage.getData().get("orderStatus"), "4")) {
                        try {
                            // Removing the pending tick from the shared handler stops the minute
                            // loop; nothing reposts it unless a new delivery-time update arrives.
                            handler.removeCallbacks(runnable);
                            // The delivery-time notification was posted with the numeric order id
                            // as its id, so this cancels exactly that one. A missing or
                            // non-numeric orderId throws into the empty catch, which also skips
                            // the rating notification.
                            notificationManager.cancel(Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("orderId"))));
                            // The rating notification gets its own random id from 0 to 99, which
                            // is also its request code.
                            int rateNotificationId = new Random().nextInt(100);

                            // The rating screen receives resto_id as restaurantId along with the
                            // orderId. This builder sets no custom vibration pattern, only the
                            // defaults.
                            Intent rateIntent = new Intent(getApplicationContext(), RateFoodActivity.class);
                            rateIntent.putExtra("restaurantId", remoteMessage.getData().get("resto_id"));
                            rateIntent.putExtra("orderId", remoteMessage.getData().get("orderId"));
                            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Using the random id as request code keeps the extras of rating
                            // notifications with different ids apart.
                            PendingIntent ratePendingIntent = PendingIntent.getActivity(this.getApplicationContext(), rateNotificationId, rateIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder rateBuilder =
                                    new NotificationCompat.Builder(this.getApplicationContext(), "renraren_order_channel_1");
                            rateBuilder.setSmallIcon(R.drawable.ic_notification)
                                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                    .setContentTitle("Rate The Food")
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setContentText("Your rating helps others make better choices")
                                    .setContentIntent(ratePendingIntent)
                                    .setAutoCancel(true)
                                    .setLights(Color.GREEN, 500, 500)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Your rating helps others make better choices"))
                                    .setPriority(NotificationCompat.PRIORITY_MAX);
                            // Uses the same order channel and settings as the status notification
                            // below; whichever runs first creates it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (notificationManager.getNotificationChannel("renraren_order_channel_1") == null) {
                                    NotificationChannel notificationChannel = new NotificationChannel("renraren_order_channel_1"
                                            , "Renraren Order Update", NotificationManager.IMPORTANCE_HIGH);
                                    notificationChannel.setDescription("This notification channel is used during order updating messaging.");
                                    notificationChannel.enableVibration(true);
                                    notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }
                            }
                            notificationManager.notify(rateNotificationId, rateBuilder.build());
                        } catch (Exception ignored) {

                        }
                    }
                    // This random id only keys the notification; the PendingIntent below does not
                    // use it.
                    int notificationId = new Random().nextInt(100);
                    Intent resultIntent = new Intent(getApplicationContext(), OrdersActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 0 with an intent that has no extras means every such
                    // notification shares one PendingIntent, all opening the orders screen.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this.getApplicationContext(), "renraren_order_channel_1");
                    mBuilder.setSmallIcon(R.drawable.ic_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(remoteMessage.getData().get("title"))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentText(remoteMessage.getData().get("message"))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 500, 500)
                            .setVibrate(new long[]{100L, 200L})
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")))
                            .setPriority(NotificationCompat.PRIORITY_MAX);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (notificationManager.getNotificationChannel("renraren_order_channel_1") == null) {
                            NotificationChannel notificationChannel = new NotificationChannel("renraren_order_channel_1"
                                    , "Renraren Order Update", NotificationManager.IMPORTANCE_HIGH);
                            notificationChannel.setDescription("This notification channel is used during order updating messaging.");
                            notificationChannel.enableVibration(true);
                            notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                    }
                    notificationManager.notify(notificationId, mBuilder.build());
                    // The orders screen is told after the notification is posted, and only when
                    // its stored flag is set. preparation_time_added, delivery_by_driver and
                    // driver_phone_number are renamed to camel-case extras.
                    if (Preferences.getBooleanPreference(this.getApplicationContext(), "is_order_activity_running")) {
                        Intent orderIntent = new Intent();
                        orderIntent.setAction("in.renraren.app.services.ORDER_UPDATE");
                        orderIntent.putExtra("orderId", remoteMessage.getData().get("orderId"));
                        orderIntent.putExtra("orderStatus", remoteMessage.getData().get("orderStatus"));
                        orderIntent.putExtra("preparationTimeAdded", remoteMessage.getData().get("preparation_time_added"));
                        orderIntent.putExtra("riderToken", remoteMessage.getData().get("delivery_by_driver"));
                        orderIntent.putExtra("riderMobile", remoteMessage.getData().get("driver_phone_number"));
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(orderIntent);
                    }
                    break;
                }
                // General messages open the splash screen. A non-empty image address produces a
                // picture notification after a download; an empty or missing one produces the same
                // text notification in either branch.
                case "general":
                    if (remoteMessage.getData().get("image") != null) {
                        String imageUrlString = remoteMessage.getData().get("image");
                        if (imageUrlString != null && !imageUrlString.isEmpty()) {
                            // AsyncTask runs doInBackground on a worker thread and onPostExecute
                            // on the main thread, so the notification is posted from the main
                            // thread once the download is done.
                            new AsyncTask<String, Void, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(String... strings) {
                                    Bitmap bitImage = null;
                                    try {
                                        // strings[0] is the address passed to execute. A malformed
                                        // address raises MalformedURLException, which is an
                                        // IOException and so is caught here too.
                                        URL url = new URL(strings[0]);
                                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                        connection.setDoInput(true);
                                        connection.connect();
                                        InputStream input = connection.getInputStream();
                                        // decodeStream returns null when the bytes are not a
                                        // decodable image; a failed connection also leaves
                                        // bitImage null.
                                        bitImage = BitmapFactory.decodeStream(input);
                                        input.close();
                                        connection.disconnect();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // A null result still reaches onPostExecute, and the
                                    // notification is then built with that null as both the large
                                    // icon and the big picture.
                                    return bitImage;
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    super.onPostExecute(bitmap);

                                    // A fresh random id from 0 to 99 is drawn when the download
                                    // finishes.
                                    int notificationId = new Random().nextInt(100);
                                    NotificationManager notificationManager = (NotificationManager) MyFirebaseMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                    // AsyncTask has no getApplicationContext, so this unqualified
                                    // call resolves to the enclosing service, just as
                                    // MyFirebaseMessagingService.this does on the lines around it.
                                    Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Request code 0 with an extra-less splash intent, so this
                                    // PendingIntent is shared with the text-only general
                                    // notifications.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this.getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                    NotificationCompat.Builder mBuilder =
                                            new NotificationCompat.Builder(MyFirebaseMessagingService.this.getApplicationContext(), "renraren_general_channel_1");
                                    mBuilder.setSmallIcon(R.drawable.ic_notification)
                                            .setLargeIcon(bitmap)
                                            .setContentTitle(remoteMessage.getData().get("title"))
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .setContentText(remoteMessage.getData().get("message"))
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel(true)
                                            .setLights(Color.GREEN, 500, 500)
                                            .setVibrate(new long[]{100L, 200L})
                                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                                            .setPriority(NotificationCompat.PRIORITY_MAX);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        if (notificationManager.getNotificationChannel("renraren_general_channel_1") == null) {
                                            NotificationChannel notificationChannel = new NotificationChannel("renraren_general_channel_1"
                                                    , "General", NotificationManager.IMPORTANCE_HIGH);
                                            notificationChannel.setDescription("This notification channel is used while displaying general notifications.");
                                            notificationChannel.enableVibration(true);
                                            notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                    }

                                    notificationManager.notify(notificationId, mBuilder.build());
                                }
                            }.execute(remoteMessage.getData().get("image"));
                        } else {
                            // The branch for an empty image string builds the same text
                            // notification as the branch for a missing image key.
                            int notificationId = new Random().nextInt(100);
                            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                            Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder mBuilder =
                                    new NotificationCompat.Builder(this.getApplicationContext(), "renraren_general_channel_1");
                            mBuilder.setSmallIcon(R.drawable.ic_notification)
                                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                    .setContentTitle(remoteMessage.getData().get("title"))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setContentText(remoteMessage.getData().get("message"))
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setLights(Color.GREEN, 500, 500)
                                    .setVibrate(new long[]{100L, 200L})
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")))
                                    .setPriority(NotificationCompat.PRIORITY_MAX);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (notificationManager.getNotificationChannel("renraren_general_channel_1") == null) {
                                    NotificationChannel notificationChannel = new NotificationChannel("renraren_general_channel_1"
                                            , "General", NotificationManager.IMPORTANCE_HIGH);
                                    notificationChannel.setDescription("This notification channel is used while displaying general notifications.");
                                    notificationChannel.enableVibration(true);
                                    notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }
                            }
                            notificationManager.notify(notificationId, mBuilder.build());
                        }
                    } else {
                        // A message with no image key gets the BigTextStyle text notification with
                        // the launcher icon.
                        int notificationId = new Random().nextInt(100);
                        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this.getApplicationContext(), "renraren_general_channel_1");
                        mBuilder.setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle(remoteMessage.getData().get("title"))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText(remoteMessage.getData().get("message"))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 500, 500)
                                .setVibrate(new long[]{100L, 200L})
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("message")))
                                .setPriority(NotificationCompat.PRIORITY_MAX);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (notificationManager.getNotificationChannel("renraren_general_channel_1") == null) {
                                NotificationChannel notificationChannel = new NotificationChannel("renraren_general_channel_1"
                                        , "General", NotificationManager.IMPORTANCE_HIGH);
                                notificationChannel.setDescription("This notification channel is used while displaying general notifications.");
                                notificationChannel.enableVibration(true);
                                notificationChannel.setVibrationPattern(new long[]{100L, 200L});
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        notificationManager.notify(notificationId, mBuilder.build());
                    }
                    break;
                case "product_misc_changed":
                    // Product flag changes are broadcast without any preference check, so every
                    // local receiver registered for this action gets them. The flags stay as
                    // strings.
                    Intent intent = new Intent();
                    intent.setAction("in.renraren.app.services.MISC_CHANGED");
                    intent.putExtra("id", remoteMessage.getData().get("product_id"));
                    intent.putExtra("isFastFilling", remoteMessage.getData().get("is_fast_filling"));
                    intent.putExtra("isSoldOut", remoteMessage.getData().get("is_sold_out"));
                    LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
                    break;
            }
        }
    }

    /**
     * Main-looper handler that holds the pending minute tick. Field initialisers run at
     * construction, so it exists before any message arrives even though it is declared below
     * onMessageReceived.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds or refreshes the delivery-time notification for one order and schedules itself to run
     * again in 60 seconds. Nothing happens unless preparationTime and deliveryTime are non-null,
     * preparationTime is not "0" and preparationTimeAdded is non-empty. Statuses "1" and "2" count
     * down preparation plus delivery time, while "3" counts down delivery time alone. Any other
     * status only posts the "Calculating..." text and schedules nothing. Every exception is caught
     * and logged at the bottom.
     */
    private void showOrderDeliveryTimeNotification(String orderId, String deliveryTime, String preparationTime, String preparationTimeAdded, String riderToken, String orderStatus) {
        try {
            if (preparationTime != null && deliveryTime != null) {
                // A preparationTime of "0" stops the call here: nothing is stored, posted or
                // scheduled. An empty string passes this check.
                if (!preparationTime.equals("0")) {
                    if (preparationTimeAdded != null && !preparationTimeAdded.isEmpty()) {
                        // Stored before any parsing, so the runnable, the network callbacks and
                        // the rider request all read this newest set even if a later step throws.
                        latestOrderId = orderId;
                        latestDeliveryTime = deliveryTime;
                        latestPreparationTime = preparationTime;
                        latestTimeAdded = preparationTimeAdded;
                        latestRiderToken = riderToken;
                        latestOrderStatus = orderStatus;
                        // Re-runs this update every minute with the latest stored values
                        if (runnable == null) {
                            // Built once per service instance; later calls change only the fields
                            // it reads.
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    showOrderDeliveryTimeNotification(latestOrderId, latestDeliveryTime, latestPreparationTime, latestTimeAdded, latestRiderToken, latestOrderStatus);
                                }
                            };
                        }
                        // The numeric order id is also the notification id, so each call replaces
                        // the same notification instead of stacking, and order_update can cancel
                        // it by the same number. A non-numeric id ends the call in the outer catch
                        // before anything is posted.
                        int uniqueOrderId = Integer.parseInt(orderId);
                        NotificationManager notificationManager = (NotificationManager) MyFirebaseMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent resultIntent = new Intent(MyFirebaseMessagingService.this.getApplicationContext(), OrdersActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 with no extras, which matches the PendingIntent of the
                        // order_update notification.
                        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this.getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(MyFirebaseMessagingService.this.getApplicationContext(), "renraren_order_channel_2");
                        // PRIORITY_LOW applies only below API 26; from 26 the low-importance
                        // channel decides how the notification alerts.
                        mBuilder.setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.mipmap.ic_launcher))
                                .setContentTitle("Order #" + orderId)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText("Est. Delivery Time: Calculating...")
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 500, 500)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("Est. Delivery Time: Calculating..."))
                                .setPriority(NotificationCompat.PRIORITY_LOW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (notificationManager.getNotificationChannel("renraren_order_channel_2") == null) {
                                NotificationChannel notificationChannel = new NotificationChannel("renraren_order_channel_2"
                                        , "Renraren Order Delivery Time Update", NotificationManager.IMPORTANCE_LOW);
                                notificationChannel.setDescription("This notification channel is used during order delivery time updating messaging.");
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        // Posted first with the "Calculating..." text; the branches below repost
                        // under the same id with the computed text.
                        notificationManager.notify(uniqueOrderId, mBuilder.build());
                        // A 24-hour pattern. preparationTimeAdded must match it or parse throws
                        // into the outer catch. The callbacks stamp new start times with this same
                        // formatter, so their values parse on the next call.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        // A null orderStatus throws here after the first post, ending this update
                        // without scheduling a tick.
                        if (orderStatus.equals("1") || orderStatus.equals("2")) {
                            int preparationTimeInMinutes = Integer.parseInt(preparationTime);
                            Date timeAdded = simpleDateFormat.parse(preparationTimeAdded);
                            Date now = new Date();
                            // Elapsed time runs from the stored start to the device clock. A start
                            // time later than now makes it negative, which leaves more minutes
                            // remaining than the preparation time itself.
                            long elapsedMillis = now.getTime() - timeAdded.getTime();
                            // Integer division truncates, so 9 minutes 59 seconds counts as 9.
                            long elapsedMinutes = elapsedMillis / 1000 / 60;
                            // Example: preparationTime "15" with a start 10 minutes ago leaves 15
                            // - 10 = 5.
                            long remainingMinutes = preparationTimeInMinutes - elapsedMinutes;
                            // Below one minute, negative values included, the text stays
                            // "Calculating..." and a shorter preparation time is requested.
                            if (remainingMinutes < 1) {
                                mBuilder.setContentText("Est. Delivery Time: Calculating...");
                                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("Est. Delivery Time: Calculating..."));
                                notificationManager.notify(uniqueOrderId, mBuilder.build());
                                // Preparation time ran out: extend it depending on the previous estimate
                                long estimatedPreparationTime;
                                // Values "2" to "5" each drop by one, so "3" becomes 2. Any other
                                // string, such as "1" or "10", becomes 5.
                                switch (preparationTime) {
                                    case "2":
                                        estimatedPreparationTime = 1;
                                        break;
                                    case "3":
                                        estimatedPreparationTime = 2;
                                        break;
                                    case "4":
                                        estimatedPreparationTime = 3;
                                        break;
                                    case "5":
                                        estimatedPreparationTime = 4;
                                        break;
                                    default:
                                        estimatedPreparationTime = 5;
                                        break;
                                }
                                // Sent as a string, with an empty second argument and the order
                                // id. The reply body is not read.
                                ApiClient.getClient().create(ApiService.class).updateDeliveryTime(String.valueOf(estimatedPreparationTime), "", orderId).enqueue(new Callback<GeneralResponse>() {
                                    @Override
                                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                        // Success and failure do the same thing: they recompute
                                        // with the new minutes and the current time as the start.
                                        // The other values come from the latest* fields as they
                                        // stand when the callback runs.
                                        showOrderDeliveryTimeNotification(latestOrderId, latestDeliveryTime, String.valueOf(estimatedPreparationTime), simpleDateFormat.format(new Date()), latestRiderToken, latestOrderStatus);
                                    }

                                    @Override
                                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                        showOrderDeliveryTimeNotification(latestOrderId, latestDeliveryTime, String.valueOf(estimatedPreparationTime), simpleDateFormat.format(new Date()), latestRiderToken, latestOrderStatus);
                                    }
                                });
                                // removeCallbacks before postDelayed keeps at most one pending
                                // tick, even when the callback above later re-enters this method
                                // and schedules its own.
                                try {
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 60000);
                                } catch (Exception e) {
                                    Log.d("Err_", e.getMessage());
                                }
                            } else {
                                // Example: 5 minutes of preparation left plus deliveryTime "20"
                                // gives an estimate of 25.
                                long estimatedDeliveryMinutes = remainingMinutes + Integer.parseInt(deliveryTime);
                                // Exactly 1 selects the singular word; every other value, zero and
                                // negatives included, uses the plural.
                                if (estimatedDeliveryMinutes == 1) {
                                    mBuilder.setContentText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minute", estimatedDeliveryMinutes));
                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minute", estimatedDeliveryMinutes)));
                                } else {
                                    mBuilder.setContentText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minutes", estimatedDeliveryMinutes));
                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minutes", estimatedDeliveryMinutes)));
                                }
                                notificationManager.notify(uniqueOrderId, mBuilder.build());
                                // Each tick that reaches this point replaces the engine and speaks
                                // the new estimate 2 seconds after initialisation, so the estimate
                                // is heard about once a minute.
                                try {
                                    // The engine bound for the previous update is let go first
                                    if (textToSpeech != null) textToSpeech.shutdown();
                                    if (estimatedDeliveryMinutes == 1) {
                                        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // estimatedDeliveryMinutes is effectively final, so
                                                        // the runnable speaks the value computed on this
                                                        // tick even if a later tick has already run.
                                                        textToSpeech.speak("Estimated delivery time is " + estimatedDeliveryMinutes + " minute", TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }, 2000);
                                            }
                                        });
                                    } else {
                                        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textToSpeech.speak("Estimated delivery time is " + estimatedDeliveryMinutes + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }, 2000);
                                            }
                                        });
                                    }
                                } catch (Exception ignored) {
                                }
                                // Schedules the next tick one minute out; the handler keeps a
                                // single pending copy of the runnable.
                                try {
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 60000);
                                } catch (Exception e) {
                                    Log.d("Err_", e.getMessage());
                                }
                            }
                        } else if (orderStatus.equals("3")) {
                            // Status "3" counts down deliveryTime from the same start timestamp,
                            // with no preparation time added. Example: deliveryTime "20" with a
                            // start 12 minutes ago leaves 8.
                            int deliveryTimeInMinutes = Integer.parseInt(deliveryTime);
                            Date timeAdded = simpleDateFormat.parse(preparationTimeAdded);
                            Date now = new Date();
                            long elapsedMillis = now.getTime() - timeAdded.getTime();
                            long elapsedMinutes = elapsedMillis / 1000 / 60;
                            long remainingMinutes = deliveryTimeInMinutes - elapsedMinutes;
                            // When the delivery countdown runs out, the next step depends on
                            // whether a rider token is known.
                            if (remainingMinutes < 1) {
                                mBuilder.setContentText("Est. Delivery Time: Calculating...");
                                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("Est. Delivery Time: Calculating..."));
                                notificationManager.notify(uniqueOrderId, mBuilder.build());
                                // trim makes a token made only of spaces count as absent.
                                if (riderToken != null && !riderToken.trim().isEmpty()) {
                                    // Ask the rider's device for its current location
                                    Task<String> fireBaseToken = FirebaseMessaging.getInstance().getToken();
                                    // getToken yields this device's messaging token
                                    // asynchronously. A failed or null result sends nothing, and
                                    // the minute tick below is scheduled in every case.
                                    fireBaseToken.addOnCompleteListener(task -> {
                                        if (task.isSuccessful() && task.getResult() != null) {
                                            try {
                                                IntentFilter intentFilter = new IntentFilter("in.renraren.app.services.RIDER_LOCATION_UPDATE");
                                                // LocalBroadcastManager keeps one record per
                                                // register call, so unregistering first stops
                                                // repeated ticks from stacking copies of the
                                                // receiver.
                                                LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(RiderLocationUpdateReceiver);
                                                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(RiderLocationUpdateReceiver, intentFilter);
                                                // The body is a messaging payload made of a data
                                                // object and a to address.
                                                JSONObject parameters = new JSONObject();
                                                JSONObject data = new JSONObject();
                                                data.put("type", "update_rider_location");
                                                data.put("user_token", task.getResult());
                                                // The data object holds the type
                                                // update_rider_location, this device's token and the
                                                // current latestOrderId.
                                                data.put("order_id", latestOrderId);

                                                parameters.put("data", data);
                                                // Addressed to latestRiderToken, read at completion
                                                // time rather than from the riderToken argument.
                                                parameters.put("to", latestRiderToken);
                                                // Sent through a separate client for the messaging
                                                // service. The response body and any failure message
                                                // are only logged.
                                                ApiClient.getClientForFirebaseCloudMessaging().create(ApiService.class).sendRiderMessage(parameters.toString()).enqueue(new Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                        Log.d("RESP_FCM", String.valueOf(response.body()));
                                                    }

                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                        Log.d("RESP_FCM", t.getMessage());
                                                    }
                                                });
                                            } catch (Exception e) {
                                                Log.d("Err_", e.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    // Without a rider token the location receiver is dropped, and
                                    // a fixed 5 minutes of delivery time is requested.
                                    LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).unregisterReceiver(RiderLocationUpdateReceiver);
                                    ApiClient.getClient().create(ApiService.class).updateDeliveryTime("", "5", orderId).enqueue(new Callback<GeneralResponse>() {
                                        @Override
                                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                            // Both outcomes restart the countdown locally with
                                            // deliveryTime "5", an empty preparationTime and the
                                            // current time as the start. The empty value passes
                                            // the not-"0" check, and the status "3" branch reads
                                            // only deliveryTime, giving 5 minutes.
                                            showOrderDeliveryTimeNotification(latestOrderId, "5", "", simpleDateFormat.format(new Date()), latestRiderToken, latestOrderStatus);
                                        }

                                        @Override
                                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                            showOrderDeliveryTimeNotification(latestOrderId, "5", "", simpleDateFormat.format(new Date()), latestRiderToken, latestOrderStatus);
                                        }
                                    });
                                }
                                // Reschedules in both the token and no-token cases, so the
                                // "Calculating..." state is checked again a minute later.
                                try {
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 60000);
                                } catch (Exception e) {
                                    Log.d("Err_", e.getMessage());
                                }
                            } else {
                                // With delivery time still left, the location receiver is
                                // unregistered.
                                LocalBroadcastManager.getInstance(this).unregisterReceiver(RiderLocationUpdateReceiver);
                                // Example: 1 minute left shows "Est. Delivery Time: 1 Minute",
                                // while 8 left shows "8 Minutes".
                                if (remainingMinutes == 1) {
                                    mBuilder.setContentText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minute", remainingMinutes));
                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minute", remainingMinutes)));
                                } else {
                                    mBuilder.setContentText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minutes", remainingMinutes));
                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(Locale.getDefault(), "Est. Delivery Time: %d Minutes", remainingMinutes)));
                                }
                                notificationManager.notify(uniqueOrderId, mBuilder.build());
                                try {
                                    // The same engine swap as the preparation branch: the old
                                    // engine is shut down and a new one speaks 2 seconds after
                                    // initialisation.
                                    if (textToSpeech != null) textToSpeech.shutdown();
                                    if (remainingMinutes == 1) {
                                        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // remainingMinutes is effectively final here, so the
                                                        // value spoken is the one computed on this tick.
                                                        textToSpeech.speak("Estimated delivery time is " + remainingMinutes + " minute", TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }, 2000);
                                            }
                                        });
                                    } else {
                                        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textToSpeech.speak("Estimated delivery time is " + remainingMinutes + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }, 2000);
                                            }
                                        });
                                    }
                                } catch (Exception ignored) {
                                }
                                // This is the last scheduling point; a status other than "1", "2"
                                // or "3" never reaches any of them.
                                try {
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 60000);
                                } catch (Exception e) {
                                    Log.d("Err_", e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches everything thrown above, including NumberFormatException, ParseException and
            // a null orderStatus. An exception thrown before a reschedule leaves no further tick
            // posted for this update.
            Log.d("Err_", e.getMessage());
        }
    }

    /**
     * Receives the rider-location action once the status "3" path registers it. onMessageReceived
     * rebroadcasts update_rider_location messages under that action only while
     * is_order_activity_running is set.
     */
    private final BroadcastReceiver RiderLocationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Requests the order details for the orderId extra. An exception while building
                // the call is swallowed, and a failed request does nothing.
                ApiClient.getClient().create(ApiService.class).getOrderDetails(intent.getStringExtra("orderId")).enqueue(new Callback<OrderDetailsResponse>() {
                    @Override
                    public void onResponse(Call<OrderDetailsResponse> call, Response<OrderDetailsResponse> response) {
                        OrderDetailsResponse responseData = response.body();
                        if (responseData != null && responseData.isSuccess()) {
                            responseData.getDeliveryAddress();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderDetailsResponse> call, Throwable t) {
                    }
                });
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Newest arguments accepted by showOrderDeliveryTimeNotification, shared by the repeating
     * runnable and the network callbacks. They hold one order at a time, so a later update for
     * another order overwrites them.
     */
    String latestOrderId;
    String latestDeliveryTime;
    String latestPreparationTime;
    String latestTimeAdded;
    String latestRiderToken;
    String latestOrderStatus;

    /**
     * Downloads a support message's chat_image and then completes the local broadcast that
     * onMessageReceived held back. execute is called with no arguments, so the address comes from
     * the stored message.
     */
    static class LoadImage extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground on a worker thread and read in onPostExecute on the main
         * thread; AsyncTask runs these two steps in that order.
         */
        Bitmap bitmap = null;
        Intent intent;
        RemoteMessage remoteMessage;
        ChatHistoryResponse.ChatMessage chatMessage;
        Context context;

        /**
         * Keeps the outgoing intent, the message and the half-built chat message until the
         * download ends.
         */
        LoadImage(Intent intent, RemoteMessage remoteMessage, ChatHistoryResponse.ChatMessage chatMessage, Context context) {
            this.intent = intent;
            this.remoteMessage = remoteMessage;
            this.chatMessage = chatMessage;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... args) {
            // try-with-resources closes the stream. A failed download or a malformed address is
            // ignored and leaves bitmap null.
            try (InputStream input = new URL(remoteMessage.getData().get("chat_image")).openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException ignored) {
            }
            // The result is unused; the outcome travels through the bitmap field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Without a bitmap the message is still broadcast, carrying only its text.
            if (bitmap != null) {
                chatMessage.setImageBitmap(bitmap);
            }
            // The timestamp is taken when the download ends rather than when the message arrived,
            // using the same 12-hour pattern as the text-only path.
            chatMessage.setDateTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date()));
            intent.putExtra("chatMessage", chatMessage);
            // The context is the application context handed over by onMessageReceived, so the
            // broadcast reaches receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
