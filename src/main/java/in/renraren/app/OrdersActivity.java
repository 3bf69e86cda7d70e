/*
 * Shows the orders of the user whose id is stored in preferences, loading them once from the
 * server and then keeping each row current in place. OrdersActivity owns an OrdersAdapter that
 * holds the fetched list; the adapter picks one of eight row layouts from each order's option and
 * status strings, and rebinds a row when that order changes. Rows change along three paths:
 * results from the detail and rating screens in onActivityResult, local broadcasts received
 * between onStart and onDestroy, and the adapter's own timers and server calls. Orders are found
 * either by list index or by real order id.
 */
package in.renraren.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.OrdersResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ButterKnife binds the annotated fields in onCreate. They are null until ButterKnife.bind has
 * run, so nothing may use them before setContentView and bind have both been called.
 */
public class OrdersActivity extends AppCompatActivity {
    /**
     * Holds the order rows. Only getOrders makes it visible, and only after it receives a
     * non-empty list; until then it keeps the visibility the layout gives it.
     */
    @BindView(R.id.ordersRecyclerView)
    RecyclerView ordersRecyclerView;
    /**
     * Receives the no-orders message and the server error text from getOrders. This code only ever
     * sets its text, never its visibility.
     */
    @BindView(R.id.text_orders_error)
    TextView textOrdersError;
    /**
     * Spinner for the first orders request. Both callbacks of getOrders hide it, so it disappears
     * whether the request succeeds or fails.
     */
    @BindView(R.id.progressBarOrders)
    ProgressBar progressBarOrders;
    /**
     * Loading overlay used only by the two cancel flows. It is shown before the cancel request is
     * sent and hidden first thing in both of its callbacks.
     */
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    /**
     * Stays null until getOrders receives a non-empty list. onActivityResult and the order-update
     * receiver both check for null, so any result or broadcast that arrives before loading, or
     * after an empty load, is dropped.
     */
    private OrdersAdapter ordersAdapter;

    /**
     * Binds views, then loads orders straight away if a connection is present. Otherwise a
     * NoInternetDialog waits for the user. Its retry dismisses itself and loads only once the
     * connection check passes; while still offline a retry does nothing and the dialog stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        ButterKnife.bind(this);

        if (Internet.isConnected(getApplicationContext())) {
            getOrders();
        } else {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        getOrders();
                    }
                }
            });
            noInternetDialog.show(this);
        }


    }

    /**
     * Fetches the orders for the user id stored under the preference key "id". Retrofit runs the
     * request off the main thread and delivers callbacks on it, which is why the views are touched
     * directly. A null body, as Retrofit gives for a non-success HTTP code, and a transport
     * failure both end with the same error text.
     */
    private void getOrders() {
        String userId = Preferences.getStringPreference(getApplicationContext(), "id");
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        // The call is enqueued once. There is no retry here; reloading means calling getOrders
        // again.
        Call<OrdersResponse> call = apiService.getOrders(userId);
        call.enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                progressBarOrders.setVisibility(View.GONE);
                OrdersResponse ordersResponse = response.body();

                if (ordersResponse != null) {
                    // The adapter is created only for a non-null, non-empty list. It keeps that
                    // same list object, so later updates made through getOrders() change these
                    // response objects directly.
                    if (ordersResponse.getOrders() != null && ordersResponse.getOrders().size() > 0) {
                        ordersAdapter = new OrdersAdapter(ordersResponse.getOrders());
                        ordersRecyclerView.setAdapter(ordersAdapter);
                        ordersRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing list is not treated as an error. It shows the
                        // no-orders string and does not make the recycler visible.
                        textOrdersError.setText(getString(R.string.no_order_yet));
                    }
                } else {
                    // A null body takes this branch, including error HTTP responses whose body
                    // Retrofit leaves null.
                    textOrdersError.setText("The server encountered an error");
                }

            }

