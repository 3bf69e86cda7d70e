/*
 * Shows one order that arrives as the serialized "order" extra of the launching intent, filling
 * the header, status, delivery or pickup address, order type, item list, charges and payment text
 * once in onCreate. While the screen is started it sets the shared boolean preference
 * "is_order_activity_running" and listens for local ORDER_UPDATE broadcasts, whose receiver only
 * records the latest order id and status without touching the views. When the user goes back, any
 * recorded update is handed to the caller as an OK result so it can refresh its own copy;
 * otherwise back behaves as usual. A nested adapter renders each order item row, falling back to
 * "N/A" for missing values.
 */
package in.renraren.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.OrdersResponse;
import in.renraren.app.utilities.Preferences;

import java.util.List;

/**
 * View fields below are assigned by ButterKnife.bind in onCreate, so they are null until that call
 * and must not be touched earlier.
 */
public class OrderDetailsActivity extends AppCompatActivity
{
    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_status)
    TextView textStatus;

    @BindView(R.id.text_delivery_to)
    TextView textDeliveryTo;

    @BindView(R.id.text_order_type)
    TextView textOrderType;

    @BindView(R.id.text_delivery_to_label)
    TextView textDeliveryToLabel;

    @BindView(R.id.items_recycler_view)
    RecyclerView itemsRecyclerView;

    @BindView(R.id.text_tax_and_charges)
    TextView textTaxAndCharges;

    @BindView(R.id.text_delivery_fees)
    TextView textDeliveryFees;

    @BindView(R.id.text_discount)
    TextView textDiscount;

    @BindView(R.id.text_total)
    TextView textTotal;

    @BindView(R.id.text_payment_details)
    TextView textPaymentDetails;

    /**
     * Starts false and becomes true at the first update broadcast; it never goes back to false,
     * and it decides which branch onBackPressed takes.
     */
    private boolean isOrderUpdate = false;
    /**
     * orderId and orderStatus begin as empty strings and are overwritten by every broadcast, so
     * only the most recent update is returned to the caller.
     */
    private String orderId = "";
    private String orderStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);

        // If the extra is missing the cast yields null and every view keeps the text from the
        // layout.
        OrdersResponse.Order order = (OrdersResponse.Order) getIntent().getSerializableExtra("order");

        if (order != null)
        {
            textTitle.setText(String.format("Order #%s", order.getOrderId()));

            // Status and option are compared with equals on the returned values, so both must be
            // non-null here. Status "3" needs the option as well: status "3" with option "1" shows
            // on_the_way, and with option "2" shows ready. A code that matches no branch leaves
            // the layout text unchanged.
            if (order.getOrderStatus().equals("0"))
            {
                textStatus.setText(getString(R.string.pending));
            } else if (order.getOrderStatus().equals("1"))
            {
                textStatus.setText(getString(R.string.confirmed));
            } else if (order.getOrderStatus().equals("2"))
            {
                textStatus.setText(getString(R.string.preparing));
            } else if (order.getOrderStatus().equals("3") && order.getOrderOption().equals("1"))
            {
                textStatus.setText(getString(R.string.on_the_way));
            } else if (order.getOrderStatus().equals("3") && order.getOrderOption().equals("2"))
            {
                textStatus.setText(getString(R.string.ready));
            } else if (order.getOrderStatus().equals("4"))
            {
                textStatus.setText(getString(R.string.delivered));
            } else if (order.getOrderStatus().equals("5"))
            {
                textStatus.setText(getString(R.string.order_cancelled));
            }

            // Option "1" joins contact details, house or flat number and address with commas. Any
            // other option relabels the row as pick-up and shows the restaurant address instead.
            if (order.getOrderOption().equals("1"))
            {
                textDeliveryTo.setText(String.format("%s, %s, %s", order.getDeliveryAddress().getContactDetails(),
                        order.getDeliveryAddress().getHouseFlatNumber(), order.getDeliveryAddress().getAddress()));
            } else
            {
                textDeliveryToLabel.setText(getString(R.string.pick_up_from));
                textDeliveryTo.setText(order.getRestaurantAddress());
            }

            // For option "1", delivery option "1" shows the immediate-delivery text. Any other
            // delivery option shows the scheduled form, for example "Scheduled Delivery\n<date> |
            // <time>". Every other order option shows self_pickup.
            if (order.getOrderOption().equals("1"))
            {
                if (order.getDeliveryOption().equals("1"))
                {
                    textOrderType.setText("Delivery\nAs soon as it possible");
                } else
                    textOrderType.setText(String.format("Scheduled Delivery\n%s | %s",
                            order.getDeliveryDate(), order.getDeliveryTime()));
            } else
                textOrderType.setText(getString(R.string.self_pickup));

            // With nested scrolling turned off, the item list does not take part in nested
            // scrolling with the surrounding layout.
            itemsRecyclerView.setNestedScrollingEnabled(false);
            itemsRecyclerView.setAdapter(new OrderItemsAdapter(order.getOrderItems()));

            // Amounts are shown exactly as received, prefixed with the rupee sign and with no
            // rounding or number formatting, so "40.5" becomes "₹40.5".
            textTaxAndCharges.setText(String.format("₹%s", order.getTaxAndCharges()));
            textDeliveryFees.setText(String.format("₹%s", order.getDeliveryFees()));
            textDiscount.setText(String.format("₹%s", order.getDiscount()));
            textTotal.setText(String.format("₹%s", order.getGrandTotal()));

            // Codes "1" to "6" each set a provider line followed by the transaction id. Any other
            // code, including "7", leaves the text unchanged at this point.
            switch (order.getPaymentMode())
            {
                case "1":
                {
                    textPaymentDetails.setText(String.format("Paid via Google Pay\nTransaction Id : %s", order.getTransactionId()));
                    break;
                }
                case "2":
                {
                    textPaymentDetails.setText(String.format("Paid via Paytm\nTransaction Id : %s", order.getTransactionId()));
                    break;
                }
                case "3":
                {
                    textPaymentDetails.setText(String.format("Paid via Phone Pe\nTransaction Id : %s", order.getTransactionId()));
                    break;
                }
                case "4":
                {
                    textPaymentDetails.setText(String.format("Paid via Free Charge\nTransaction Id : %s", order.getTransactionId()));
                    break;
                }
                case "5":
                {
                    textPaymentDetails.setText(String.format("Paid via Card\nTransaction Id : %s", order.getTransactionId()));
                    break;
                }
                case "6":
                {
                    textPaymentDetails.setText(String.format("Paid via Netbanking\nTransaction Id : %s", order.getTransactionId()));
                    break;
                }
            }

            // Mode "7" is handled only here. With status "4" it shows the pvcod string, and with
            // any other status it shows cash_on_delivery.
            if (order.getOrderStatus().equals("4") && order.getPaymentMode().equals("7")) {
                textPaymentDetails.setText(getString(R.string.pvcod));
            } else if (!order.getOrderStatus().equals("4") && order.getPaymentMode().equals("7")) {
                textPaymentDetails.setText(getString(R.string.cash_on_delivery));
            }
        }
    }

    /**
     * The click goes through onBackPressed so that a pending update result is still delivered.
     */
    @OnClick(R.id.image_back)
    void onBackClick()
    {
        onBackPressed();
    }

    /**
     * Runs on every start. The receiver registered here is detached again in onDestroy; the flag
     * is cleared by the orders list this screen is opened from, when the list closes.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        Preferences.setBooleanPreference(getApplicationContext(), "is_order_activity_running", true);
        IntentFilter intentFilter = new IntentFilter("in.renraren.app.services.ORDER_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(OrderUpdateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Detaches the receiver so broadcasts stop reaching this finished screen; the running flag
        // stays set for the orders list underneath.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(OrderUpdateReceiver);
    }

    @Override
    public void onBackPressed()
    {
        // When an update was seen, the recorded id and status go back with RESULT_OK and the
        // activity finishes. Otherwise the default back path runs, which finishes with the default
        // result.
        if (isOrderUpdate)
        {
            Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderStatus", orderStatus);

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }

    /**
     * Only stores the extras and does not refresh the displayed order. An extra that is absent
     * from the broadcast is stored as null.
     */
    private final BroadcastReceiver OrderUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            isOrderUpdate = true;
            orderId = intent.getStringExtra("orderId");
            orderStatus = intent.getStringExtra("orderStatus");
        }
    };

    /**
     * Holds the exact list reference it was given and never changes it, so the row count is fixed
     * at the size of that list.
     */
    private static class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.OrderItemViewHolder>
    {
        private final List<OrdersResponse.OrderItem> orderItems;

        OrderItemsAdapter(List<OrdersResponse.OrderItem> orderItems)
        {
            this.orderItems = orderItems;
        }

        @Override
        public int getItemCount()
        {
            return orderItems.size();
        }

        @Override
        public OrderItemsAdapter.OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
            return new OrderItemsAdapter.OrderItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_product_item_container,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(OrderItemsAdapter.OrderItemViewHolder holder, int position)
        {
            // Reads the item through getAdapterPosition rather than the position parameter. Each
            // of name, quantity and total falls back to "N/A" when null. Quantity is prefixed with
            // "x ", so 2 shows as "x 2", and total is prefixed with the rupee sign.
            if (orderItems.get(holder.getAdapterPosition()).getName() != null)
            {
                holder.textItemName.setText(orderItems.get(holder.getAdapterPosition()).getName());
            } else
                holder.textItemName.setText("N/A");

            if (orderItems.get(holder.getAdapterPosition()).getQuantity() != null)
            {
                holder.textQuantity.setText(String.format("x %s", orderItems.get(holder.getAdapterPosition()).getQuantity()));
            } else
                holder.textQuantity.setText("N/A");

            if (orderItems.get(holder.getAdapterPosition()).getTotal() != null)
            {
                holder.textTotalPrice.setText(String.format("₹%s", orderItems.get(holder.getAdapterPosition()).getTotal()));
            } else
                holder.textTotalPrice.setText("N/A");
        }

        /**
         * Looks up the three row text views once when the holder is created, so binding does not
         * search the row again.
         */
        static class OrderItemViewHolder extends RecyclerView.ViewHolder
        {
            final TextView textItemName;
            final TextView textQuantity;
            final TextView textTotalPrice;

            OrderItemViewHolder(View view)
            {
                super(view);

                textItemName = view.findViewById(R.id.text_item_name);
                textQuantity = view.findViewById(R.id.text_quantity);
                textTotalPrice = view.findViewById(R.id.text_total_price);
            }
        }
    }
}
