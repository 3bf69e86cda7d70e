/*
 * Builds the cart screen from the rows of the local cart store and from the restaurant kept as
 * JSON in preferences, and keeps one set of bill fields in step through calculateTotals. Choosing
 * the order type, the timing, the address, a coupon or a payment mode each updates shared fields
 * and then recomputes or redisplays the bill. Three requests start once the cart is shown: one
 * fills the cart notice, one replaces the stored restaurant with its current settings, and one
 * loads the menu that caps quantities. Placing an order first runs local checks, then for delivery
 * a branch check that may move the cart to another branch instead of ordering, and then the order
 * request. Payment modes other than cash on delivery then chain a gateway order, a payment lookup
 * and a payment update before the cart is cleared.
 */
package in.renraren.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import in.renraren.app.models.CardsResponse;
import in.renraren.app.models.CartInformationResponse;
import in.renraren.app.models.CartItem;
import in.renraren.app.models.CashFreeOrderPaymentResponse;
import in.renraren.app.models.CouponCodeResponse;
import in.renraren.app.models.CreateCashFreeOrder;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.PlaceOrderResponse;
import in.renraren.app.models.RestaurantInfoResponse;
import in.renraren.app.models.RestaurantsProductsResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * The cart: the lines of the local cart store with + and -, the restaurant they come from, delivery
 * or self-pickup, now or later inside the restaurant's schedule, the delivery address, the bill
 * (subtotal, tax and charges, delivery fee by distance, self-pickup saving, coupon, grand total),
 * the payment mode, and placing the order. Cash on delivery places it at once; the other modes pay
 * through the backend's CashFree calls first. A placed order empties the cart and opens the orders.
 */
public class CartActivity extends AppCompatActivity {
    /**
     * Request codes that let onActivityResult tell the address screen's result from the payment
     * screen's result.
     */
    private static final int REQUEST_CODE_DELIVERY_ADDRESS = 201;
    private static final int REQUEST_CODE_PAYMENT_MODE = 202;
    /**
     * Cash on delivery is the only mode that finishes right after the order request; any other
     * nonzero mode goes through the gateway calls. selectOrderType clears this mode when
     * self-pickup is chosen.
     */
    private static final int PAYMENT_MODE_CASH_ON_DELIVERY = 7;
    @BindView(R.id.text_cart_message)
    TextView textCartMessage;
    @BindView(R.id.progress_bar_cart)
    ProgressBar progressBarCart;
    @BindView(R.id.text_restaurant_name)
    TextView textRestaurantName;
    @BindView(R.id.text_restaurant_address)
    TextView textRestaurantAddress;
    @BindView(R.id.layout_empty_cart)
    LinearLayout layoutEmptyCart;
    @BindView(R.id.layout_restaurant_details)
    LinearLayout layoutRestaurantDetails;
    @BindView(R.id.cart_items_recycler_view)
    RecyclerView recyclerViewCartItems;
    @BindView(R.id.layout_order_instructions)
    ConstraintLayout layoutOrderInstructions;
    @BindView(R.id.input_order_instruction)
    EditText inputOrderInstructions;
    @BindView(R.id.layout_cart_type)
    ConstraintLayout layoutCartType;
    @BindView(R.id.view_cart_delivery_arrow)
    View viewCartDeliveryArrow;
    @BindView(R.id.view_cart_self_pickup_arrow)
    View viewCartSelfPickupArrow;
    @BindView(R.id.view_delivery_divider)
    View viewDeliveryDivider;
    @BindView(R.id.view_self_pickup_divider)
    View viewSelfPickupDivider;
    @BindView(R.id.layout_delivery)
    ConstraintLayout layoutDelivery;
    @BindView(R.id.layout_self_pickup)
    ConstraintLayout layoutSelfPickup;
    @BindView(R.id.cart_nested_scroll_view)
    NestedScrollView cartNestedScrollView;
    @BindView(R.id.text_now)
    TextView textNow;
    @BindView(R.id.image_now)
    ImageView imageNow;
    @BindView(R.id.image_later)
    ImageView imageLater;
    @BindView(R.id.text_later)
    TextView textLater;
    @BindView(R.id.text_delivery)
    TextView textDelivery;
    @BindView(R.id.image_delivery)
    ImageView imageDelivery;
    @BindView(R.id.image_check_now)
    ImageView imageCheckNow;
    @BindView(R.id.image_check_later)
    ImageView imageCheckLater;
    @BindView(R.id.view_delivery_inner_divider_2)
    View viewDeliveryInnerDivider2;
    @BindView(R.id.text_schedule_a_date)
    TextView textScheduleADate;
    @BindView(R.id.text_set_time)
    TextView textSetTime;
    @BindView(R.id.view_delivery_inner_divider_3)
    View viewDeliveryInnerDivider3;
    @BindView(R.id.text_pickup_address)
    TextView textPickupAddress;
    @BindView(R.id.image_self_pickup)
    ImageView imageSelfPickup;
    @BindView(R.id.text_self_pickup)
    TextView textSelfPickup;
    @BindView(R.id.text_self_pickup_save_amount)
    TextView textSelfPickupSaveAmount;
    @BindView(R.id.text_self_pickup_description)
    TextView textSelfPickupDescription;
    @BindView(R.id.layout_coupon_code)
    LinearLayout layoutCouponCode;
    @BindView(R.id.text_applied_coupon_code)
    TextView textAppliedCouponCode;
    @BindView(R.id.image_coupon_code)
    ImageView imageCouponCode;
    @BindView(R.id.layout_cart_calculations)
    LinearLayout layoutCartCalculations;
    @BindView(R.id.text_subtotal)
    TextView textSubtotal;
    @BindView(R.id.text_grand_total)
    TextView textGrandTotal;
    @BindView(R.id.text_tax_and_charges)
    TextView textTaxAndCharges;
    @BindView(R.id.text_delivery_fees)
    TextView textDeliveryFees;
    @BindView(R.id.text_discount)
    TextView textDiscount;
    @BindView(R.id.layout_cart_footer)
    ConstraintLayout layoutCartFooter;
    @BindView(R.id.text_grand_total_final)
    TextView textGrandTotalFinal;
    @BindView(R.id.layout_place_order)
    ConstraintLayout layoutPlaceOrder;
    @BindView(R.id.text_payment_mode)
    TextView textPaymentMode;
    @BindView(R.id.layout_delivery_address)
    ConstraintLayout layoutDeliveryAddress;
    @BindView(R.id.view_divider_delivery_address)
    View viewDividerDeliveryAddress;
    @BindView(R.id.text_delivery_address)
    TextView textDeliveryAddress;
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;
    @BindView(R.id.textInformation)
    TextView textInformation;

    /**
     * Created in initActivity, so it stays null until a connection has been found at start.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Parsed from the "current_restaurant_details" preference and later replaced by setRestaurant
     * after a refresh or a branch change. The methods reached after initActivity expect it to be
     * set, and only calculateTotals checks it.
     */
    private RestaurantsResponse.Restaurant restaurant;
    /**
     * Reassigned from the store after every change. The adapter reads this field directly, so it
     * must be reloaded before notifyDataSetChanged.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    private CartItemsAdapter cartItemsAdapter;
    /**
     * The restaurant's menu by product id, for the stock and sold-out rules of +; empty until the
     * menu has loaded, and then + is limited by the server alone.
     */
    private final Map<String, RestaurantsProductsResponse.Item> menuItems = new HashMap<>();
    private String orderType = "1"; // 1: delivery, 2: self-pickup
    private String deliveryOption = "1"; // 1: as soon as possible, 2: scheduled
    /**
     * scheduledDate is midnight of the chosen day and scheduledTime is an "HH:mm" string. A time
     * is only accepted once a date is set.
     */
    private Calendar scheduledDate;
    private String scheduledTime;
    /**
     * -1 means the distance is unknown. With banded fees this gives no fee and no out-of-range
     * notice.
     */
    private double distanceInKm = -1;
    /**
     * Set and cleared together with appliedCouponCode, which holds the upper-cased code the user
     * entered.
     */
    private CouponCodeResponse appliedCoupon;
    private String appliedCouponCode;
    private int paymentMode = 0; // 0: none, otherwise PaymentModeActivity's code
    /**
     * The whole result intent from the payment screen. displayPaymentMode reads the card, bank,
     * UPI id, pay-later provider and sub-mode from it.
     */
    private Intent paymentModeData;
    /**
     * Written by calculateTotals, except selfPickupDiscount, which displayRestaurantDetails sets.
     * placeOrder, the payment intent, the coupon request and the tax dialog reuse these fields as
     * last computed, so each input change has to be followed by calculateTotals.
     */
    private double subtotal, tax, packagingCharges, deliveryFees, couponDiscount, selfPickupDiscount, grandTotal;
    /**
     * True only with banded fees, a known distance and no band that contains it. It shows "Out of
     * range" and a cart notice, but it does not block placing the order here.
     */
    private boolean isBeyondDeliveryDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ButterKnife.bind(this);