            // Reached on network or parsing failures. It shows the same text as a null body, so
            // the user sees a single message for both cases.
            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                progressBarOrders.setVisibility(View.GONE);
                textOrdersError.setText("The server encountered an error");
            }
        });
    }

    /**
     * ButterKnife attaches this to clicks on imageBack. It hands off to the normal back handling,
     * so the on-screen arrow and the system back key leave the screen the same way.
     */
    @OnClick(R.id.imageBack)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * Modal alert used by the cancel flows when the server refuses or fails. OK only dismisses the
     * alert; nothing is retried.
     */
    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ERROR!");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Formats a non-negative number of seconds as HH:mm:ss. For example, 3725 seconds is 1 hour, 2
     * minutes and 5 seconds, giving "01:02:05". Hours are not wrapped at 24, so 90000 gives
     * "25:00:00". The self-pickup countdown parses this string back as a time of day.
     */
    private String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        // The parameter is reused here to hold the leftover seconds once hours and minutes have
        // been taken out.
        seconds = seconds % 60;

        return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }


    /**
     * Left-pads a value below 10 with one zero: 0 gives "00", 7 gives "07", 42 gives "42", and 125
     * passes through as "125". The explicit zero branch returns the same thing the next branch
     * would.
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Copies changes made on the rating and details screens into the in-memory list and redraws
     * only the affected row, so no server reload is needed. Request 142 comes from the rate
     * buttons and 8952 from tapping a row. Each is applied only when the result is RESULT_OK and
     * the adapter exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 142) {
            if (resultCode == Activity.RESULT_OK) {
                if (ordersAdapter != null) {
                    // Uses the position the rate button put into its request, which the rate
                    // screen sends back. updateReviewStatus then sets the review flag to "1", and
                    // the rebind hides the rate button.
                    ordersAdapter.updateReviewStatus(data.getIntExtra("position", 0));
                }
            }
        }

        // Any exception in this block, such as one from a null result intent or an order whose
        // real id is null, is swallowed and the list stays as it was.
        try {
            if (requestCode == 8952) {
                if (resultCode == Activity.RESULT_OK) {
                    if (ordersAdapter != null) {
                        int position = -1;
                        // Searches by real order id rather than by position, so the result lands
                        // on the right order wherever its row now sits. The first match wins; -1
                        // means the order is not in the list, and then nothing changes.
                        for (int i = 0; i < ordersAdapter.getOrders().size(); i++) {
                            if (ordersAdapter.getOrders().get(i).getRealOrderId().equals(data.getStringExtra("orderId"))) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            // Only the status is copied back. notifyItemChanged makes
                            // getItemViewType run again, so a new status can move the row to
                            // another layout; for example, status "5" turns a pending row into a
                            // cancelled row.
                            ordersAdapter.getOrders().get(position).setOrderStatus(data.getStringExtra("orderStatus"));
                            ordersAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        } catch (Exception e){

        }
    }

    /**
     * Adapter over the fetched order list, which it holds by reference and changes in place; any
     * caller that edits an order must notify the changed row. getItemViewType turns option and
     * status into one of eight types, onCreateViewHolder inflates the matching layout and holder,
     * and onBindViewHolder fills the views. The click listeners read the order at click time
     * through getAdapterPosition.
     */
    private class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as in the response. Status, times, rider data and the review flag
         * are all written straight into these order objects.
         */
        final List<OrdersResponse.Order> orders;

        /**
         * Exposes the live list so the activity can find orders by real order id and change them.
         * Each such change needs a matching notifyItemChanged for the row to redraw.
         */
        List<OrdersResponse.Order> getOrders() {
            return orders;
        }

        /**
         * View type ids for option "1" (delivery) orders. They only need to be distinct, and they
         * must match between getItemViewType and onCreateViewHolder.
         */
        final int VIEW_TYPE_ORDER_PENDING = 1, VIEW_TYPE_ORDER_CONFIRMED_PREPARING_OTW = 2,
                VIEW_TYPE_ORDER_CANCELLED = 3, VIEW_TYPE_ORDER_DELIVERED = 4;
        /**
         * View type ids for option "2" (self pickup) orders. They are kept separate from the
         * delivery ids 1 to 4.
         */
        final int VIEW_TYPE_ORDER_SELF_PICKUP_PENDING = 5, VIEW_TYPE_ORDER_SELF_PICKUP_CONFIRMED_PREPARING_OTW = 6,
                VIEW_TYPE_ORDER_SELF_PICKUP_CANCELLED = 7, VIEW_TYPE_ORDER_SELF_PICKUP_DELIVERED = 8;

        /**
         * Stores the given list itself rather than a copy, so the response's order objects are the
         * ones that get updated.
         */
        OrdersAdapter(List<OrdersResponse.Order> orders) {
            this.orders = orders;
        }

        /**
         * Sets the review flag at the given position to "1" and redraws that row. Both delivered
         * layouts show the rate button only while the flag is "0". A position outside the list
         * throws.
         */
        void updateReviewStatus(int position) {
            orders.get(position).setIsReviewed("1");
            notifyItemChanged(position);
        }

        /**
         * Inflates the layout that belongs to the type chosen by getItemViewType, with
         * attachToRoot false as RecyclerView requires. Each layout pairs with one holder class
         * that looks up its views in its constructor. Any type not listed, including the -1 that
         * getItemViewType can return, gets null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_ORDER_PENDING:
                    return new OrderPendingViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_pending_item_container, parent, false));
                case VIEW_TYPE_ORDER_CONFIRMED_PREPARING_OTW:
                    return new OrderConPreOTWViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_confirmed__preparing_otw_item_container, parent, false));
                case VIEW_TYPE_ORDER_CANCELLED:
                    return new OrderCancelledViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_cancelled_item_container, parent, false));
                case VIEW_TYPE_ORDER_DELIVERED:
                    return new OrderDeliveredViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_delivered_item_container, parent, false));
                case VIEW_TYPE_ORDER_SELF_PICKUP_PENDING:
                    return new OrderSelfPickupPendingViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_self_pickup_pending_item_container, parent, false));
                case VIEW_TYPE_ORDER_SELF_PICKUP_CONFIRMED_PREPARING_OTW:
                    return new OrderSelfPickupConPreOTWViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_self_pickup_item_confirmed__preparing_otw_item_container, parent, false));
                case VIEW_TYPE_ORDER_SELF_PICKUP_CANCELLED:
                    return new OrderSelfPickupCancelledViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_self_pickup_cancelled_item_container, parent, false));
                case VIEW_TYPE_ORDER_SELF_PICKUP_DELIVERED:
                    return new OrderSelfPickupDeliveredViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_order_item_self_pickup_delivered_item_container, parent, false));
            }
            return null;
        }

        /**
         * Fills a row according to its holder's view type. Every order read goes through
         * holder.getAdapterPosition() instead of the position argument, and listeners read it
         * again when clicked, so they act on the row's current position. Click listeners and
         * layout params are set fresh on every bind, replacing those from earlier binds of a
         * recycled holder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_ORDER_PENDING:
                    final OrderPendingViewHolder orderPendingViewHolder = (OrderPendingViewHolder) holder;
                    // Tracking opens a web view keyed by the display order id from getOrderId.
                    // Cancel, details and support use the real order id instead.
                    orderPendingViewHolder.textTrack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                            intent.putExtra("order_id",orders.get(holder.getAdapterPosition()).getOrderId());
                            startActivity(intent);
                        }
                    });

                    // On every bind, new MATCH_PARENT by WRAP_CONTENT params with 15sdp margins on
                    // all four sides replace the params the card was inflated with.
                    ConstraintLayout.LayoutParams pendingCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pendingCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderPendingViewHolder.layoutOrderItem.setLayoutParams(pendingCardParams);
                    // The track strip keeps its inflated params and only its margins change: 15sdp
                    // on the sides and bottom, 5sdp on top. The cast requires the strip's parent
                    // to be a ConstraintLayout.
                    ConstraintLayout.LayoutParams pendingTrackParams = (ConstraintLayout.LayoutParams) orderPendingViewHolder.trackLayout.getLayoutParams();
                    pendingTrackParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._5sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderPendingViewHolder.trackLayout.setLayoutParams(pendingTrackParams);
                    orderPendingViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderPendingViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    // The display id is shown with a leading "#", for example "#1042".
                    orderPendingViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderPendingViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());

                    // Builds a one-line item summary. Names are joined by ", "; a non-blank size
                    // title is added in parentheses; then " x " and the quantity follow. For
                    // example: "Tea (Small) x 2, Toast x 1". An empty item list gives an empty
                    // string.
                    StringBuilder pendingItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            pendingItemsSummary.append(", ");
                        }
                        pendingItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            pendingItemsSummary.append(" (");
                            pendingItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            pendingItemsSummary.append(")");
                        }
                        pendingItemsSummary.append(" x ");
                        pendingItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }

                    orderPendingViewHolder.textOrderItems.setText(pendingItemsSummary.toString());
                    // The grand total is shown exactly as received, with the rupee sign in front
                    // and no number formatting.
                    orderPendingViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));

                    // Delivery option "2" shows the scheduled "date | time" line and its label.
                    // Any other value hides both, so a recycled row never shows an old schedule.
                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderPendingViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderPendingViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderPendingViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderPendingViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderPendingViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }


                    // Cancelling asks for confirmation first, and only YES reaches the network.
                    // When offline, the retry in NoInternetDialog clicks this button again once a
                    // connection is back, which brings up the confirmation again instead of
                    // cancelling at once.
                    orderPendingViewHolder.textButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrdersActivity.this);
                            builder.setTitle("ALERT!");
                            builder.setMessage("Do you want to cancel the order?");
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                    if (Internet.isConnected(getApplicationContext())) {
                                        // The overlay covers the list while the request runs. Both
                                        // callbacks hide it before doing anything else.
                                        layoutLoading.setVisibility(View.VISIBLE);
                                        ApiService apiService = ApiClient.getClient().create(ApiService.class);
                                        // Cancels by the real order id, read when YES is pressed,
                                        // so the request targets the row's order even if the row
                                        // moved while the dialog was open.
                                        Call<GeneralResponse> call = apiService.cancelOrder(orders.get(holder.getAdapterPosition()).getRealOrderId());
                                        call.enqueue(new Callback<GeneralResponse>() {
                                            @Override
                                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                layoutLoading.setVisibility(View.GONE);
                                                GeneralResponse generalResponse = response.body();

                                                if (generalResponse != null) {
                                                    if (generalResponse.isSuccess()) {

                                                        Toast.makeText(OrdersActivity.this, "Order has been successfully cancelled", Toast.LENGTH_SHORT).show();
                                                        // On success the order's status becomes "5" locally.
                                                        // getItemViewType maps "5" to a cancelled layout for
                                                        // both options, so the row changes layout without a
                                                        // reload.
                                                        orders.get(holder.getAdapterPosition()).setOrderStatus("5");
                                                        notifyItemChanged(holder.getAdapterPosition());

                                                    } else {
                                                        // The server answered with success false. The row
                                                        // keeps its pending state.
                                                        showError("Unable to cancel order");
                                                    }
                                                } else {
                                                    showError("The server encountered an error");
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                layoutLoading.setVisibility(View.GONE);
                                                showError("The server encountered an error");
                                            }
                                        });
                                    } else {
                                        NoInternetDialog noInternetDialog = new NoInternetDialog();
                                        noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                                            @Override
                                            public void onRetry(Dialog dialog) {
                                                if (Internet.isConnected(getApplicationContext())) {
                                                    dialog.dismiss();
                                                    // performClick runs the cancel listener above again,
                                                    // which starts from the confirmation dialog.
                                                    orderPendingViewHolder.textButtonCancel.performClick();
                                                }
                                            }
                                        });
                                        noInternetDialog.show(OrdersActivity.this);
                                    }

                                }
                            });
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });
                    // The pending badge's pulse animation is started again on every bind.
                    orderPendingViewHolder.ripplePulseLayoutPending.startRippleAnimation();
                    // Opens the details screen with the whole order as an extra, which requires
                    // the Order type to be Parcelable or Serializable for this putExtra call to
                    // compile. Request 8952 sends any returned status back through
                    // onActivityResult.
                    orderPendingViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderPendingViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    // Opens a support chat titled with the display id and keyed by the real order
                    // id. chatType "3" is passed on unchanged.
                    orderPendingViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderPendingViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderPendingViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;
                case VIEW_TYPE_ORDER_CONFIRMED_PREPARING_OTW:

                    // Covers delivery orders in status "1", "2" or "3". The row has a three-step
                    // progress bar, an optional live delivery estimate and a call-rider button.
                    final OrderConPreOTWViewHolder orderConPreOTWViewHolder = (OrderConPreOTWViewHolder) holder;
                    // The order this bind shows. Replies that come back later change it, wherever
                    // its row is by then, and not whatever order the holder shows at that time.
                    final OrdersResponse.Order order = orders.get(holder.getAdapterPosition());

                    orderConPreOTWViewHolder.textTrack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                            intent.putExtra("order_id",orders.get(holder.getAdapterPosition()).getOrderId());
                            startActivity(intent);
                        }
                    });

                    ConstraintLayout.LayoutParams conPreOTWCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    conPreOTWCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderConPreOTWViewHolder.layoutOrderItem.setLayoutParams(conPreOTWCardParams);
                    ConstraintLayout.LayoutParams conPreOTWTrackParams = (ConstraintLayout.LayoutParams) orderConPreOTWViewHolder.trackLayout.getLayoutParams();
                    conPreOTWTrackParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._5sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderConPreOTWViewHolder.trackLayout.setLayoutParams(conPreOTWTrackParams);
                    // Call rider is offered only in status "3". Otherwise the button is INVISIBLE,
                    // which keeps its space so the row's layout does not shift.
                    if (orders.get(holder.getAdapterPosition()).getOrderStatus().equals("3")) {
                        orderConPreOTWViewHolder.textButtonCallRider.setVisibility(View.VISIBLE);
                        orderConPreOTWViewHolder.textButtonCallRider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The number is read and checked at tap time, so a number filled
                                // in later by the order-update receiver is used. A null or blank
                                // number makes the tap do nothing.
                                if (orders.get(holder.getAdapterPosition()).getRiderMobileNumber() != null && !orders.get(holder.getAdapterPosition()).getRiderMobileNumber().trim().isEmpty()) {
                                    try {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and does not place the call itself. Any exception, for
                                        // example when no app handles the intent, is swallowed.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", orders.get(holder.getAdapterPosition()).getRiderMobileNumber(), null));
                                        startActivity(intent);
                                    } catch (Exception exception) {

                                    }
                                }
                            }
                        });
                    } else {
                        orderConPreOTWViewHolder.textButtonCallRider.setVisibility(View.INVISIBLE);
                    }

                    // The estimate appears only when the preparation time is present and not "0",
                    // the delivery time is present, and the time-added stamp is non-empty;
                    // otherwise both estimate views are hidden. All amounts are whole minutes
                    // counted from that stamp.
                    if (orders.get(holder.getAdapterPosition()).getPreparationTime() != null && !orders.get(holder.getAdapterPosition()).getPreparationTime().equals("0") && orders.get(holder.getAdapterPosition()).getEstimatedDeliveryTime() != null && orders.get(holder.getAdapterPosition()).getEstimatedTimeAdded() != null && !orders.get(holder.getAdapterPosition()).getEstimatedTimeAdded().isEmpty()) {
                        // Only rebind every minute when the estimate was shown for a known status
                        boolean postRefresh = false;
                        try {
                            orderConPreOTWViewHolder.textEstDeliveryTimeLabel.setVisibility(View.VISIBLE);
                            orderConPreOTWViewHolder.textEstDeliveryTime.setVisibility(View.VISIBLE);
                            // Stamps are read and written in this day-month-year, 24-hour pattern
                            // in the device's default zone. A stamp in any other shape throws
                            // ParseException, and the catch below then hides the estimate.
                            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            // Statuses "1" and "2" count down the preparation time. Elapsed
                            // minutes come from integer division of milliseconds, so 59 seconds
                            // counts as 0 and the shown value drops once per full minute.
                            if (orders.get(holder.getAdapterPosition()).getOrderStatus().equals("1") || orders.get(holder.getAdapterPosition()).getOrderStatus().equals("2")) {
                                int prepTimeMinutes = Integer.parseInt(orders.get(holder.getAdapterPosition()).getPreparationTime());
                                Date preparationAddedTime = simpleDateFormat.parse(orders.get(holder.getAdapterPosition()).getEstimatedTimeAdded());
                                long timeElapsed = (new Date().getTime() - preparationAddedTime.getTime()) / 1000 / 60;
                                long remaining = prepTimeMinutes - timeElapsed;

                                // The preparation time has run out. The row shows
                                // "Calculating...", sends a shortened preparation time to the
                                // server and restarts it from now.
                                if (remaining < 1) {
                                    orderConPreOTWViewHolder.textEstDeliveryTime.setText("Calculating...");
                                    // The switch turns the current preparation time into one
                                    // less: "5"→4, "4"→3, "3"→2, "2"→1. Any other value, such as
                                    // "1" or "30", becomes 5.
                                    long estimatedPreparationTime;
                                    switch (orders.get(holder.getAdapterPosition()).getPreparationTime()) {
                                        case "5":
                                            estimatedPreparationTime = 4;
                                            break;
                                        case "4":
                                            estimatedPreparationTime = 3;
                                            break;
                                        case "3":
                                            estimatedPreparationTime = 2;
                                            break;
                                        case "2":
                                            estimatedPreparationTime = 1;
                                            break;
                                        default:
                                            estimatedPreparationTime = 5;
                                            break;
                                    }
                                    // The new preparation time goes in the first argument, the
                                    // second is empty, and the order is named by its real id.
                                    // The server's answer is never inspected.
                                    Call<GeneralResponse> call = ApiClient.getClient().create(ApiService.class)
                                            .updateDeliveryTime(String.valueOf(estimatedPreparationTime), "", orders.get(holder.getAdapterPosition()).getRealOrderId());
                                    call.enqueue(new Callback<GeneralResponse>() {
                                        @Override
                                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                            // Both callbacks apply the same change: store the new
                                            // preparation time, reset the stamp to now and rebind.
                                            // The estimate restarts either way; for example, an
                                            // expired "5" becomes "4" minutes counted from now.
                                            order.setPreparationTime(String.valueOf(estimatedPreparationTime));
                                            order.setEstimatedTimeAdded(simpleDateFormat.format(new Date()));
                                            notifyItemChanged(orders.indexOf(order));
                                        }

                                        @Override
                                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                            order.setPreparationTime(String.valueOf(estimatedPreparationTime));
                                            order.setEstimatedTimeAdded(simpleDateFormat.format(new Date()));
                                            notifyItemChanged(orders.indexOf(order));
                                        }
                                    });

                                } else {
                                    // Shows the preparation time still left plus the whole
                                    // delivery time. For example, preparation "20" stamped 12
                                    // minutes ago leaves 8, and with delivery "15" the row shows
                                    // "23 Minutes". A total of exactly 1 uses the singular.
                                    long deliveryTimeMinutes = remaining + Integer.parseInt(orders.get(holder.getAdapterPosition()).getEstimatedDeliveryTime());
                                    if (deliveryTimeMinutes == 1) {
                                        orderConPreOTWViewHolder.textEstDeliveryTime.setText(String.format(Locale.getDefault(), "%d Minute", deliveryTimeMinutes));
                                    } else {
                                        orderConPreOTWViewHolder.textEstDeliveryTime.setText(String.format(Locale.getDefault(), "%d Minutes", deliveryTimeMinutes));
                                    }
                                }
                                postRefresh = true;

                            } else if (orders.get(holder.getAdapterPosition()).getOrderStatus().equals("3")) {
                                // In status "3" only the delivery time counts down from the stamp.
                                // For example, delivery "15" stamped 10 minutes ago shows "5
                                // Minutes".
                                int deliveryTimeMinutes = Integer.parseInt(orders.get(holder.getAdapterPosition()).getEstimatedDeliveryTime());
                                Date preparationAddedTime = simpleDateFormat.parse(orders.get(holder.getAdapterPosition()).getEstimatedTimeAdded());
                                long timeElapsed = (new Date().getTime() - preparationAddedTime.getTime()) / 1000 / 60;
                                long remaining = deliveryTimeMinutes - timeElapsed;
                                // The delivery time is used up, so the row shows "Calculating...".
                                // If the order has a rider token, the rider is sent a message; if
                                // not, the server is asked to reset the delivery time.
                                if (remaining < 1) {
                                    orderConPreOTWViewHolder.textEstDeliveryTime.setText("Calculating...");
                                    if (orders.get(holder.getAdapterPosition()).getRiderToken() != null && !orders.get(holder.getAdapterPosition()).getRiderToken().trim().isEmpty()) {
                                        // Ask the rider's device to push an updated location for this order
                                        FirebaseMessaging.getInstance().getToken()
                                                .addOnCompleteListener(task -> {
                                                    // Runs once this device's messaging token request
                                                    // completes. A failed task or a null token sends
                                                    // nothing.
                                                    if (task.isSuccessful() && task.getResult() != null) {
                                                        try {
                                                            // The payload has the rider's token under "to" and
                                                            // the fields under "data": type
                                                            // update_rider_location, this device's token as
                                                            // user_token, and the display order id. JSON errors
                                                            // fall into the empty catch below.
                                                            JSONObject jsonObject = new JSONObject();

                                                            JSONObject dataObj = new JSONObject();
                                                            dataObj.put("type", "update_rider_location");
                                                            dataObj.put("user_token", task.getResult());
                                                            dataObj.put("order_id", order.getOrderId());
                                                            jsonObject.put("data", dataObj);
                                                            jsonObject.put("to", order.getRiderToken());
                                                            // Sent through the client built for the messaging
                                                            // endpoint. The reply is only logged and the row is
                                                            // not changed, so while the delivery time stays used
                                                            // up, each minute's rebind sends the message again.
                                                            ApiService apiService = ApiClient.getClientForFirebaseCloudMessaging().create(ApiService.class);
                                                            Call<String> requestCall = apiService.sendRiderMessage(jsonObject.toString());
                                                            requestCall.enqueue(new Callback<String>() {
                                                                @Override
                                                                public void onResponse(Call<String> call, Response<String> response) {
                                                                    Log.d("RESP_FCM", String.valueOf(response.body()));
                                                                }

                                                                @Override
                                                                public void onFailure(Call<String> call, Throwable t) {
                                                                    Log.d("RESP_FCM", t.getMessage());
                                                                }
                                                            });
                                                        } catch (Exception exception) {
                                                        }
                                                    }
                                                });
                                    } else {
                                        // Without a rider token, the server is asked to set the
                                        // delivery time to "5" (second argument, with the first
                                        // left empty). On a response, "5" and a fresh stamp are
                                        // stored, so the row then counts down from 5 minutes.
                                        ApiService apiService = ApiClient.getClient().create(ApiService.class);
                                        Call<GeneralResponse> call = apiService.updateDeliveryTime("", "5", orders.get(holder.getAdapterPosition()).getRealOrderId());
                                        call.enqueue(new Callback<GeneralResponse>() {
                                            @Override
                                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                order.setEstimatedDeliveryTime("5");
                                                order.setEstimatedTimeAdded(simpleDateFormat.format(new Date()));
                                                notifyItemChanged(orders.indexOf(order));
                                            }

                                            @Override
                                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                // On failure, "5" and a fresh stamp are stored the
                                                // same way before the rebind.
                                                order.setEstimatedDeliveryTime("5");
                                                order.setEstimatedTimeAdded(simpleDateFormat.format(new Date()));
                                                notifyItemChanged(orders.indexOf(order));
                                            }
                                        });
                                    }
                                } else if (remaining == 1) {
                                    // Exactly one minute left uses the singular label. Two or more
                                    // fall through to the plural form below.
                                    orderConPreOTWViewHolder.textEstDeliveryTime.setText(String.format(Locale.getDefault(), "%d Minute", remaining));

                                } else {
                                    orderConPreOTWViewHolder.textEstDeliveryTime.setText(String.format(Locale.getDefault(), "%d Minutes", remaining));
                                }
                                postRefresh = true;
                            }
                        } catch (Exception exception) {
                            // Any parse or number error, such as a non-numeric time or a stamp in
                            // the wrong format, hides both estimate views instead of breaking the
                            // bind. No refresh is scheduled in that case, because postRefresh is
                            // only set after a branch completes.
                            orderConPreOTWViewHolder.textEstDeliveryTimeLabel.setVisibility(View.GONE);
                            orderConPreOTWViewHolder.textEstDeliveryTime.setVisibility(View.GONE);
                        }
                        // Posts a rebind of this row 60 seconds later on a Handler for the current
                        // thread, which is the main thread during binding. Each rebind schedules
                        // the next one, so the estimate ticks once a minute while it is shown.
                        if (postRefresh) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The position is read when the delay ends, so the notify
                                        // follows the row if it moved in the meantime.
                                        notifyItemChanged(holder.getAdapterPosition());
                                    }
                                }, 60 * 1000);
                            } catch (Exception exception) {

                            }
                        }
                    } else {
                        orderConPreOTWViewHolder.textEstDeliveryTimeLabel.setVisibility(View.GONE);
                        orderConPreOTWViewHolder.textEstDeliveryTime.setVisibility(View.GONE);
                    }


                    orderConPreOTWViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderConPreOTWViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderConPreOTWViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderConPreOTWViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    StringBuilder conPreOTWItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            conPreOTWItemsSummary.append(", ");
                        }
                        conPreOTWItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            conPreOTWItemsSummary.append(" (");
                            conPreOTWItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            conPreOTWItemsSummary.append(")");
                        }
                        conPreOTWItemsSummary.append(" x ");
                        conPreOTWItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderConPreOTWViewHolder.textOrderItems.setText(conPreOTWItemsSummary.toString());
                    orderConPreOTWViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));
                    // For each status, exactly one step is filled, coloured primary and pulsing:
                    // "1" confirmed, "2" preparing, "3" on the way. The other two steps are
                    // blanked and their pulses hidden, so a recycled row shows no leftover step.
                    switch (orders.get(holder.getAdapterPosition()).getOrderStatus()) {
                        case "1":
                            orderConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_filled_background);
                            orderConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderConPreOTWViewHolder.viewOnTheWay.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                            orderConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderConPreOTWViewHolder.textOnTheWay.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.VISIBLE);
                            orderConPreOTWViewHolder.ripplePulseLayoutConfirmed.startRippleAnimation();
                            orderConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                            orderConPreOTWViewHolder.ripplePulseLayoutOnTheWay.setVisibility(View.GONE);
                            break;
                        case "2":
                            orderConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_filled_background);
                            orderConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderConPreOTWViewHolder.viewOnTheWay.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                            orderConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderConPreOTWViewHolder.textOnTheWay.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.VISIBLE);
                            orderConPreOTWViewHolder.ripplePulseLayoutPreparing.startRippleAnimation();
                            orderConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                            orderConPreOTWViewHolder.ripplePulseLayoutOnTheWay.setVisibility(View.GONE);
                            break;
                        case "3":
                            orderConPreOTWViewHolder.viewOnTheWay.setBackgroundResource(R.drawable.order_status_filled_background);
                            orderConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderConPreOTWViewHolder.textOnTheWay.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                            orderConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderConPreOTWViewHolder.ripplePulseLayoutOnTheWay.setVisibility(View.VISIBLE);
                            orderConPreOTWViewHolder.ripplePulseLayoutOnTheWay.startRippleAnimation();
                            orderConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                            orderConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                            break;
                    }

                    // Same schedule rule as the pending row: option "2" shows "date | time" and
                    // the label, and anything else hides them.
                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderConPreOTWViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderConPreOTWViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderConPreOTWViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderConPreOTWViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderConPreOTWViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }

                    // Tapping the card opens the details screen; its result comes back under
                    // request 8952 and can change this row's status and layout.
                    orderConPreOTWViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderConPreOTWViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderConPreOTWViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderConPreOTWViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderConPreOTWViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;
                case VIEW_TYPE_ORDER_CANCELLED:
                    final OrderCancelledViewHolder orderCancelledViewHolder = (OrderCancelledViewHolder) holder;
                    // Covers delivery orders in status "5". There is no cancel, tracking or
                    // estimate; only details and support remain active.
                    ConstraintLayout.LayoutParams cancelledCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cancelledCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderCancelledViewHolder.layoutOrderItem.setLayoutParams(cancelledCardParams);
                    orderCancelledViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderCancelledViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderCancelledViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderCancelledViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    // The same item-summary rule as the other rows: comma-separated names, an
                    // optional size in parentheses, then " x " and the quantity.
                    StringBuilder cancelledItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            cancelledItemsSummary.append(", ");
                        }
                        cancelledItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            cancelledItemsSummary.append(" (");
                            cancelledItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            cancelledItemsSummary.append(")");
                        }
                        cancelledItemsSummary.append(" x ");
                        cancelledItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderCancelledViewHolder.textOrderItems.setText(cancelledItemsSummary.toString());
                    orderCancelledViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));

                    // The schedule line still shows for cancelled orders scheduled with delivery
                    // option "2", so the planned slot remains visible.
                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderCancelledViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderCancelledViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderCancelledViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderCancelledViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderCancelledViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }

                    orderCancelledViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderCancelledViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderCancelledViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderCancelledViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderCancelledViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;
                case VIEW_TYPE_ORDER_DELIVERED:
                    final OrderDeliveredViewHolder orderDeliveredViewHolder = (OrderDeliveredViewHolder) holder;
                    // Covers delivery orders in status "4". Only this layout and the self-pickup
                    // delivered layout offer rating.
                    ConstraintLayout.LayoutParams deliveredCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    deliveredCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderDeliveredViewHolder.layoutOrderItem.setLayoutParams(deliveredCardParams);
                    orderDeliveredViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderDeliveredViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderDeliveredViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderDeliveredViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    StringBuilder deliveredItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            deliveredItemsSummary.append(", ");
                        }
                        deliveredItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            deliveredItemsSummary.append(" (");
                            deliveredItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            deliveredItemsSummary.append(")");
                        }
                        deliveredItemsSummary.append(" x ");
                        deliveredItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderDeliveredViewHolder.textOrderItems.setText(deliveredItemsSummary.toString());
                    orderDeliveredViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));

                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderDeliveredViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderDeliveredViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderDeliveredViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderDeliveredViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderDeliveredViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }

                    // The rate button shows only while the review flag is "0". The tap sends the
                    // current position, the real order id and the restaurant id under request 142,
                    // and a RESULT_OK reply sets the flag to "1" through updateReviewStatus.
                    // Otherwise the button is INVISIBLE and keeps its space.
                    if (orders.get(holder.getAdapterPosition()).getIsReviewed().equals("0")) {
                        orderDeliveredViewHolder.textButtonRate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), RateFoodActivity.class);
                                intent.putExtra("position", holder.getAdapterPosition());
                                intent.putExtra("orderId", orders.get(holder.getAdapterPosition()).getRealOrderId());
                                intent.putExtra("restaurantId", orders.get(holder.getAdapterPosition()).getRestaurantId());
                                startActivityForResult(intent, 142);
                            }
                        });
                        orderDeliveredViewHolder.textButtonRate.setVisibility(View.VISIBLE);
                    } else {
                        orderDeliveredViewHolder.textButtonRate.setVisibility(View.INVISIBLE);
                    }

                    // Tapping the card opens the same details screen as the other rows, under
                    // request code 8952.
                    orderDeliveredViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderDeliveredViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderDeliveredViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderDeliveredViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderDeliveredViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;
                case VIEW_TYPE_ORDER_SELF_PICKUP_PENDING:

                    // Covers self-pickup orders in status "0". The row is like the delivery
                    // pending row, but shows a pickup address and directions instead of tracking.
                    final OrderSelfPickupPendingViewHolder orderSelfPickupPendingViewHolder = (OrderSelfPickupPendingViewHolder) holder;
                    ConstraintLayout.LayoutParams selfPickupPendingCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    selfPickupPendingCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderSelfPickupPendingViewHolder.layoutOrderItem.setLayoutParams(selfPickupPendingCardParams);
                    orderSelfPickupPendingViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderSelfPickupPendingViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderSelfPickupPendingViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderSelfPickupPendingViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    StringBuilder selfPickupPendingItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            selfPickupPendingItemsSummary.append(", ");
                        }
                        selfPickupPendingItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            selfPickupPendingItemsSummary.append(" (");
                            selfPickupPendingItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            selfPickupPendingItemsSummary.append(")");
                        }
                        selfPickupPendingItemsSummary.append(" x ");
                        selfPickupPendingItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderSelfPickupPendingViewHolder.textOrderItems.setText(selfPickupPendingItemsSummary.toString());
                    orderSelfPickupPendingViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));

                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderSelfPickupPendingViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderSelfPickupPendingViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderSelfPickupPendingViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderSelfPickupPendingViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderSelfPickupPendingViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }


                    // Same confirm, check connection, cancel and set status "5" flow as the
                    // delivery pending row. Only the confirmation wording differs.
                    orderSelfPickupPendingViewHolder.textButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrdersActivity.this);
                            builder.setTitle("ALERT!");
                            builder.setMessage("Are you sure you want to cancel this order?");
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (Internet.isConnected(getApplicationContext())) {
                                        layoutLoading.setVisibility(View.VISIBLE);
                                        ApiService apiService = ApiClient.getClient().create(ApiService.class);
                                        // The request uses the real order id of the row's position
                                        // at the moment YES is pressed.
                                        Call<GeneralResponse> call = apiService.cancelOrder(orders.get(holder.getAdapterPosition()).getRealOrderId());
                                        call.enqueue(new Callback<GeneralResponse>() {
                                            @Override
                                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                layoutLoading.setVisibility(View.GONE);
                                                GeneralResponse generalResponse = response.body();

                                                if (generalResponse != null) {
                                                    if (generalResponse.isSuccess()) {

                                                        Toast.makeText(OrdersActivity.this, "Order has been successfully cancelled", Toast.LENGTH_SHORT).show();
                                                        // Status "5" makes getItemViewType pick the
                                                        // self-pickup cancelled layout, because the option
                                                        // stays "2".
                                                        orders.get(holder.getAdapterPosition()).setOrderStatus("5");
                                                        notifyItemChanged(holder.getAdapterPosition());

                                                    } else {
                                                        showError("Unable to cancel order");
                                                    }
                                                } else {
                                                    showError("The server encountered an error");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                layoutLoading.setVisibility(View.GONE);
                                                showError("The server encountered an error");
                                            }
                                        });
                                    } else {
                                        NoInternetDialog noInternetDialog = new NoInternetDialog();
                                        noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                                            @Override
                                            public void onRetry(Dialog dialog) {
                                                if (Internet.isConnected(getApplicationContext())) {
                                                    dialog.dismiss();
                                                    // Clicking again after the connection returns shows
                                                    // the confirmation dialog before anything is sent.
                                                    orderSelfPickupPendingViewHolder.textButtonCancel.performClick();
                                                }
                                            }
                                        });
                                        noInternetDialog.show(OrdersActivity.this);
                                    }
                                }
                            });
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });

                    // With a null or blank restaurant address, this bind clears the pickup address
                    // text and sets no directions listener.
                    if (orders.get(holder.getAdapterPosition()).getRestaurantAddress() != null && !orders.get(holder.getAdapterPosition()).getRestaurantAddress().trim().isEmpty()) {
                        orderSelfPickupPendingViewHolder.textPickupAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                        orderSelfPickupPendingViewHolder.textGetDirections.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds a directions URL with the URI-encoded address as the
                                // destination and pins the intent to one named maps component.
                                // resolveActivity returns null when that component is not
                                // installed, and then the tap does nothing instead of throwing.
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?f=d&daddr="
                                                + Uri.encode(orders.get(holder.getAdapterPosition()).getRestaurantAddress())));
                                intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));

                                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        orderSelfPickupPendingViewHolder.textPickupAddress.setText("");
                    }
                    // The pending pulse restarts on every bind, the same as on the delivery
                    // pending row.
                    orderSelfPickupPendingViewHolder.ripplePulseLayoutPending.startRippleAnimation();
                    orderSelfPickupPendingViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderSelfPickupPendingViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderSelfPickupPendingViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderSelfPickupPendingViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderSelfPickupPendingViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;
                case VIEW_TYPE_ORDER_SELF_PICKUP_CONFIRMED_PREPARING_OTW:
                    // Covers self-pickup orders in status "1", "2" or "3". The third step is
                    // "ready" instead of "on the way", and status "2" runs a pickup countdown
                    // built from times of day.
                    final OrderSelfPickupConPreOTWViewHolder orderSelfPickupConPreOTWViewHolder = (OrderSelfPickupConPreOTWViewHolder) holder;
                    // A countdown left from this holder's earlier order stops here.
                    if (orderSelfPickupConPreOTWViewHolder.countDownTimer != null) orderSelfPickupConPreOTWViewHolder.countDownTimer.cancel();
                    ConstraintLayout.LayoutParams selfPickupConPreOTWCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    selfPickupConPreOTWCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderSelfPickupConPreOTWViewHolder.layoutOrderItem.setLayoutParams(selfPickupConPreOTWCardParams);

                    orderSelfPickupConPreOTWViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderSelfPickupConPreOTWViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderSelfPickupConPreOTWViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderSelfPickupConPreOTWViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    StringBuilder selfPickupConPreOTWItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            selfPickupConPreOTWItemsSummary.append(", ");
                        }
                        selfPickupConPreOTWItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            selfPickupConPreOTWItemsSummary.append(" (");
                            selfPickupConPreOTWItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            selfPickupConPreOTWItemsSummary.append(")");
                        }
                        selfPickupConPreOTWItemsSummary.append(" x ");
                        selfPickupConPreOTWItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderSelfPickupConPreOTWViewHolder.textOrderItems.setText(selfPickupConPreOTWItemsSummary.toString());
                    orderSelfPickupConPreOTWViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));
                    // Status strings outside "1" to "3" never reach this layout, because
                    // getItemViewType only sends those three here.
                    switch (orders.get(holder.getAdapterPosition()).getOrderStatus()) {
                        case "1":
                            orderSelfPickupConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_filled_background);
                            orderSelfPickupConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderSelfPickupConPreOTWViewHolder.viewReady.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderSelfPickupConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                            orderSelfPickupConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderSelfPickupConPreOTWViewHolder.textReady.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            // In status "1" the status line shows the fixed string resource, and
                            // no timer is started.
                            orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText(getString(R.string.self_pickup_in_it_will_be_shown_here_once_the_order_is_confirmed));
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.VISIBLE);
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.startRippleAnimation();
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.setVisibility(View.GONE);
                            break;
                        case "2":
                            orderSelfPickupConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_filled_background);
                            orderSelfPickupConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderSelfPickupConPreOTWViewHolder.viewReady.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderSelfPickupConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                            orderSelfPickupConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderSelfPickupConPreOTWViewHolder.textReady.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.VISIBLE);
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.startRippleAnimation();
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.setVisibility(View.GONE);

                            try {
                                // Status "2" parses the preparation start (getPrepareTime) and the
                                // current time as HH:mm:ss times of day on the same base date, so
                                // their difference is the seconds since the start within the day.
                                // If the start is not earlier than now, the order is shown as
                                // ready.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                Date preparationTime = simpleDateFormat.parse(orders.get(holder.getAdapterPosition()).getPrepareTime());
                                // Formatting and then parsing the current time drops its date, so
                                // it compares with the start time on equal terms.
                                Date currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(currentTime.getTime() - preparationTime.getTime());

                                if (seconds > 0) {

                                    // Time elapsed since preparation started, as a time of day, compared with the pickup duration
                                    currentTime = simpleDateFormat.parse(getDurationString(seconds));
                                    // The pickup time, in whole minutes, is split into hours and
                                    // minutes and rebuilt as HH:mm:00. For example, "20" gives 0
                                    // and 20, so "00:20:00"; "90" gives "01:30:00".
                                    int selfPickupTimeHours = Integer.parseInt(orders.get(holder.getAdapterPosition()).getSelfPickupTime()) / 60;
                                    int selfPickupTimeMinutes = Integer.parseInt(orders.get(holder.getAdapterPosition()).getSelfPickupTime()) % 60;
                                    Date selfPickupTime = simpleDateFormat.parse(twoDigitString(selfPickupTimeHours) + ":" + twoDigitString(selfPickupTimeMinutes) + ":00");


                                    // Remaining time equals the pickup duration minus the elapsed
                                    // time plus one second. For example, with a start of 10:00:00
                                    // and now 10:12:30, 750 elapsed seconds become "00:12:30";
                                    // with pickup "20" ("00:20:00") that leaves 451000 ms, and the
                                    // first tick shows about "00:07:31". Zero or less means the
                                    // pickup time has passed, and the row is shown as ready at
                                    // once.
                                    long countDownMillis = selfPickupTime.getTime() - currentTime.getTime() + 1000;
                                    if (countDownMillis > 0) {
                                        // A new one-second timer starts on every bind in this
                                        // status. The holder keeps it, and it is cancelled when
                                        // the holder is bound again or recycled.
                                        orderSelfPickupConPreOTWViewHolder.countDownTimer = new CountDownTimer(countDownMillis, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Splits the milliseconds left into hours, minutes
                                                // and seconds, each shown with two digits; for
                                                // example, 451000 ms shows as 00:07:31.
                                                int seconds = (int) (millisUntilFinished / 1000);
                                                int hours = seconds / 3600;
                                                int minutes = (seconds % 3600) / 60;
                                                seconds = seconds % 60;

                                                orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText(String.format("Self pickup in : %s:%s:%s", String.format(Locale.getDefault(), "%02d", hours)
                                                        , String.format(Locale.getDefault(), "%02d", minutes), String.format(Locale.getDefault(), "%02d", seconds)));
                                            }

                                            // When the countdown ends, the steps switch to ready
                                            // and the order's status is set to "3" in the list.
                                            // There is no notify, so later binds simply pick the
                                            // ready case.
                                            @Override
                                            public void onFinish() {
                                                orderSelfPickupConPreOTWViewHolder.viewReady.setBackgroundResource(R.drawable.order_status_filled_background);
                                                orderSelfPickupConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                                                orderSelfPickupConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                                                orderSelfPickupConPreOTWViewHolder.textReady.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                                                orderSelfPickupConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                                                orderSelfPickupConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                                                orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText(getString(R.string.order_is_ready));
                                                orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.setVisibility(View.VISIBLE);
                                                orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.startRippleAnimation();
                                                orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                                                orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                                                orders.get(holder.getAdapterPosition()).setOrderStatus("3");
                                            }
                                        };
                                        orderSelfPickupConPreOTWViewHolder.countDownTimer.start();
                                    } else {
                                        // The pickup duration has already passed: the row goes
                                        // straight to the ready state and the order is set to "3",
                                        // exactly as when the timer finishes.
                                        orderSelfPickupConPreOTWViewHolder.viewReady.setBackgroundResource(R.drawable.order_status_filled_background);
                                        orderSelfPickupConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                                        orderSelfPickupConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                                        orderSelfPickupConPreOTWViewHolder.textReady.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                                        orderSelfPickupConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                                        orderSelfPickupConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                                        orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText(getString(R.string.order_is_ready));
                                        orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.setVisibility(View.VISIBLE);
                                        orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.startRippleAnimation();
                                        orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                                        orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                                        orders.get(holder.getAdapterPosition()).setOrderStatus("3");
                                    }
                                } else {
                                    // The start time is not earlier than now, which includes a
                                    // start taken from a later time of day. The row is treated as
                                    // ready, with the same changes.
                                    orderSelfPickupConPreOTWViewHolder.viewReady.setBackgroundResource(R.drawable.order_status_filled_background);
                                    orderSelfPickupConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                                    orderSelfPickupConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                                    orderSelfPickupConPreOTWViewHolder.textReady.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                                    orderSelfPickupConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                                    orderSelfPickupConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                                    orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText(getString(R.string.order_is_ready));
                                    orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.setVisibility(View.VISIBLE);
                                    orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.startRippleAnimation();
                                    orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                                    orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                                    orders.get(holder.getAdapterPosition()).setOrderStatus("3");
                                }
                            } catch (Exception e) {
                                orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText("N/A");
                            }
                            break;
                        case "3":
                            // Status "3" shows the ready step directly, with no timer.
                            orderSelfPickupConPreOTWViewHolder.viewReady.setBackgroundResource(R.drawable.order_status_filled_background);
                            orderSelfPickupConPreOTWViewHolder.viewConfirmed.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderSelfPickupConPreOTWViewHolder.viewPreparing.setBackgroundResource(R.drawable.order_status_blank_background);
                            orderSelfPickupConPreOTWViewHolder.textReady.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextPrimary));
                            orderSelfPickupConPreOTWViewHolder.textConfirmed.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderSelfPickupConPreOTWViewHolder.textPreparing.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary));
                            orderSelfPickupConPreOTWViewHolder.textSelfPickupStatus.setText(getString(R.string.order_is_ready));
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.setVisibility(View.VISIBLE);
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutReady.startRippleAnimation();
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutConfirmed.setVisibility(View.GONE);
                            orderSelfPickupConPreOTWViewHolder.ripplePulseLayoutPreparing.setVisibility(View.GONE);
                            break;
                    }

                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderSelfPickupConPreOTWViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderSelfPickupConPreOTWViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderSelfPickupConPreOTWViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderSelfPickupConPreOTWViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderSelfPickupConPreOTWViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }

                    // Address and directions follow the same non-blank rule as the self-pickup
                    // pending row.
                    if (orders.get(holder.getAdapterPosition()).getRestaurantAddress() != null && !orders.get(holder.getAdapterPosition()).getRestaurantAddress().trim().isEmpty()) {
                        orderSelfPickupConPreOTWViewHolder.textPickupAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                        orderSelfPickupConPreOTWViewHolder.textGetDirections.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?f=d&daddr="
                                                + Uri.encode(orders.get(holder.getAdapterPosition()).getRestaurantAddress())));
                                intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));

                                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        orderSelfPickupConPreOTWViewHolder.textPickupAddress.setText("");
                    }
                    // Tapping the card opens the details screen under request 8952, the same as
                    // every other row type.
                    orderSelfPickupConPreOTWViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderSelfPickupConPreOTWViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderSelfPickupConPreOTWViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderSelfPickupConPreOTWViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderSelfPickupConPreOTWViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;

                case VIEW_TYPE_ORDER_SELF_PICKUP_CANCELLED:
                    // Covers self-pickup orders in status "5". The row shows only details, support
                    // and, when known, the pickup address.
                    final OrderSelfPickupCancelledViewHolder orderSelfPickupCancelledViewHolder = (OrderSelfPickupCancelledViewHolder) holder;
                    ConstraintLayout.LayoutParams selfPickupCancelledCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    selfPickupCancelledCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderSelfPickupCancelledViewHolder.layoutOrderItem.setLayoutParams(selfPickupCancelledCardParams);
                    orderSelfPickupCancelledViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderSelfPickupCancelledViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderSelfPickupCancelledViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderSelfPickupCancelledViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    StringBuilder selfPickupCancelledItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            selfPickupCancelledItemsSummary.append(", ");
                        }
                        selfPickupCancelledItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            selfPickupCancelledItemsSummary.append(" (");
                            selfPickupCancelledItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            selfPickupCancelledItemsSummary.append(")");
                        }
                        selfPickupCancelledItemsSummary.append(" x ");
                        selfPickupCancelledItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderSelfPickupCancelledViewHolder.textOrderItems.setText(selfPickupCancelledItemsSummary.toString());
                    orderSelfPickupCancelledViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));

                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderSelfPickupCancelledViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderSelfPickupCancelledViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderSelfPickupCancelledViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderSelfPickupCancelledViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderSelfPickupCancelledViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }
                    // The pickup address is shown only when it is non-blank, and cleared
                    // otherwise. This layout has no directions link.
                    if (orders.get(holder.getAdapterPosition()).getRestaurantAddress() != null && !orders.get(holder.getAdapterPosition()).getRestaurantAddress().trim().isEmpty()) {
                        orderSelfPickupCancelledViewHolder.textPickupAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    } else {
                        orderSelfPickupCancelledViewHolder.textPickupAddress.setText("");
                    }

                    orderSelfPickupCancelledViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderSelfPickupCancelledViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderSelfPickupCancelledViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderSelfPickupCancelledViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderSelfPickupCancelledViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;

                case VIEW_TYPE_ORDER_SELF_PICKUP_DELIVERED:
                    // Covers self-pickup orders in status "4". It uses the same rate rule as the
                    // delivery delivered row, plus the pickup address.
                    final OrderSelfPickupDeliveredViewHolder orderSelfPickupDeliveredViewHolder = (OrderSelfPickupDeliveredViewHolder) holder;
                    ConstraintLayout.LayoutParams selfPickupDeliveredCardParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    selfPickupDeliveredCardParams.setMargins(getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp),
                            getResources().getDimensionPixelSize(R.dimen._15sdp));
                    orderSelfPickupDeliveredViewHolder.layoutOrderItem.setLayoutParams(selfPickupDeliveredCardParams);
                    orderSelfPickupDeliveredViewHolder.textRestaurantTitle.setText(orders.get(holder.getAdapterPosition()).getRestaurantName());
                    orderSelfPickupDeliveredViewHolder.textRestaurantAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    orderSelfPickupDeliveredViewHolder.textOrderId.setText(String.format("#%s", orders.get(holder.getAdapterPosition()).getOrderId()));
                    orderSelfPickupDeliveredViewHolder.textDateTime.setText(orders.get(holder.getAdapterPosition()).getOrderDateTime());
                    StringBuilder selfPickupDeliveredItemsSummary = new StringBuilder();
                    for (int i = 0; i < orders.get(holder.getAdapterPosition()).getOrderItems().size(); i++) {
                        if (i >= 1) {
                            selfPickupDeliveredItemsSummary.append(", ");
                        }
                        selfPickupDeliveredItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getName());
                        if (orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle() != null && !orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle().trim().isEmpty()) {
                            selfPickupDeliveredItemsSummary.append(" (");
                            selfPickupDeliveredItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getSizeTitle());
                            selfPickupDeliveredItemsSummary.append(")");
                        }
                        selfPickupDeliveredItemsSummary.append(" x ");
                        selfPickupDeliveredItemsSummary.append(orders.get(holder.getAdapterPosition()).getOrderItems().get(i).getQuantity());
                    }
                    orderSelfPickupDeliveredViewHolder.textOrderItems.setText(selfPickupDeliveredItemsSummary.toString());
                    orderSelfPickupDeliveredViewHolder.textTotal.setText(String.format("₹%s", orders.get(holder.getAdapterPosition()).getGrandTotal()));

                    if (orders.get(holder.getAdapterPosition()).getDeliveryOption().equals("2")) {
                        orderSelfPickupDeliveredViewHolder.textScheduledDateTime.setText(String.format("%s | %s", orders.get(holder.getAdapterPosition()).getDeliveryDate()
                                , orders.get(holder.getAdapterPosition()).getDeliveryTime()));
                        orderSelfPickupDeliveredViewHolder.textScheduledDateTime.setVisibility(View.VISIBLE);
                        orderSelfPickupDeliveredViewHolder.textScheduledLabel.setVisibility(View.VISIBLE);
                    } else {
                        orderSelfPickupDeliveredViewHolder.textScheduledDateTime.setVisibility(View.GONE);
                        orderSelfPickupDeliveredViewHolder.textScheduledLabel.setVisibility(View.GONE);
                    }

                    // The rate button shows only while the review flag is "0". Its result under
                    // request 142 sets the flag to "1", and the rebind then makes the button
                    // INVISIBLE.
                    if (orders.get(holder.getAdapterPosition()).getIsReviewed().equals("0")) {
                        orderSelfPickupDeliveredViewHolder.textButtonRate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), RateFoodActivity.class);
                                intent.putExtra("position", holder.getAdapterPosition());
                                intent.putExtra("orderId", orders.get(holder.getAdapterPosition()).getRealOrderId());
                                intent.putExtra("restaurantId", orders.get(holder.getAdapterPosition()).getRestaurantId());
                                startActivityForResult(intent, 142);
                            }
                        });
                        orderSelfPickupDeliveredViewHolder.textButtonRate.setVisibility(View.VISIBLE);
                    } else {
                        orderSelfPickupDeliveredViewHolder.textButtonRate.setVisibility(View.INVISIBLE);
                    }
                    // The address is shown only when non-blank, and cleared otherwise. Directions
                    // are not offered once the order is in this state.
                    if (orders.get(holder.getAdapterPosition()).getRestaurantAddress() != null && !orders.get(holder.getAdapterPosition()).getRestaurantAddress().trim().isEmpty()) {
                        orderSelfPickupDeliveredViewHolder.textPickupAddress.setText(orders.get(holder.getAdapterPosition()).getRestaurantAddress());
                    } else {
                        orderSelfPickupDeliveredViewHolder.textPickupAddress.setText("");
                    }

                    orderSelfPickupDeliveredViewHolder.layoutOrderItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            intent.putExtra("order", orders.get(orderSelfPickupDeliveredViewHolder.getAdapterPosition()));
                            startActivityForResult(intent,8952);
                        }
                    });

                    orderSelfPickupDeliveredViewHolder.textButtonSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("title", "Support For #" + orders.get(orderSelfPickupDeliveredViewHolder.getAdapterPosition()).getOrderId());
                            intent.putExtra("orderId", orders.get(orderSelfPickupDeliveredViewHolder.getAdapterPosition()).getRealOrderId());
                            intent.putExtra("chatType", "3");
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }

        /**
         * A recycled in-progress self-pickup row stops its countdown, which would otherwise go on
         * writing into the row and, at its end, mark the order at the holder's position ready.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof OrderSelfPickupConPreOTWViewHolder && ((OrderSelfPickupConPreOTWViewHolder) holder).countDownTimer != null) {
                ((OrderSelfPickupConPreOTWViewHolder) holder).countDownTimer.cancel();
            }
        }

        /**
         * The row count is simply the size of the held list. Changes made through getOrders() must
         * keep positions in step with the notify calls.
         */
        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Maps option and status to a view type. Option "1" picks the delivery types and "2" the
         * self-pickup types; status "0" is PENDING, "1" to "3" the in-progress type, "4" DELIVERED
         * and "5" CANCELLED. Any other pair returns -1. The order's own strings call equals, so a
         * null option or status throws.
         */
        @Override
        public int getItemViewType(int position) {
            if (orders.get(position).getOrderOption().equals("1") && orders.get(position).getOrderStatus().equals("0")) {
                return VIEW_TYPE_ORDER_PENDING;
            } else if (orders.get(position).getOrderOption().equals("1") && (orders.get(position).getOrderStatus().equals("1")
                    || orders.get(position).getOrderStatus().equals("2") || orders.get(position).getOrderStatus().equals("3"))) {
                return VIEW_TYPE_ORDER_CONFIRMED_PREPARING_OTW;
            } else if (orders.get(position).getOrderOption().equals("1") && orders.get(position).getOrderStatus().equals("4")) {
                return VIEW_TYPE_ORDER_DELIVERED;
            } else if (orders.get(position).getOrderOption().equals("1") && orders.get(position).getOrderStatus().equals("5")) {
                return VIEW_TYPE_ORDER_CANCELLED;
            } else if (orders.get(position).getOrderOption().equals("2") && orders.get(position).getOrderStatus().equals("0")) {
                return VIEW_TYPE_ORDER_SELF_PICKUP_PENDING;
            } else if (orders.get(position).getOrderOption().equals("2") && (orders.get(position).getOrderStatus().equals("1")
                    || orders.get(position).getOrderStatus().equals("2")
                    || orders.get(position).getOrderStatus().equals("3"))) {
                return VIEW_TYPE_ORDER_SELF_PICKUP_CONFIRMED_PREPARING_OTW;
            } else if (orders.get(position).getOrderOption().equals("2") && orders.get(position).getOrderStatus().equals("5")) {
                return VIEW_TYPE_ORDER_SELF_PICKUP_CANCELLED;
            } else if (orders.get(position).getOrderOption().equals("2") && orders.get(position).getOrderStatus().equals("4")) {
                return VIEW_TYPE_ORDER_SELF_PICKUP_DELIVERED;
            }
            // Reached for unlisted combinations, for example option "1" with status "6".
            // onCreateViewHolder has no case for -1.
            return -1;
        }

        /**
         * Holds the pending delivery row's views. In this layout the card is found under
         * orderLayout, while most other holders use layout_order_item; the bind code sets new
         * params on it either way.
         */
        class OrderPendingViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textButtonCancel, textOrderId, textOrderItems, textScheduledLabel, textScheduledDateTime, textTrack;
            final ConstraintLayout layoutOrderItem, trackLayout;
            final RipplePulseLayout ripplePulseLayoutPending;

            OrderPendingViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.orderLayout);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textButtonCancel = v.findViewById(R.id.text_button_cancel);
                ripplePulseLayoutPending = v.findViewById(R.id.ripple_pulse_layout_pending);
                textButtonSupport = v.findViewById(R.id.text_button_support);
                textTrack = v.findViewById(R.id.textButtonTrack);
                trackLayout = v.findViewById(R.id.trackLayout);
            }
        }


        /**
         * Holds the self-pickup pending row's views. It adds the pickup address and the directions
         * link, and has no track strip.
         */
        class OrderSelfPickupPendingViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textButtonCancel, textOrderId, textOrderItems, textScheduledLabel, textScheduledDateTime, textPickupAddress, textGetDirections;
            final ConstraintLayout layoutOrderItem;
            final RipplePulseLayout ripplePulseLayoutPending;

            OrderSelfPickupPendingViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.layout_order_item);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textButtonCancel = v.findViewById(R.id.text_button_cancel);
                textPickupAddress = v.findViewById(R.id.text_pickup_address);
                ripplePulseLayoutPending = v.findViewById(R.id.ripple_pulse_layout_pending);
                textButtonSupport = v.findViewById(R.id.text_button_support);
                textGetDirections = v.findViewById(R.id.text_directions);
            }
        }

        /**
         * Holds the in-progress delivery row's views: three step markers with labels and pulses,
         * the estimate label and value, call rider, and the track strip.
         */
        class OrderConPreOTWViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textOrderId, textOrderItems, textConfirmed, textPreparing, textOnTheWay,
                    textEstDeliveryTimeLabel, textEstDeliveryTime, textTrack, textButtonCallRider, textScheduledLabel, textScheduledDateTime;
            final ConstraintLayout layoutOrderItem, trackLayout;
            /**
             * These plain views only change background between the filled and blank drawables to
             * show the current step.
             */
            final View viewConfirmed, viewPreparing, viewOnTheWay;
            final RipplePulseLayout ripplePulseLayoutConfirmed, ripplePulseLayoutPreparing, ripplePulseLayoutOnTheWay;

            OrderConPreOTWViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.orderLayout);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                viewConfirmed = v.findViewById(R.id.view_confirmed);
                viewPreparing = v.findViewById(R.id.view_preparing);
                viewOnTheWay = v.findViewById(R.id.view_on_the_way);
                textConfirmed = v.findViewById(R.id.text_confirmed);
                textPreparing = v.findViewById(R.id.text_preparing);
                textOnTheWay = v.findViewById(R.id.text_on_the_way);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                ripplePulseLayoutConfirmed = v.findViewById(R.id.ripple_pulse_layout_confirmed);
                ripplePulseLayoutPreparing = v.findViewById(R.id.ripple_pulse_layout_preparing);
                ripplePulseLayoutOnTheWay = v.findViewById(R.id.ripple_pulse_layout_on_the_way);
                textButtonSupport = v.findViewById(R.id.text_button_support);
                textTrack = v.findViewById(R.id.textButtonTrack);
                trackLayout = v.findViewById(R.id.trackLayout);
                textEstDeliveryTimeLabel = v.findViewById(R.id.text_estimated_delivery_time);
                textEstDeliveryTime = v.findViewById(R.id.text_estimated_delivery_time_value);
                textButtonCallRider = v.findViewById(R.id.text_button_call_rider);
            }
        }

        /**
         * Holds the in-progress self-pickup row's views. The third step is ready, and the status
         * line receives the countdown text or a fixed message.
         */
        class OrderSelfPickupConPreOTWViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textOrderId, textOrderItems, textConfirmed, textPreparing, textReady,
                    textScheduledLabel, textScheduledDateTime, textPickupAddress, textSelfPickupStatus, textGetDirections;
            final ConstraintLayout layoutOrderItem;
            final View viewConfirmed, viewPreparing, viewReady;
            final RipplePulseLayout ripplePulseLayoutConfirmed, ripplePulseLayoutPreparing, ripplePulseLayoutReady;
            CountDownTimer countDownTimer;

            OrderSelfPickupConPreOTWViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.layout_order_item);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                viewConfirmed = v.findViewById(R.id.view_confirmed);
                viewPreparing = v.findViewById(R.id.view_preparing);
                viewReady = v.findViewById(R.id.view_ready);
                textConfirmed = v.findViewById(R.id.text_confirmed);
                textPreparing = v.findViewById(R.id.text_preparing);
                textReady = v.findViewById(R.id.text_ready);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textPickupAddress = v.findViewById(R.id.text_pickup_address);
                textSelfPickupStatus = v.findViewById(R.id.text_self_pickup_in);
                ripplePulseLayoutConfirmed = v.findViewById(R.id.ripple_pulse_layout_confirmed);
                ripplePulseLayoutPreparing = v.findViewById(R.id.ripple_pulse_layout_preparing);
                ripplePulseLayoutReady = v.findViewById(R.id.ripple_pulse_layout_ready);
                textButtonSupport = v.findViewById(R.id.text_button_support);
                textGetDirections = v.findViewById(R.id.text_directions);
            }
        }

        /**
         * Holds the cancelled delivery row's views. There are no action buttons besides support.
         */
        class OrderCancelledViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textOrderId, textOrderItems, textScheduledLabel, textScheduledDateTime;
            final ConstraintLayout layoutOrderItem;

            OrderCancelledViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.layout_order_item);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textButtonSupport = v.findViewById(R.id.text_button_support);
            }
        }


        /**
         * Holds the cancelled self-pickup row's views, which add the pickup address.
         */
        class OrderSelfPickupCancelledViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textOrderId, textOrderItems, textScheduledLabel, textScheduledDateTime, textPickupAddress;
            final ConstraintLayout layoutOrderItem;

            OrderSelfPickupCancelledViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.layout_order_item);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textPickupAddress = v.findViewById(R.id.text_pickup_address);
                textButtonSupport = v.findViewById(R.id.text_button_support);
            }
        }

        /**
         * Holds the delivered delivery row's views, including the rate button.
         */
        class OrderDeliveredViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textButtonRate, textOrderId, textOrderItems, textScheduledLabel, textScheduledDateTime;
            final ConstraintLayout layoutOrderItem;

            OrderDeliveredViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.layout_order_item);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textButtonRate = v.findViewById(R.id.text_button_rate);
                textButtonSupport = v.findViewById(R.id.text_button_support);
            }
        }

        /**
         * Holds the delivered self-pickup row's views: the rate button and the pickup address.
         */
        class OrderSelfPickupDeliveredViewHolder extends RecyclerView.ViewHolder {
            final TextView textRestaurantTitle, textRestaurantAddress, textDateTime, textButtonSupport,
                    textTotal, textButtonRate, textOrderId, textOrderItems, textScheduledLabel, textScheduledDateTime, textPickupAddress;
            final ConstraintLayout layoutOrderItem;

            OrderSelfPickupDeliveredViewHolder(View v) {
                super(v);
                textRestaurantTitle = v.findViewById(R.id.text_restaurant_title);
                layoutOrderItem = v.findViewById(R.id.layout_order_item);
                textRestaurantAddress = v.findViewById(R.id.text_restaurant_address);
                textOrderId = v.findViewById(R.id.text_order_id);
                textDateTime = v.findViewById(R.id.text_date_time);
                textOrderItems = v.findViewById(R.id.text_order_items);
                textTotal = v.findViewById(R.id.text_grand_total);
                textScheduledLabel = v.findViewById(R.id.text_schedule_label);
                textScheduledDateTime = v.findViewById(R.id.text_schedule_date_time);
                textButtonRate = v.findViewById(R.id.text_button_rate);
                textPickupAddress = v.findViewById(R.id.text_pickup_address);
                textButtonSupport = v.findViewById(R.id.text_button_support);
            }
        }
    }

    /**
     * Applies order updates, broadcast locally under the ORDER_UPDATE action, to the order with a
     * matching real order id, then redraws its row. Status and the preparationTimeAdded stamp are
     * always copied, even when missing; the other extras are copied only when non-empty. Any
     * exception is swallowed, and fields already set stay set.
     */
    private final BroadcastReceiver OrderUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (ordersAdapter != null) {
                    int position = -1;
                    // Same first-match search by real order id as in onActivityResult. An order
                    // that is not listed leaves position at -1, and the broadcast is ignored.
                    for (int i = 0; i < ordersAdapter.getOrders().size(); i++) {
                        if (ordersAdapter.getOrders().get(i).getRealOrderId().equals(intent.getStringExtra("orderId"))) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        // These two fields are set unconditionally, so an extra that is missing
                        // writes null. A null stamp then hides the delivery estimate on the next
                        // bind.
                        ordersAdapter.getOrders().get(position).setOrderStatus(intent.getStringExtra("orderStatus"));
                        ordersAdapter.getOrders().get(position).setEstimatedTimeAdded(intent.getStringExtra("preparationTimeAdded"));
                        if (intent.getStringExtra("riderMobile") != null && !intent.getStringExtra("riderMobile").isEmpty()) {
                            ordersAdapter.getOrders().get(position).setRiderMobileNumber(intent.getStringExtra("riderMobile"));
                        }
                        // The rider token is filled in only when the order has none, so a token
                        // already known is never replaced by a broadcast.
                        if (ordersAdapter.getOrders().get(position).getRiderToken() == null || ordersAdapter.getOrders().get(position).getRiderToken().isEmpty()){
                            ordersAdapter.getOrders().get(position).setRiderToken(intent.getStringExtra("riderToken"));
                        }
                        // A non-empty totalDeliveryTime replaces the delivery time that the status
                        // "3" countdown and the "1"/"2" sum both use.
                        if (intent.getStringExtra("totalDeliveryTime") != null && !intent.getStringExtra("totalDeliveryTime").isEmpty()) {
                            ordersAdapter.getOrders().get(position).setEstimatedDeliveryTime(intent.getStringExtra("totalDeliveryTime"));
                        }
                        if (intent.getStringExtra("preparationTime") != null && !intent.getStringExtra("preparationTime").isEmpty()) {
                            ordersAdapter.getOrders().get(position).setPreparationTime(intent.getStringExtra("preparationTime"));
                        }
                        // A non-empty timeAdded is applied last, so it overrides the
                        // preparationTimeAdded stamp copied above.
                        if (intent.getStringExtra("timeAdded") != null && !intent.getStringExtra("timeAdded").isEmpty()) {
                            ordersAdapter.getOrders().get(position).setEstimatedTimeAdded(intent.getStringExtra("timeAdded"));
                        }
                        // The rebind recomputes the view type, so the new status can move the row
                        // to another layout.
                        ordersAdapter.notifyItemChanged(position);
                    }
                }
            } catch (Exception e){

            }
        }
    };

    /**
     * Sets the preference flag is_order_activity_running and registers the receiver with the local
     * broadcast manager, so only broadcasts sent inside the app reach it. Both are undone in
     * onDestroy rather than onStop, so they stay active while the activity is in the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Preferences.setBooleanPreference(getApplicationContext(),"is_order_activity_running",true);
        // The action string must match exactly what the sender uses. The filter has no other
        // conditions.
        IntentFilter intentFilter = new IntentFilter("in.renraren.app.services.ORDER_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(OrderUpdateReceiver,intentFilter);
    }

    /**
     * Clears the running flag and unregisters the receiver, the reverse of onStart, and recycles
     * the rows, which stops their pickup countdowns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Preferences.setBooleanPreference(getApplicationContext(),"is_order_activity_running",false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(OrderUpdateReceiver);
        ordersRecyclerView.setAdapter(null);
    }
}