        // The cart is built only after a connection is found. Offline, the dialog dismisses itself
        // and builds the cart only when a retry finds a connection.
        if (Internet.isConnected(getApplicationContext())) {
            initActivity();
        }
        else {
            final NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        initActivity();
                    }
                }
            });
            noInternetDialog.setCancelable(false);
            noInternetDialog.show(this);
        }
    }

    /**
     * Builds the screen once. It fills the lists and the static views first, then picks the
     * defaults that trigger the first bill, and last starts the background requests that may
     * replace the restaurant.
     */
    private void initActivity() {
        databaseHandler = new DatabaseHandler(getApplicationContext());
        cartItemsAdapter = new CartItemsAdapter();
        recyclerViewCartItems.setAdapter(cartItemsAdapter);

        cartItems = databaseHandler.getAllCartItems();

        // The text "N/A" in this preference is taken to mean that no restaurant is stored, so
        // restaurant stays null.
        if (!Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details").equals("N/A")) {
            restaurant = new Gson().fromJson(Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details"), RestaurantsResponse.Restaurant.class);
        }

        // With no rows or no restaurant, only the empty layout shows and no request is sent.
        if (cartItems.isEmpty() || restaurant == null) {
            showEmptyCart();
            return;
        }

        cartItemsAdapter.notifyDataSetChanged();
        displayRestaurantDetails();
        displayDeliveryAddress();
        calculateDistance();
        // Self-pickup is preselected only when delivery is not "1" and self-pickup is "1". For
        // example, delivery "0" with self-pickup "1" gives "2", and delivery "1" with self-pickup
        // "1" gives "1". This call also produces the first bill.
        selectOrderType("1".equals(restaurant.getIsDelivery()) || !"1".equals(restaurant.getIsSelfPickup()) ? "1" : "2");
        selectDeliveryOption("1");

        // These three requests run independently and in any order. A refresh that succeeds goes
        // through setRestaurant, which recomputes the bill. The menu is keyed by the restaurant id
        // as it stands now.
        getCartInformation();
        refreshRestaurant();
        getMenu();
    }

    /**
     * Hiding the scroll view and the footer removes the place-order button along with the bill.
     */
    private void showEmptyCart() {
        layoutEmptyCart.setVisibility(View.VISIBLE);
        cartNestedScrollView.setVisibility(View.GONE);
        layoutCartFooter.setVisibility(View.GONE);
        progressBarCart.setVisibility(View.GONE);
    }

    /**
     * Fills the restaurant header and the self-pickup panel, and shows only the order types the
     * restaurant offers. It also sets selfPickupDiscount, so each setRestaurant refreshes that
     * value before calculateTotals uses it.
     */
    private void displayRestaurantDetails() {
        if (restaurant.getName() != null && !restaurant.getName().trim().isEmpty()) {
            textRestaurantName.setText(restaurant.getName());
        }
        else {
            textRestaurantName.setText("N/A");
        }

        String address = "";

        if (restaurant.getBranchName() != null && !restaurant.getBranchName().trim().isEmpty()) {
            address = address.concat(restaurant.getBranchName());
        }

        if (restaurant.getAddress() != null && !restaurant.getAddress().trim().isEmpty()) {
            // The branch name and the address are joined with a newline. For example,
            // "Indiranagar" and "12 Main Rd" give "Indiranagar\n12 Main Rd", and either one alone
            // is used as it is.
            address = address.isEmpty() ? restaurant.getAddress() : address.concat("\n").concat(restaurant.getAddress());
        }

        textRestaurantAddress.setText(address);
        textRestaurantAddress.setVisibility(address.trim().isEmpty() ? View.GONE : View.VISIBLE);
        textPickupAddress.setText(address.trim().isEmpty() ? "N/A" : address);

        int deliveryVisibility = "1".equals(restaurant.getIsDelivery()) ? View.VISIBLE : View.GONE;
        imageDelivery.setVisibility(deliveryVisibility);
        textDelivery.setVisibility(deliveryVisibility);
        viewDeliveryDivider.setVisibility(deliveryVisibility);

        int selfPickupVisibility = "1".equals(restaurant.getIsSelfPickup()) ? View.VISIBLE : View.GONE;
        imageSelfPickup.setVisibility(selfPickupVisibility);
        textSelfPickup.setVisibility(selfPickupVisibility);
        viewSelfPickupDivider.setVisibility(selfPickupVisibility);

        // parseAmount gives 0 for a missing or unparsable amount, so the save label then stays
        // hidden.
        selfPickupDiscount = parseAmount(restaurant.getSelfPickupDiscountAmount());

        if (selfPickupVisibility == View.VISIBLE && selfPickupDiscount > 0) {
            textSelfPickupSaveAmount.setText(String.format("Save ₹%s", String.format(Locale.US, "%.2f", selfPickupDiscount)));
            textSelfPickupSaveAmount.setVisibility(View.VISIBLE);
        }
        else {
            textSelfPickupSaveAmount.setVisibility(View.GONE);
        }

        // A value made only of digits is read as minutes. For example, "20" reads "about 20
        // minutes after it is confirmed". Any other non-blank text is shown as it is.
        if (restaurant.getSelfPickupTime() != null && restaurant.getSelfPickupTime().trim().matches("\\d+")) {
            textSelfPickupDescription.setText(String.format("Your order will be ready for pickup about %s minutes after it is confirmed.", restaurant.getSelfPickupTime().trim()));
        }
        else if (restaurant.getSelfPickupTime() != null && !restaurant.getSelfPickupTime().trim().isEmpty()) {
            textSelfPickupDescription.setText(restaurant.getSelfPickupTime());
        }
        else {
            textSelfPickupDescription.setText("Collect your order from the restaurant once it is ready.");
        }
    }

    /**
     * The address the address_* preferences hold: the one the home screen shows, or the one just
     * chosen through LocationActivity.
     */
    private void displayDeliveryAddress() {
        String address = Preferences.getStringPreference(getApplicationContext(), "address_address");
        String house = Preferences.getStringPreference(getApplicationContext(), "address_house_flat_number");

        // A missing address id or address shows the prompt instead. onPlaceOrderClick rejects
        // delivery on the same "N/A" id.
        if (Preferences.getStringPreference(getApplicationContext(), "address_id").equals("N/A") || address.equals("N/A")) {
            textDeliveryAddress.setText("Choose a delivery address");
            return;
        }

        String text = "";
        String type = Preferences.getStringPreference(getApplicationContext(), "address_type");

        if (!type.equals("N/A") && !type.trim().isEmpty()) {
            text = type.concat("\n");
        }

        if (!house.equals("N/A") && !house.trim().isEmpty()) {
            text = text.concat(house).concat(", ");
        }

        // The parts are joined as type, newline, house, comma, address. For example, "Home", "12B"
        // and "MG Road" give "Home\n12B, MG Road".
        textDeliveryAddress.setText(text.concat(address));
    }

    /**
     * Switches the radios and arrows, and shows either the address panel or the pickup panel. It
     * then drops choices that do not fit the new type and recomputes the bill, because the
     * delivery fee and the pickup discount both depend on orderType.
     */
    private void selectOrderType(String type) {
        orderType = type;
        boolean isDelivery = type.equals("1");

        imageDelivery.setImageResource(isDelivery ? R.drawable.radio_selected : R.drawable.radio_unselected);
        imageSelfPickup.setImageResource(isDelivery ? R.drawable.radio_unselected : R.drawable.radio_selected);
        viewCartDeliveryArrow.setVisibility(isDelivery ? View.VISIBLE : View.INVISIBLE);
        viewCartSelfPickupArrow.setVisibility(isDelivery ? View.INVISIBLE : View.VISIBLE);
        layoutDeliveryAddress.setVisibility(isDelivery ? View.VISIBLE : View.GONE);
        layoutSelfPickup.setVisibility(isDelivery ? View.GONE : View.VISIBLE);

        // PaymentModeActivity offers no cash on delivery for self-pickup.
        if (!isDelivery && paymentMode == PAYMENT_MODE_CASH_ON_DELIVERY) {
            paymentMode = 0;
            paymentModeData = null;
            displayPaymentMode();
            Toast.makeText(this, "Cash on delivery is not available for self pickup. Please choose another payment mode.", Toast.LENGTH_LONG).show();
        }

        // A coupon restricted to type "1" or "2" is removed when that type differs from orderType.
        // Any other applicable type fits both order types.
        if (appliedCoupon != null && appliedCoupon.getApplicableType() != null
                && (appliedCoupon.getApplicableType().equals("1") || appliedCoupon.getApplicableType().equals("2"))
                && !appliedCoupon.getApplicableType().equals(orderType)) {
            Toast.makeText(this, String.format("Coupon %s is only for %s orders, so it was removed.", appliedCouponCode, appliedCoupon.getApplicableType().equals("1") ? "delivery" : "self pickup"), Toast.LENGTH_LONG).show();
            removeCoupon();
        }

        // This runs after a mismatched coupon is removed, so the new bill never counts it.
        calculateTotals();
    }

    /**
     * Only toggles the views. A scheduled date and time stay set when switching back to "now", but
     * placeOrder sends them only when the option is "2".
     */
    private void selectDeliveryOption(String option) {
        deliveryOption = option;
        boolean isNow = option.equals("1");

        imageNow.setImageResource(isNow ? R.drawable.radio_selected : R.drawable.radio_unselected);
        imageLater.setImageResource(isNow ? R.drawable.radio_unselected : R.drawable.radio_selected);
        imageCheckNow.setVisibility(isNow ? View.VISIBLE : View.INVISIBLE);
        imageCheckLater.setVisibility(isNow ? View.INVISIBLE : View.VISIBLE);
        viewDeliveryInnerDivider3.setVisibility(isNow ? View.GONE : View.VISIBLE);
        textScheduleADate.setVisibility(isNow ? View.GONE : View.VISIBLE);
        textSetTime.setVisibility(isNow ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.text_button_add_item)
    void onButtonAddItemClick() {
        if (restaurant != null) {
            Intent intent = new Intent(getApplicationContext(), RestaurantDetailsActivity.class);
            intent.putExtra("restaurant", restaurant);
            // CLEAR_TOP brings back a RestaurantDetailsActivity already in the back stack instead
            // of stacking a new one. The cart finishes either way.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    @OnClick(R.id.text_delivery)
    void onTextDeliveryClick() {
        selectOrderType("1");
    }

    @OnClick(R.id.image_delivery)
    void onImageDeliveryClick() {
        selectOrderType("1");
    }

    @OnClick(R.id.text_self_pickup)
    void onTextSelfPickupClick() {
        selectOrderType("2");
    }

    @OnClick(R.id.image_self_pickup)
    void onImageSelfPickupClick() {
        selectOrderType("2");
    }

    @OnClick(R.id.text_now)
    void onTextNowClick() {
        selectDeliveryOption("1");
    }

    @OnClick(R.id.image_now)
    void onImageNowClick() {
        selectDeliveryOption("1");
    }

    @OnClick(R.id.text_later)
    void onTextLaterClick() {
        selectDeliveryOption("2");
    }

    @OnClick(R.id.image_later)
    void onImageLaterClick() {
        selectDeliveryOption("2");
    }

    @OnClick(R.id.text_schedule_a_date)
    void onScheduleADateClick() {
        Calendar today = Calendar.getInstance();
        // The picker opens on the date already chosen, or on today.
        Calendar shown = scheduledDate != null ? scheduledDate : today;

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // The time is cleared to midnight so that isLaterThanNow can later set just the
                // hour and minute on it.
                date.set(year, month, dayOfMonth, 0, 0, 0);
                date.set(Calendar.MILLISECOND, 0);

                if (!isScheduleDay(date)) {
                    showError(String.format("%s does not take orders on %s. Please choose one of these days: %s.", restaurant.getName(),
                            new SimpleDateFormat("EEEE", Locale.US).format(date.getTime()), restaurant.getScheduleDays()));
                    return;
                }

                scheduledDate = date;
                textScheduleADate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date.getTime()));

                // A time set for another day may have passed on this one.
                if (scheduledTime != null && !isLaterThanNow(scheduledDate, scheduledTime)) {
                    scheduledTime = null;
                    textSetTime.setText("Set time");
                }
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        // The minimum sits a second before now so that today itself stays selectable while past
        // days are disabled.
        datePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    @OnClick(R.id.text_set_time)
    void onSetTimeClick() {
        // A date is required first because the "later than now" check needs a full date and time.
        if (scheduledDate == null) {
            Toast.makeText(this, "Please schedule a date first", Toast.LENGTH_SHORT).show();
            return;
        }

        Calendar now = Calendar.getInstance();

        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Zero-padded 24-hour text such as "09:05" compares correctly as a string against
                // the "HH:mm" window bounds in isScheduleTime.
                String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);

                // A time has to pass the restaurant's order windows first and then be in the
                // future on the scheduled date.
                if (!isScheduleTime(time)) {
                    showError(String.format("Please choose a time when %s takes orders: %s.", restaurant.getName(), describeScheduleTimes()));
                    return;
                }

                if (!isLaterThanNow(scheduledDate, time)) {
                    showError("Please choose a time later than now.");
                    return;
                }

                scheduledTime = time;
                textSetTime.setText(time);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /**
     * r_schedule_day names the days the restaurant takes orders, e.g. "Mon,Tue,Wed"; none named
     * means every day.
     */
    private boolean isScheduleDay(Calendar date) {
        String days = restaurant.getScheduleDays();

        if (days == null || days.trim().isEmpty()) {
            return true;
        }

        // Only the first three letters are compared, ignoring case, against the English short day
        // name. For example, "monday" or "MON" matches a Monday. An entry shorter than three
        // letters never matches.
        String day = new SimpleDateFormat("EEE", Locale.US).format(date.getTime());

        // The list is split on commas and each entry is trimmed, so "Mon, Tue" also matches a
        // Tuesday.
        for (String scheduleDay : days.split(",")) {
            if (scheduleDay.trim().regionMatches(true, 0, day, 0, 3)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Whether an "HH:mm" time lies in one of the r_schedule_time windows (a window may run past
     * midnight); no window means any time.
     */
    private boolean isScheduleTime(String time) {
        List<RestaurantsResponse.ScheduleTime> scheduleTimes = restaurant.getScheduleTimes();

        if (scheduleTimes == null || scheduleTimes.isEmpty()) {
            return true;
        }

        for (RestaurantsResponse.ScheduleTime scheduleTime : scheduleTimes) {
            // Entries with a missing or short bound are skipped. If every entry is skipped this
            // way, no time passes.
            if (scheduleTime.getStartTime() == null || scheduleTime.getEndTime() == null
                    || scheduleTime.getStartTime().length() < 5 || scheduleTime.getEndTime().length() < 5) {
                continue;
            }

            // Only "HH:mm" is kept. For example, "09:00:00" becomes "09:00", so seconds never
            // affect the comparison.
            String start = scheduleTime.getStartTime().substring(0, 5);
            String end = scheduleTime.getEndTime().substring(0, 5);

            // Both bounds are inclusive. When the start is after the end, the window wraps past
            // midnight. For example, "22:00"–"02:00" accepts "23:30" and "01:00" but rejects
            // "12:00".
            if (start.compareTo(end) <= 0 ? time.compareTo(start) >= 0 && time.compareTo(end) <= 0
                    : time.compareTo(start) >= 0 || time.compareTo(end) <= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists the windows with their raw bounds, seconds included. It is reached only after
     * isScheduleTime has failed, which needs a non-empty list.
     */
    private String describeScheduleTimes() {
        List<String> windows = new ArrayList<>();

        for (RestaurantsResponse.ScheduleTime scheduleTime : restaurant.getScheduleTimes()) {
            windows.add(scheduleTime.getStartTime() + " - " + scheduleTime.getEndTime());
        }

        return android.text.TextUtils.join(", ", windows);
    }

    private static boolean isLaterThanNow(Calendar date, String time) {
        // Works on a copy so that the scheduled date keeps its midnight time. The date picker
        // already set the seconds to zero.
        Calendar dateTime = (Calendar) date.clone();
        dateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        dateTime.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));

        // This is strictly after. For example, "14:05" today checked at 14:05:30 is false.
        return dateTime.after(Calendar.getInstance());
    }

    @OnClick(R.id.layout_change_address)
    void onChangeAddressClick() {
        Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
        // Marks the request as coming from the cart. The chosen address comes back through the
        // address_* preferences and is handled in onActivityResult.
        intent.putExtra("isRequestFromCart", true);
        startActivityForResult(intent, REQUEST_CODE_DELIVERY_ADDRESS);
    }

    @OnClick(R.id.text_payment_mode)
    void onPaymentModeClick() {
        Intent intent = new Intent(getApplicationContext(), PaymentModeActivity.class);
        intent.putExtra("grandTotal", grandTotal);
        // A missing cash-on-delivery flag is passed as "0". The order type is passed too, so the
        // payment screen can withhold cash on delivery for self-pickup.
        intent.putExtra("cashOnDelivery", restaurant.getIsCashOnDelivery() != null ? restaurant.getIsCashOnDelivery() : "0");
        intent.putExtra("orderType", orderType);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PAYMENT_MODE && resultCode == RESULT_OK && data != null) {
            // A missing mode extra reads as 0, which displayPaymentMode shows as "choose".
            paymentMode = data.getIntExtra("paymentMode", 0);
            paymentModeData = data;
            displayPaymentMode();
        }
        else if (requestCode == REQUEST_CODE_DELIVERY_ADDRESS && resultCode == RESULT_OK) {
            // LocationActivity hands back no data: the new address is in the address_* preferences.
            displayDeliveryAddress();
            // A new address changes the distance and so the banded fee. The branch check then runs
            // without ordering, and it may move the cart to a branch that delivers.
            calculateDistance();
            calculateTotals();
            checkDeliveryAddress(false);
        }
    }

    private void displayPaymentMode() {
        String mode;

        // Maps the mode code to a label. Codes 5, 6, 14 and 15 add details from the result intent.
        // Code 0 or an unknown code shows the prompt and returns before paymentModeData is read,
        // which matters because selectOrderType sets it to null.
        switch (paymentMode) {
            case 1:
                mode = "Google Pay";
                break;
            case 2:
                mode = "Paytm";
                break;
            case 3:
                mode = "PhonePe";
                break;
            case 4:
                mode = "FreeCharge";
                break;
            case 5:
                CardsResponse.Card card = (CardsResponse.Card) paymentModeData.getSerializableExtra("card");
                // Spaces are removed and the last four digits are kept. For example, "4111 1111
                // 1111 1234" gives "Card ending 1234", and fewer than four digits give just
                // "Card".
                String number = card != null && card.getNumber() != null ? card.getNumber().replace(" ", "") : "";
                mode = number.length() >= 4 ? "Card ending " + number.substring(number.length() - 4) : "Card";
                break;
            case 6:
                mode = "Net banking (" + paymentModeData.getStringExtra("bankName") + ")";
                break;
            case PAYMENT_MODE_CASH_ON_DELIVERY:
                mode = getString(R.string.cash_on_delivery);
                break;
            case 8:
                mode = "BHIM UPI";
                break;
            case 9:
                mode = "Amazon Pay";
                break;
            case 10:
                mode = "Airtel Money";
                break;
            case 11:
                mode = "Mobikwik";
                break;
            case 12:
                mode = "JioMoney";
                break;
            case 13:
                mode = "Ola Money";
                break;
            case 14:
                mode = "UPI (" + paymentModeData.getStringExtra("upi_id") + ")";
                break;
            case 15:
                mode = "Pay later (" + paymentModeData.getStringExtra("pay_later_provider_name") + ")";
                break;
            case 16:
                mode = "Online payment";
                break;
            default:
                textPaymentMode.setText("Choose payment mode");
                return;
        }

        // A selectedMode of 1 or 2 adds a UPI or wallet suffix to the label.
        int selectedMode = paymentModeData.getIntExtra("selectedMode", 0);

        if (selectedMode == 1) {
            mode = mode.concat(" (UPI)");
        }
        else if (selectedMode == 2) {
            mode = mode.concat(" (wallet)");
        }

        textPaymentMode.setText(String.format("Pay via %s  ·  change", mode));
    }

    /**
     * The straight-line distance from the restaurant to the delivery address, or -1 when either
     * point is unknown.
     */
    private void calculateDistance() {
        distanceInKm = -1;

        try {
            // A stored "N/A" fails to parse with NumberFormatException, and a null restaurant
            // coordinate makes Double.parseDouble throw NullPointerException. Both leave the
            // distance at -1.
            double latitude = Double.parseDouble(Preferences.getStringPreference(getApplicationContext(), "address_latitude"));
            double longitude = Double.parseDouble(Preferences.getStringPreference(getApplicationContext(), "address_longitude"));
            float[] results = new float[1];

            Location.distanceBetween(Double.parseDouble(restaurant.getLatitude()), Double.parseDouble(restaurant.getLongitude()), latitude, longitude, results);
            // distanceBetween reports metres along the ellipsoid. For example, 2500 m becomes 2.5
            // km.
            distanceInKm = results[0] / 1000.0;
        }
        catch (NumberFormatException | NullPointerException e) {
            distanceInKm = -1;
        }
    }

    /**
     * r_deli_fee_type "1" is the fixed r_deli_fee_amount; "2" is the charge of the
     * r_deli_caping_amount band the distance falls in (from_km to to_km); anything else is free.
     * Self-pickup pays none.
     */
    private void calculateDeliveryFees() {
        deliveryFees = 0;
        isBeyondDeliveryDistance = false;

        if (!orderType.equals("1")) {
            return;
        }

        // Type "2" with an unknown distance charges nothing and does not count as out of range.
        if ("1".equals(restaurant.getDeliveryFeesType())) {
            deliveryFees = parseAmount(restaurant.getDeliveryFeesAmount());
        }
        else if ("2".equals(restaurant.getDeliveryFeesType()) && distanceInKm >= 0) {
            isBeyondDeliveryDistance = true;

            if (restaurant.getCappingAmounts() != null) {
                for (RestaurantsResponse.CappingAmount cappingAmount : restaurant.getCappingAmounts()) {
                    // Bounds are inclusive and the first matching band wins. For example, with 0–3
                    // km at 20 and 3–6 km at 40, 4.2 km pays 40 and exactly 3 km pays 20. At 7 km
                    // no band matches, so the fee is 0 and isBeyondDeliveryDistance stays true.
                    if (distanceInKm >= parseAmount(cappingAmount.getFromKm()) && distanceInKm <= parseAmount(cappingAmount.getToKm())) {
                        deliveryFees = parseAmount(cappingAmount.getAmount());
                        isBeyondDeliveryDistance = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The bill: subtotal = the lines' totals; tax on the subtotal by r_gst_type ("1": r_gst %,
     * "2": r_cgst % + r_sgst %, otherwise included in the prices) plus the packaging charges
     * r_other_charges; the delivery fee; the discount = the coupon's plus, for self-pickup,
     * r_self_pickup_discount; grand total = subtotal + tax and charges + delivery fee - discount.
     */
    private void calculateTotals() {
        if (restaurant == null) {
            return;
        }

        // Everything is rebuilt from cartItems and restaurant on each call, so running it twice
        // gives the same bill.
        subtotal = 0;

        for (CartItem cartItem : cartItems) {
            // Each line total is the "%.2f" string that updateQuantity writes.
            subtotal = subtotal + Double.parseDouble(cartItem.getTotal());
        }

        if ("1".equals(restaurant.getGstType())) {
            tax = subtotal * parseAmount(restaurant.getTax()) / 100;
        }
        else if ("2".equals(restaurant.getGstType())) {
            tax = subtotal * (parseAmount(restaurant.getCGST()) + parseAmount(restaurant.getSGST())) / 100;
        }
        else {
            tax = 0;
        }

        packagingCharges = parseAmount(restaurant.getPackagingCharges());
        calculateDeliveryFees();

        // The minimum is checked before the discount is worked out, so a coupon that no longer
        // qualifies gives no discount on this same pass.
        if (appliedCoupon != null && subtotal < parseAmount(appliedCoupon.getMinimumOrder())) {
            Toast.makeText(this, String.format("Coupon %s needs a minimum order of ₹%s, so it was removed.", appliedCouponCode, appliedCoupon.getMinimumOrder()), Toast.LENGTH_LONG).show();
            removeCoupon();
        }

        couponDiscount = 0;

        if (appliedCoupon != null) {
            if ("percentage".equals(appliedCoupon.getDiscountType())) {
                // Example: a subtotal of 500 at 10% gives 50, and a maximum discount of 30 caps it
                // at 30. A maximum of 0 or less means no cap.
                couponDiscount = subtotal * parseAmount(appliedCoupon.getDiscountPercentage()) / 100;

                if (parseAmount(appliedCoupon.getMaximumDiscount()) > 0) {
                    couponDiscount = Math.min(couponDiscount, parseAmount(appliedCoupon.getMaximumDiscount()));
                }
            }
            else {
                couponDiscount = parseAmount(appliedCoupon.getDiscountAmount());
            }

            // A flat amount is capped at the subtotal as well. For example, a coupon worth 100 on
            // a subtotal of 80 gives 80.
            couponDiscount = Math.min(couponDiscount, subtotal);
        }

        double discount = couponDiscount + (orderType.equals("2") ? selfPickupDiscount : 0);
        // Each part is rounded to paise before the sum, so the shown parts add up to the shown
        // total. For example, 500 + (25 tax + 10 packaging) + 40 delivery - 30 coupon gives 545.
        // max(0, …) keeps a large pickup saving from making the total negative.
        grandTotal = Math.max(0, round(subtotal) + round(tax + packagingCharges) + round(deliveryFees) - round(discount));

        textSubtotal.setText(formatAmount(subtotal));
        textTaxAndCharges.setText(formatAmount(tax + packagingCharges));
        // Out of range shows a label in place of the fee, which is 0 here.
        textDeliveryFees.setText(isBeyondDeliveryDistance ? "Out of range" : formatAmount(deliveryFees));
        textDiscount.setText(discount > 0 ? "-" + formatAmount(discount) : formatAmount(0));
        textGrandTotal.setText(formatAmount(grandTotal));
        textGrandTotalFinal.setText(formatAmount(grandTotal));

        List<String> messages = new ArrayList<>();

        // The notices are collected and joined with newlines. When there are none, the message
        // view is hidden.
        if (getMinimumOrderAmount() > subtotal) {
            messages.add(String.format("Add items worth %s more to reach the minimum order of %s.", formatAmount(getMinimumOrderAmount() - subtotal), formatAmount(getMinimumOrderAmount())));
        }

        if ("0".equals(restaurant.getIsOpen())) {
            messages.add(restaurant.getClosedNote() != null && !restaurant.getClosedNote().trim().isEmpty()
                    ? restaurant.getClosedNote() : "The restaurant is closed now. You can schedule your order for later.");
        }

        if (orderType.equals("1") && isBeyondDeliveryDistance) {
            messages.add("Your address is beyond this restaurant's delivery distance.");
        }

        textCartMessage.setText(android.text.TextUtils.join("\n", messages));
        textCartMessage.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * r_minimum_order_amount when r_minimum_order is set (not empty and not "0"), else 0.
     */
    private double getMinimumOrderAmount() {
        // A blank or "0" flag turns the minimum off even when an amount is set.
        if (restaurant.getIsMinimumOrder() == null || restaurant.getIsMinimumOrder().isEmpty() || restaurant.getIsMinimumOrder().equals("0")) {
            return 0;
        }

        return parseAmount(restaurant.getMinimumOrderAmount());
    }

    @OnClick(R.id.image_tax_charges_info)
    void onTaxChargesInfoClick() {
        String details;

        // Uses the tax and packaging from the last calculateTotals. In the split case each half is
        // recomputed on the subtotal, and "%%" prints a literal percent sign. For example, 2.5% of
        // 500 reads "CGST (2.5%): ₹12.50".
        if ("1".equals(restaurant.getGstType())) {
            details = String.format("GST (%s%%): %s", restaurant.getTax(), formatAmount(tax));
        }
        else if ("2".equals(restaurant.getGstType())) {
            details = String.format("CGST (%s%%): %s\nSGST (%s%%): %s",
                    restaurant.getCGST(), formatAmount(subtotal * parseAmount(restaurant.getCGST()) / 100),
                    restaurant.getSGST(), formatAmount(subtotal * parseAmount(restaurant.getSGST()) / 100));
        }
        else {
            details = "GST: included in the prices";
        }

        details = details.concat("\nPackaging charges: ").concat(formatAmount(packagingCharges))
                .concat("\n\nTotal: ").concat(formatAmount(tax + packagingCharges));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("TAX AND CHARGES");
        builder.setMessage(details);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.layout_coupon_code)
    void onApplyCouponCodeClick() {
        // The same row both removes and applies. With a coupon set, tapping removes it and
        // recomputes the bill without asking.
        if (appliedCoupon != null) {
            Toast.makeText(this, String.format("Coupon %s removed", appliedCouponCode), Toast.LENGTH_SHORT).show();
            removeCoupon();
            calculateTotals();
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_coupon_code_dialog, null);
        final EditText inputCouponCode = dialogView.findViewById(R.id.input_coupon_code);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("APPLY COUPON")
                .setView(dialogView)
                .setPositiveButton("APPLY", null)
                .setNegativeButton("CANCEL", null)
                .create();
        dialog.show();
        // Set after show, so a blank code keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String couponCode = inputCouponCode.getText().toString().trim();

                if (couponCode.isEmpty()) {
                    inputCouponCode.setError("Enter a coupon code");
                    return;
                }

                dialog.dismiss();
                applyCoupon(couponCode);
            }
        });
    }

    /**
     * Offline, the no-internet dialog retries this same code. The subtotal is sent in US format so
     * the decimal separator is always ".".
     */
    private void applyCoupon(final String couponCode) {
        if (!Internet.isConnected(getApplicationContext())) {
            showNoInternetDialog(new Runnable() {
                @Override
                public void run() {
                    applyCoupon(couponCode);
                }
            });
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Preferences.getStringPreference(getApplicationContext(), "id"));
        params.put("coupon_code", couponCode);
        params.put("restaurant_id", restaurant.getId());
        params.put("branch_id", restaurant.getBranchId());
        params.put("order_option", orderType);
        params.put("subtotal", String.format(Locale.US, "%.2f", subtotal));

        layoutLoading.setVisibility(View.VISIBLE);

        ApiClient.getClient().create(ApiService.class).applyCouponCode(params).enqueue(new Callback<CouponCodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<CouponCodeResponse> call, @NonNull Response<CouponCodeResponse> response) {
                layoutLoading.setVisibility(View.GONE);
                CouponCodeResponse couponCodeResponse = response.body();

                if (couponCodeResponse != null) {
                    if (couponCodeResponse.isSuccess()) {
                        // calculateTotals may remove the new coupon straight away if the subtotal
                        // is below its minimum, and then its own toast explains why.
                        appliedCoupon = couponCodeResponse;
                        appliedCouponCode = couponCode.toUpperCase(Locale.US);
                        textAppliedCouponCode.setText(String.format("%s applied  ·  remove", appliedCouponCode));
                        imageCouponCode.setImageResource(R.drawable.check_mark);
                        calculateTotals();

                        if (couponCodeResponse.getMessage() != null) {
                            Toast.makeText(CartActivity.this, couponCodeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // A rejected code shows the server's message as it is.
                        showError(couponCodeResponse.getMessage());
                    }
                }
                else {
                    showError("The server encountered an error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CouponCodeResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    /**
     * Only clears the coupon state and its row. Callers recompute the bill afterwards.
     */
    private void removeCoupon() {
        appliedCoupon = null;
        appliedCouponCode = null;
        textAppliedCouponCode.setText("Apply coupon");
        imageCouponCode.setImageResource(R.drawable.radio_unselected);
    }

    @OnClick(R.id.layout_place_order)
    void onPlaceOrderClick() {
        // The checks run in this order, and the first one that fails stops the order with its
        // message. A scheduled order may be placed while the restaurant is closed, but an order
        // for now may not.
        if (cartItems.isEmpty()) {
            return;
        }

        if (getMinimumOrderAmount() > subtotal) {
            showError(String.format("The minimum order for %s is %s. Please add items worth %s more.", restaurant.getName(),
                    formatAmount(getMinimumOrderAmount()), formatAmount(getMinimumOrderAmount() - subtotal)));
            return;
        }

        if (deliveryOption.equals("2")) {
            if (scheduledDate == null) {
                showError("Please schedule a date for your order.");
                return;
            }

            if (scheduledTime == null) {
                showError("Please set a time for your order.");
                return;
            }

            if (!isLaterThanNow(scheduledDate, scheduledTime)) {
                showError("The time you set has passed. Please set a later time.");
                return;
            }
        }
        else if ("0".equals(restaurant.getIsOpen())) {
            showError(String.format("%s is closed now. You can schedule your order for later.", restaurant.getName()));
            return;
        }

        if (orderType.equals("1") && Preferences.getStringPreference(getApplicationContext(), "address_id").equals("N/A")) {
            showError("Please choose a delivery address.");
            return;
        }

        if (paymentMode == 0) {
            showError("Please choose a payment mode.");
            return;
        }

        // Delivery orders go through the branch check first, which places the order only if the
        // current branch delivers. Self-pickup orders are placed directly.
        if (orderType.equals("1")) {
            checkDeliveryAddress(true);
        }
        else {
            placeOrder();
        }
    }

    /**
     * Asks the backend whether the cart's branch delivers to the chosen address. When it does not,
     * another branch of the same restaurant that does takes the cart (CartChangeNearestResto), and
     * the user sees the new bill before ordering. When it does and an order is waiting, it is
     * placed.
     */
    private void checkDeliveryAddress(final boolean isPlacingOrder) {
        if (!Internet.isConnected(getApplicationContext())) {
            showNoInternetDialog(new Runnable() {
                @Override
                public void run() {
                    checkDeliveryAddress(isPlacingOrder);
                }
            });
            return;
        }

        // The same parameters are passed on to the nearest-branch request when this branch does
        // not deliver.
        final HashMap<String, String> params = new HashMap<>();
        params.put("restaurant_id", restaurant.getId());
        params.put("branch_id", restaurant.getBranchId());
        params.put("latitude", Preferences.getStringPreference(getApplicationContext(), "address_latitude"));
        params.put("longitude", Preferences.getStringPreference(getApplicationContext(), "address_longitude"));

        layoutLoading.setVisibility(View.VISIBLE);

        ApiClient.getClient().create(ApiService.class).checkDeliveryAddressAtOrder(params).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse generalResponse = response.body();

                if (generalResponse == null) {
                    layoutLoading.setVisibility(View.GONE);
                    showError("The server encountered an error");
                }
                else if (generalResponse.isSuccess()) {
                    // When ordering, the loading overlay stays up into placeOrder, so the user
                    // sees one continuous wait.
                    if (isPlacingOrder) {
                        placeOrder();
                    }
                    else {
                        layoutLoading.setVisibility(View.GONE);
                    }
                }
                else {
                    // Even while ordering, a failed check only switches branches. The user must
                    // tap place order again after seeing the new bill.
                    changeNearestRestaurant(params, generalResponse.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    private void changeNearestRestaurant(HashMap<String, String> params, final String notDeliverableMessage) {
        ApiClient.getClient().create(ApiService.class).changeCartNearestRestaurant(params).enqueue(new Callback<RestaurantInfoResponse>() {
            @Override
            public void onResponse(@NonNull Call<RestaurantInfoResponse> call, @NonNull Response<RestaurantInfoResponse> response) {
                layoutLoading.setVisibility(View.GONE);
                RestaurantInfoResponse restaurantInfoResponse = response.body();

                // A body that is present but unsuccessful, or that has no restaurant, means no
                // branch delivers. The first check's message is preferred in that case.
                if (restaurantInfoResponse != null && restaurantInfoResponse.isSuccess() && restaurantInfoResponse.getRestaurant() != null) {
                    setRestaurant(restaurantInfoResponse.getRestaurant());

                    AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                    builder.setTitle("BRANCH CHANGED");
                    builder.setMessage(String.format("%s (%s) delivers to this address, so your cart now orders from it. Please check your bill before placing the order.",
                            restaurant.getName(), restaurant.getBranchName()));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
                else if (restaurantInfoResponse != null) {
                    showError(notDeliverableMessage != null ? notDeliverableMessage : "The restaurant does not deliver to this address.");
                }
                else {
                    showError("The server encountered an error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RestaurantInfoResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    /**
     * Makes this branch the cart's restaurant, here and for the add-to-cart screens.
     */
    private void setRestaurant(RestaurantsResponse.Restaurant newRestaurant) {
        restaurant = newRestaurant;
        // The branch is stored as JSON so that other screens that read this preference use the new
        // branch. onOrderPlaced clears it.
        Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", new Gson().toJson(restaurant));

        displayRestaurantDetails();

        // A branch without self-pickup forces delivery. That selectOrderType call already
        // recomputes the bill, but the distance is stale until the two calls below run.
        if (orderType.equals("2") && !"1".equals(restaurant.getIsSelfPickup())) {
            selectOrderType("1");
        }

        calculateDistance();
        calculateTotals();
    }

    private void placeOrder() {
        // The overlay may still be up from the branch check, so it is hidden before the retry
        // dialog shows.
        if (!Internet.isConnected(getApplicationContext())) {
            layoutLoading.setVisibility(View.GONE);
            showNoInternetDialog(new Runnable() {
                @Override
                public void run() {
                    placeOrder();
                }
            });
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Preferences.getStringPreference(getApplicationContext(), "id"));
        params.put("restaurant_id", restaurant.getId());
        params.put("branch_id", restaurant.getBranchId());
        // Lines are sent as Gson JSON of the CartItem list, with prices and totals kept as the
        // stored strings.
        params.put("items", new Gson().toJson(cartItems));
        params.put("instructions", inputOrderInstructions.getText().toString().trim());
        params.put("order_option", orderType);
        params.put("delivery_option", deliveryOption);
        // The date is the "dd-MM-yyyy" text from the date picker, and the time is "HH:mm". Both
        // are empty for orders placed for now.
        params.put("delivery_date", deliveryOption.equals("2") ? textScheduleADate.getText().toString() : "");
        params.put("delivery_time", deliveryOption.equals("2") ? scheduledTime : "");

        if (orderType.equals("1")) {
            // The stored address fields are copied only for delivery, each under its own
            // preference key.
            for (String key : new String[]{"address_id", "address_type", "address_house_flat_number", "address_landmark",
                    "address_contact_details", "address_address", "address_latitude", "address_longitude"}) {
                params.put(key, Preferences.getStringPreference(getApplicationContext(), key));
            }
        }

        params.put("coupon_code", appliedCouponCode != null ? appliedCouponCode : "");
        params.put("subtotal", String.format(Locale.US, "%.2f", subtotal));
        params.put("tax_and_charges", String.format(Locale.US, "%.2f", tax + packagingCharges));
        params.put("delivery_fees", String.format(Locale.US, "%.2f", deliveryFees));
        // These amounts come from the last calculateTotals, two decimals in US format. The
        // discount is rebuilt the same way that method builds it.
        params.put("discount", String.format(Locale.US, "%.2f", couponDiscount + (orderType.equals("2") ? selfPickupDiscount : 0)));
        params.put("grand_total", String.format(Locale.US, "%.2f", grandTotal));
        params.put("gst_type", restaurant.getGstType() != null ? restaurant.getGstType() : "");
        params.put("payment_mode", String.valueOf(paymentMode));

        layoutLoading.setVisibility(View.VISIBLE);

        ApiClient.getClient().create(ApiService.class).placeOrder(params).enqueue(new Callback<PlaceOrderResponse>() {
            @Override
            public void onResponse(@NonNull Call<PlaceOrderResponse> call, @NonNull Response<PlaceOrderResponse> response) {
                PlaceOrderResponse placeOrderResponse = response.body();

                if (placeOrderResponse != null) {
                    if (placeOrderResponse.isSuccess()) {
                        // The overlay stays up for the gateway chain. Each later failure hides it
                        // and shows a message.
                        if (paymentMode == PAYMENT_MODE_CASH_ON_DELIVERY) {
                            onOrderPlaced();
                        }
                        else {
                            createCashFreeOrder(placeOrderResponse.getOrderId());
                        }
                    }
                    else {
                        layoutLoading.setVisibility(View.GONE);
                        showError(placeOrderResponse.getMessage());
                    }
                }
                else {
                    layoutLoading.setVisibility(View.GONE);
                    showError("The server encountered an error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PlaceOrderResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    /**
     * Opens a CashFree payment order for the placed order. No CashFree checkout is part of the app,
     * so the gateway's payments for it are read back at once.
     */
    private void createCashFreeOrder(final String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("order_amount", String.format(Locale.US, "%.2f", grandTotal));
        params.put("customer_id", Preferences.getStringPreference(getApplicationContext(), "id"));
        // The name is "first last" from preferences, joined with a single space.
        params.put("customer_name", String.format("%s %s", Preferences.getStringPreference(getApplicationContext(), "first_name"),
                Preferences.getStringPreference(getApplicationContext(), "last_name")));
        params.put("customer_phone", Preferences.getStringPreference(getApplicationContext(), "mobile"));
        params.put("customer_email", Preferences.getStringPreference(getApplicationContext(), "email"));
        params.put("payment_mode", String.valueOf(paymentMode));

        ApiClient.getClient().create(ApiService.class).cashFreeCreateOrder(params).enqueue(new Callback<CreateCashFreeOrder>() {
            @Override
            public void onResponse(@NonNull Call<CreateCashFreeOrder> call, @NonNull Response<CreateCashFreeOrder> response) {
                CreateCashFreeOrder createCashFreeOrder = response.body();

                // Both gateway ids must be present. Only the gateway order id is used after this.
                if (createCashFreeOrder != null && createCashFreeOrder.getCashFreeOrderId() != null && createCashFreeOrder.getPaymentSessionId() != null) {
                    checkCashFreePayment(orderId, createCashFreeOrder.getCashFreeOrderId());
                }
                else {
                    layoutLoading.setVisibility(View.GONE);
                    showError("Unable to start the payment. Please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateCashFreeOrder> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    private void checkCashFreePayment(final String orderId, final String cashFreeOrderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", cashFreeOrderId);

        ApiClient.getClient().create(ApiService.class).checkCashFreeOrderPayment(params).enqueue(new Callback<List<CashFreeOrderPaymentResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<CashFreeOrderPaymentResponse>> call, @NonNull Response<List<CashFreeOrderPaymentResponse>> response) {
                List<CashFreeOrderPaymentResponse> payments = response.body();

                if (payments == null) {
                    layoutLoading.setVisibility(View.GONE);
                    showError("The server encountered an error");
                    return;
                }

                // The first payment with status "SUCCESS" wins, otherwise the first payment
                // returned, otherwise null. For example, [FAILED, SUCCESS] picks SUCCESS, [FAILED]
                // picks FAILED, and an empty list gives null.
                CashFreeOrderPaymentResponse payment = payments.isEmpty() ? null : payments.get(0);

                for (CashFreeOrderPaymentResponse cashFreeOrderPaymentResponse : payments) {
                    if ("SUCCESS".equals(cashFreeOrderPaymentResponse.getPaymentStatus())) {
                        payment = cashFreeOrderPaymentResponse;
                        break;
                    }
                }

                updateOrderPayment(orderId, cashFreeOrderId, payment);
            }

            @Override
            public void onFailure(@NonNull Call<List<CashFreeOrderPaymentResponse>> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    /**
     * Records the payment's outcome on the order. A paid order is placed; an unpaid one is not,
     * and the cart stays for another try.
     */
    private void updateOrderPayment(String orderId, String cashFreeOrderId, final CashFreeOrderPaymentResponse payment) {
        // A null payment is sent as "NOT_ATTEMPTED". A transaction id is sent only for a
        // successful payment.
        final boolean isPaid = payment != null && "SUCCESS".equals(payment.getPaymentStatus());

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("cf_order_id", cashFreeOrderId);
        params.put("payment_mode", String.valueOf(paymentMode));
        params.put("payment_status", payment != null && payment.getPaymentStatus() != null ? payment.getPaymentStatus() : "NOT_ATTEMPTED");
        params.put("txn_id", isPaid ? String.valueOf(payment.getCashFreePaymentId()) : "");

        ApiClient.getClient().create(ApiService.class).updateOrderPaymentDetails(params).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse generalResponse = response.body();

                if (generalResponse == null) {
                    layoutLoading.setVisibility(View.GONE);
                    showError("The server encountered an error");
                }
                else if (isPaid && generalResponse.isSuccess()) {
                    onOrderPlaced();
                }
                else {
                    layoutLoading.setVisibility(View.GONE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                    builder.setTitle("PAYMENT NOT COMPLETED");
                    builder.setMessage(String.format("Your payment was not completed (%s), so your order was not placed. Please try again or choose another payment mode.",
                            payment != null && payment.getPaymentMessage() != null && !payment.getPaymentMessage().isEmpty() ? payment.getPaymentMessage() : "unpaid"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError("The server encountered an error");
            }
        });
    }

    /**
     * The order is in: the cart and the order's restaurant are forgotten, so the next add starts a
     * new order, and the orders list shows it.
     */
    private void onOrderPlaced() {
        layoutLoading.setVisibility(View.GONE);

        // The order is placed before the local state is cleared, so a failure here cannot lose an
        // order that was not placed.
        databaseHandler.clearCart();
        Preferences.setBooleanPreference(getApplicationContext(), "is_order_started", false);
        Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", null);

        Toast.makeText(getApplicationContext(), "Your order has been placed", Toast.LENGTH_SHORT).show();

        startActivity(new Intent(getApplicationContext(), OrdersActivity.class));
        // Finishing takes the emptied cart off the back stack, so back from the orders list does
        // not return to it.
        finish();
    }

    private void getCartInformation() {
        ApiClient.getClient().create(ApiService.class).cartInformation().enqueue(new Callback<CartInformationResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartInformationResponse> call, @NonNull Response<CartInformationResponse> response) {
                CartInformationResponse cartInformationResponse = response.body();

                // Reads the response's content field directly. A blank notice hides the view, and
                // so does any failure.
                if (cartInformationResponse != null && cartInformationResponse.content != null && !cartInformationResponse.content.trim().isEmpty()) {
                    textInformation.setText(cartInformationResponse.content.trim());
                    textInformation.setVisibility(View.VISIBLE);
                }
                else {
                    textInformation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartInformationResponse> call, @NonNull Throwable t) {
                textInformation.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The stored restaurant is as it was at the first add; its current opening, charges and
     * settings replace it when the backend has them.
     */
    private void refreshRestaurant() {
        // A failed or unsuccessful refresh keeps the stored restaurant and bill. A successful one
        // recomputes the bill through setRestaurant.
        progressBarCart.setVisibility(View.VISIBLE);

        ApiClient.getClient().create(ApiService.class).getRestaurantInfo(restaurant.getId(), restaurant.getBranchId()).enqueue(new Callback<RestaurantInfoResponse>() {
            @Override
            public void onResponse(@NonNull Call<RestaurantInfoResponse> call, @NonNull Response<RestaurantInfoResponse> response) {
                progressBarCart.setVisibility(View.GONE);
                RestaurantInfoResponse restaurantInfoResponse = response.body();

                if (restaurantInfoResponse != null && restaurantInfoResponse.isSuccess() && restaurantInfoResponse.getRestaurant() != null) {
                    setRestaurant(restaurantInfoResponse.getRestaurant());
                }
            }

            @Override
            public void onFailure(@NonNull Call<RestaurantInfoResponse> call, @NonNull Throwable t) {
                progressBarCart.setVisibility(View.GONE);
            }
        });
    }

    private void getMenu() {
        ApiClient.getClient().create(ApiService.class).getRestaurantsProducts(restaurant.getId()).enqueue(new Callback<RestaurantsProductsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RestaurantsProductsResponse> call, @NonNull Response<RestaurantsProductsResponse> response) {
                RestaurantsProductsResponse restaurantsProductsResponse = response.body();

                // Flattens every section's items into one map by item id. A later item with the
                // same id replaces an earlier one. A failure leaves the map empty, and then + is
                // not limited here.
                if (restaurantsProductsResponse != null && restaurantsProductsResponse.getSubjects() != null) {
                    for (RestaurantsProductsResponse.Subject subject : restaurantsProductsResponse.getSubjects()) {
                        if (subject.getItems() != null) {
                            for (RestaurantsProductsResponse.Item item : subject.getItems()) {
                                menuItems.put(item.getId(), item);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RestaurantsProductsResponse> call, @NonNull Throwable t) {
            }
        });
    }

    private void showNoInternetDialog(final Runnable retry) {
        NoInternetDialog noInternetDialog = new NoInternetDialog();
        noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
            @Override
            public void onRetry(Dialog dialog) {
                // A retry while still offline keeps the dialog open and does nothing.
                if (Internet.isConnected(getApplicationContext())) {
                    dialog.dismiss();
                    retry.run();
                }
            }
        });
        noInternetDialog.show(this);
    }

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

    private static double parseAmount(String amount) {
        try {
            // Trims before parsing. For example, " 12.5 " gives 12.5, while null or unparsable
            // text gives 0.
            return amount == null ? 0 : Double.parseDouble(amount.trim());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double amount) {
        // Rounds to the nearest paisa. For example, 10.006 becomes 1000.6, then 1001, then 10.01.
        return Math.round(amount * 100) / 100.0;
    }

    private static String formatAmount(double amount) {
        // US formatting keeps "." as the decimal separator on any device locale. For example, 5
        // gives "₹5.00".
        return String.format("₹%s", String.format(Locale.US, "%.2f", amount));
    }

    /**
     * Re-reads the store after each change. An emptied cart switches to the empty layout without a
     * bill, and otherwise the bill is recomputed, which may drop a coupon that no longer meets its
     * minimum.
     */
    private void onCartChanged() {
        cartItems = databaseHandler.getAllCartItems();

        if (cartItems.isEmpty()) {
            showEmptyCart();
            return;
        }

        cartItemsAdapter.notifyDataSetChanged();
        calculateTotals();
    }

    /**
     * Shows one row per cartItems entry. + and − write to the store and then call onCartChanged,
     * so the list and the bill always come back from the store, never from local edits.
     */
    private class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemViewHolder> {

        @Override
        public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CartItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cart_item_container, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(final CartItemViewHolder holder, int position) {
            CartItem cartItem = cartItems.get(position);

            holder.textName.setText(cartItem.getName() != null && !cartItem.getName().isEmpty() ? cartItem.getName() : "N/A");

            // A type ending in "2" shows the non-veg icon, and any other type, null included,
            // shows the veg icon.
            if (cartItem.getType() != null && cartItem.getType().endsWith("2")) {
                holder.imageVegNonVeg.setImageResource(R.drawable.ic_non_veg);
            }
            else {
                holder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
            }

            if (cartItem.getSizeTitle() != null && !cartItem.getSizeTitle().trim().isEmpty()) {
                holder.textSizeTitle.setText(cartItem.getSizeTitle());
                holder.textSizeTitle.setVisibility(View.VISIBLE);
            }
            else {
                holder.textSizeTitle.setVisibility(View.GONE);
            }

            // The unit price and the line total are stored as strings and parsed for display. The
            // quantity string is shown as it is.
            holder.textPrice.setText(String.format("₹ %s each", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getPrice()))));
            holder.textQuantity.setText(cartItem.getQuantity());
            holder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getTotal()))));

            holder.textPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, because the position captured
                    // at bind time can be stale after rows change.
                    CartItem cartItem = cartItems.get(holder.getAdapterPosition());
                    int quantity = Integer.parseInt(cartItem.getQuantity()) + 1;
                    String name = cartItem.getSizeTitle() != null && !cartItem.getSizeTitle().trim().isEmpty()
                            ? cartItem.getName() + " (" + cartItem.getSizeTitle() + ")" : cartItem.getName();
                    RestaurantsProductsResponse.Item item = menuItems.get(cartItem.getId());
                    String stock = null;

                    if (item != null && item.getSizes() != null) {
                        // sizePosition indexes the menu item's size list. An index past its end
                        // leaves no stock limit.
                        int sizePosition = Integer.parseInt(cartItem.getSizePosition());

                        if (sizePosition < item.getSizes().size()) {
                            stock = item.getSizes().get(sizePosition).getStock();
                        }
                    }

                    // A sold-out item blocks + unless it is marked fast filling. A stock of "-1"
                    // means no limit. For example, with stock "3" and quantity 3, + gives 4, which
                    // exceeds 3, so it reports "only 3".
                    if (item != null && "1".equals(item.getIsSoldOut()) && !"1".equals(item.getIsFastFilling())) {
                        showSorry(name + " is sold out.");
                    }
                    else if (stock != null && !stock.equals("-1") && quantity > Integer.parseInt(stock)) {
                        showSorry(name + " has only " + (quantity - 1) + " quantity available.");
                    }
                    else {
                        updateQuantity(cartItem, quantity);
                    }
                }
            });

            holder.textMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartItem cartItem = cartItems.get(holder.getAdapterPosition());
                    int quantity = Integer.parseInt(cartItem.getQuantity()) - 1;

                    // Going from 1 to 0 deletes the row for this item and size. The list refreshes
                    // only if the store reports a deletion.
                    if (quantity != 0) {
                        updateQuantity(cartItem, quantity);
                    }
                    else if (databaseHandler.deleteCartItem(cartItem.getId(), cartItem.getSizePosition())) {
                        onCartChanged();
                    }
                }
            });
        }

        private void updateQuantity(CartItem cartItem, int quantity) {
            // The line total is the quantity times the unit price, stored with two decimals. For
            // example, 3 × 120.5 gives "361.50".
            double total = quantity * Double.parseDouble(cartItem.getPrice());

            CartItem newCartItem = new CartItem();
            newCartItem.setType(cartItem.getType());
            newCartItem.setId(cartItem.getId());
            newCartItem.setName(cartItem.getName());
            newCartItem.setQuantity(String.valueOf(quantity));
            newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
            newCartItem.setSizeTitle(cartItem.getSizeTitle());
            newCartItem.setSizePosition(cartItem.getSizePosition());
            newCartItem.setPrice(cartItem.getPrice());

            // The store row is matched by this item and its size position. The list refreshes only
            // if the store reports an update.
            if (databaseHandler.updateCartItem(newCartItem, cartItem.getSizePosition())) {
                onCartChanged();
            }
        }

        private void showSorry(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
            builder.setTitle("Sorry!");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }

        @Override
        public int getItemCount() {
            return cartItems.size();
        }

        /**
         * Holds the row's views after a single lookup each, so that binding does no view searches.
         */
        class CartItemViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageVegNonVeg;
            final TextView textName, textSizeTitle, textPrice, textQuantity, textTotalPrice, textPlus, textMinus;

            CartItemViewHolder(View itemView) {
                super(itemView);
                imageVegNonVeg = itemView.findViewById(R.id.image_veg_non_veg);
                textName = itemView.findViewById(R.id.text_item_name);
                textSizeTitle = itemView.findViewById(R.id.text_size_title);
                textPrice = itemView.findViewById(R.id.text_price);
                textQuantity = itemView.findViewById(R.id.text_quantity);
                textTotalPrice = itemView.findViewById(R.id.text_total_price);
                textPlus = itemView.findViewById(R.id.text_plus);
                textMinus = itemView.findViewById(R.id.text_minus);
            }
        }
    }
}
