/*
 * Binds CartActivity's cart screen with ButterKnife: the constructor finds each view by resource
 * id under a root view, stores it in the matching activity field, and for clickable views attaches
 * a debouncing listener that calls the activity's handler method. Each view that gets a listener
 * is also kept in a private field of this object so that unbind() can later detach exactly those
 * listeners. The activity is the only shared state. unbind() nulls all of its bound fields and all
 * listener references, and it may run only once. The activity must not use the bound fields after
 * unbind().
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CartActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind() sets this to null, and that is how a repeated
   * unbind() is detected.
   */
  private CartActivity target;

  /**
   * Each View field below keeps one view that was given a click listener, seventeen in all, so
   * unbind() can remove it; views bound only to activity fields need no such reference.
   */
  private View viewTextNow;

  private View viewImageNow;

  private View viewImageLater;

  private View viewTextLater;

  private View viewTextDelivery;

  private View viewImageDelivery;

  private View viewTextScheduleADate;

  private View viewTextSetTime;

  private View viewImageSelfPickup;

  private View viewTextSelfPickup;

  private View viewLayoutCouponCode;

  private View viewLayoutPlaceOrder;

  private View viewTextPaymentMode;

  /**
   * These last four listener views have no matching activity field; only their click handlers are
   * bound.
   */
  private View viewTextButtonAddItem;

  private View viewImageBack;

  private View viewImageTaxChargesInfo;

  private View viewLayoutChangeAddress;

  /**
   * Binds against the window's decor view, so every id must exist somewhere in the activity's
   * whole view tree; call it only after the content view is set, or the required lookups throw.
   */
  public CartActivity_ViewBinding(CartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, naming the field or method, if its id is
   * missing under source. A layout change that drops or renames an id therefore fails here, at
   * bind time, instead of leaving a null field to fail later.
   */
  public CartActivity_ViewBinding(final CartActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every view that gets both a field and a listener; it holds the
    // view from lookup until the listener is attached.
    View view;
    // findRequiredViewAsType finds the view and casts it in one step; a widget of the wrong type
    // in the layout throws, with the field name in the message.
    target.textCartMessage = Utils.findRequiredViewAsType(source, R.id.text_cart_message, "field 'textCartMessage'", TextView.class);
    target.progressBarCart = Utils.findRequiredViewAsType(source, R.id.progress_bar_cart, "field 'progressBarCart'", ProgressBar.class);
    target.textRestaurantName = Utils.findRequiredViewAsType(source, R.id.text_restaurant_name, "field 'textRestaurantName'", TextView.class);
    target.textRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.text_restaurant_address, "field 'textRestaurantAddress'", TextView.class);
    target.layoutEmptyCart = Utils.findRequiredViewAsType(source, R.id.layout_empty_cart, "field 'layoutEmptyCart'", LinearLayout.class);
    target.layoutRestaurantDetails = Utils.findRequiredViewAsType(source, R.id.layout_restaurant_details, "field 'layoutRestaurantDetails'", LinearLayout.class);
    target.recyclerViewCartItems = Utils.findRequiredViewAsType(source, R.id.cart_items_recycler_view, "field 'recyclerViewCartItems'", RecyclerView.class);
    target.layoutOrderInstructions = Utils.findRequiredViewAsType(source, R.id.layout_order_instructions, "field 'layoutOrderInstructions'", ConstraintLayout.class);
    target.inputOrderInstructions = Utils.findRequiredViewAsType(source, R.id.input_order_instruction, "field 'inputOrderInstructions'", EditText.class);
    target.layoutCartType = Utils.findRequiredViewAsType(source, R.id.layout_cart_type, "field 'layoutCartType'", ConstraintLayout.class);
    // Arrows and dividers are bound as plain View, so any widget type in the layout satisfies
    // these fields.
    target.viewCartDeliveryArrow = Utils.findRequiredView(source, R.id.view_cart_delivery_arrow, "field 'viewCartDeliveryArrow'");
    target.viewCartSelfPickupArrow = Utils.findRequiredView(source, R.id.view_cart_self_pickup_arrow, "field 'viewCartSelfPickupArrow'");
    target.viewDeliveryDivider = Utils.findRequiredView(source, R.id.view_delivery_divider, "field 'viewDeliveryDivider'");
    target.viewSelfPickupDivider = Utils.findRequiredView(source, R.id.view_self_pickup_divider, "field 'viewSelfPickupDivider'");
    target.layoutDelivery = Utils.findRequiredViewAsType(source, R.id.layout_delivery, "field 'layoutDelivery'", ConstraintLayout.class);
    target.layoutSelfPickup = Utils.findRequiredViewAsType(source, R.id.layout_self_pickup, "field 'layoutSelfPickup'", ConstraintLayout.class);
    target.cartNestedScrollView = Utils.findRequiredViewAsType(source, R.id.cart_nested_scroll_view, "field 'cartNestedScrollView'", NestedScrollView.class);
    // A clickable view is found once, cast for the field, saved for unbind(), and then given a
    // listener; the description names both field and method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.text_now, "field 'textNow' and method 'onTextNowClick'");
    target.textNow = Utils.castView(view, R.id.text_now, "field 'textNow'", TextView.class);
    viewTextNow = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread runs its next
    // posted task, so a fast double tap calls onTextNowClick once. The guard is shared by these
    // listeners, so taps on two different bound views in that window also collapse into one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTextNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_now, "field 'imageNow' and method 'onImageNowClick'");
    target.imageNow = Utils.castView(view, R.id.image_now, "field 'imageNow'", ImageView.class);
    viewImageNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_later, "field 'imageLater' and method 'onImageLaterClick'");
    target.imageLater = Utils.castView(view, R.id.image_later, "field 'imageLater'", ImageView.class);
    viewImageLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_later, "field 'textLater' and method 'onTextLaterClick'");
    target.textLater = Utils.castView(view, R.id.text_later, "field 'textLater'", TextView.class);
    viewTextLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTextLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_delivery, "field 'textDelivery' and method 'onTextDeliveryClick'");
    target.textDelivery = Utils.castView(view, R.id.text_delivery, "field 'textDelivery'", TextView.class);
    viewTextDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTextDeliveryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_delivery, "field 'imageDelivery' and method 'onImageDeliveryClick'");
    target.imageDelivery = Utils.castView(view, R.id.image_delivery, "field 'imageDelivery'", ImageView.class);
    viewImageDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageDeliveryClick();
      }
    });
    // Check marks for the now/later choice are bound as fields only; taps on them are not handled
    // here.
    target.imageCheckNow = Utils.findRequiredViewAsType(source, R.id.image_check_now, "field 'imageCheckNow'", ImageView.class);
    target.imageCheckLater = Utils.findRequiredViewAsType(source, R.id.image_check_later, "field 'imageCheckLater'", ImageView.class);
    target.viewDeliveryInnerDivider2 = Utils.findRequiredView(source, R.id.view_delivery_inner_divider_2, "field 'viewDeliveryInnerDivider2'");
    view = Utils.findRequiredView(source, R.id.text_schedule_a_date, "field 'textScheduleADate' and method 'onScheduleADateClick'");
    target.textScheduleADate = Utils.castView(view, R.id.text_schedule_a_date, "field 'textScheduleADate'", TextView.class);
    viewTextScheduleADate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScheduleADateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_set_time, "field 'textSetTime' and method 'onSetTimeClick'");
    target.textSetTime = Utils.castView(view, R.id.text_set_time, "field 'textSetTime'", TextView.class);
    viewTextSetTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSetTimeClick();
      }
    });
    target.viewDeliveryInnerDivider3 = Utils.findRequiredView(source, R.id.view_delivery_inner_divider_3, "field 'viewDeliveryInnerDivider3'");
    target.textPickupAddress = Utils.findRequiredViewAsType(source, R.id.text_pickup_address, "field 'textPickupAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_self_pickup, "field 'imageSelfPickup' and method 'onImageSelfPickupClick'");
    target.imageSelfPickup = Utils.castView(view, R.id.image_self_pickup, "field 'imageSelfPickup'", ImageView.class);
    viewImageSelfPickup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageSelfPickupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_self_pickup, "field 'textSelfPickup' and method 'onTextSelfPickupClick'");
    target.textSelfPickup = Utils.castView(view, R.id.text_self_pickup, "field 'textSelfPickup'", TextView.class);
    viewTextSelfPickup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTextSelfPickupClick();
      }
    });
    target.textSelfPickupSaveAmount = Utils.findRequiredViewAsType(source, R.id.text_self_pickup_save_amount, "field 'textSelfPickupSaveAmount'", TextView.class);
    target.textSelfPickupDescription = Utils.findRequiredViewAsType(source, R.id.text_self_pickup_description, "field 'textSelfPickupDescription'", TextView.class);
    // The whole coupon row is the tap target, not only its text or image, which are bound
    // separately below.
    view = Utils.findRequiredView(source, R.id.layout_coupon_code, "field 'layoutCouponCode' and method 'onApplyCouponCodeClick'");
    target.layoutCouponCode = Utils.castView(view, R.id.layout_coupon_code, "field 'layoutCouponCode'", LinearLayout.class);
    viewLayoutCouponCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onApplyCouponCodeClick();
      }
    });
    target.textAppliedCouponCode = Utils.findRequiredViewAsType(source, R.id.text_applied_coupon_code, "field 'textAppliedCouponCode'", TextView.class);
    target.imageCouponCode = Utils.findRequiredViewAsType(source, R.id.image_coupon_code, "field 'imageCouponCode'", ImageView.class);
    target.layoutCartCalculations = Utils.findRequiredViewAsType(source, R.id.layout_cart_calculations, "field 'layoutCartCalculations'", LinearLayout.class);
    target.textSubtotal = Utils.findRequiredViewAsType(source, R.id.text_subtotal, "field 'textSubtotal'", TextView.class);
    target.textGrandTotal = Utils.findRequiredViewAsType(source, R.id.text_grand_total, "field 'textGrandTotal'", TextView.class);
    target.textTaxAndCharges = Utils.findRequiredViewAsType(source, R.id.text_tax_and_charges, "field 'textTaxAndCharges'", TextView.class);
    target.textDeliveryFees = Utils.findRequiredViewAsType(source, R.id.text_delivery_fees, "field 'textDeliveryFees'", TextView.class);
    target.textDiscount = Utils.findRequiredViewAsType(source, R.id.text_discount, "field 'textDiscount'", TextView.class);
    target.layoutCartFooter = Utils.findRequiredViewAsType(source, R.id.layout_cart_footer, "field 'layoutCartFooter'", ConstraintLayout.class);
    target.textGrandTotalFinal = Utils.findRequiredViewAsType(source, R.id.text_grand_total_final, "field 'textGrandTotalFinal'", TextView.class);
    // Place-order taps go through the same debounce, so a quick double tap does not call
    // onPlaceOrderClick twice in one frame.
    view = Utils.findRequiredView(source, R.id.layout_place_order, "field 'layoutPlaceOrder' and method 'onPlaceOrderClick'");
    target.layoutPlaceOrder = Utils.castView(view, R.id.layout_place_order, "field 'layoutPlaceOrder'", ConstraintLayout.class);
    viewLayoutPlaceOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlaceOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_payment_mode, "field 'textPaymentMode' and method 'onPaymentModeClick'");
    target.textPaymentMode = Utils.castView(view, R.id.text_payment_mode, "field 'textPaymentMode'", TextView.class);
    viewTextPaymentMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPaymentModeClick();
      }
    });
    target.layoutDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.layout_delivery_address, "field 'layoutDeliveryAddress'", ConstraintLayout.class);
    target.viewDividerDeliveryAddress = Utils.findRequiredView(source, R.id.view_divider_delivery_address, "field 'viewDividerDeliveryAddress'");
    target.textDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.text_delivery_address, "field 'textDeliveryAddress'", TextView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    // This id is camel case, unlike the snake_case ids around it; the R.id name must match the
    // layout exactly, or binding throws.
    target.textInformation = Utils.findRequiredViewAsType(source, R.id.textInformation, "field 'textInformation'", TextView.class);
    // From here on, views are bound for clicks only: the description names just the method, and no
    // activity field receives the view.
    view = Utils.findRequiredView(source, R.id.text_button_add_item, "method 'onButtonAddItemClick'");
    viewTextButtonAddItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonAddItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_tax_charges_info, "method 'onTaxChargesInfoClick'");
    viewImageTaxChargesInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTaxChargesInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_change_address, "method 'onChangeAddressClick'");
    viewLayoutChangeAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeAddressClick();
      }
    });
  }

  /**
   * Releases everything in a fixed order: check and clear target, null the activity fields, then
   * detach and drop each listener view.
   */
  @Override
  public void unbind() {
    CartActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the guard even if a step below fails
    // partway through.
    this.target = null;

    // Nulling the fields drops the activity's references to the views; activity code that touches
    // these fields after unbind() gets a NullPointerException.
    target.textCartMessage = null;
    target.progressBarCart = null;
    target.textRestaurantName = null;
    target.textRestaurantAddress = null;
    target.layoutEmptyCart = null;
    target.layoutRestaurantDetails = null;
    target.recyclerViewCartItems = null;
    target.layoutOrderInstructions = null;
    target.inputOrderInstructions = null;
    target.layoutCartType = null;
    target.viewCartDeliveryArrow = null;
    target.viewCartSelfPickupArrow = null;
    target.viewDeliveryDivider = null;
    target.viewSelfPickupDivider = null;
    target.layoutDelivery = null;
    target.layoutSelfPickup = null;
    target.cartNestedScrollView = null;
    target.textNow = null;
    target.imageNow = null;
    target.imageLater = null;
    target.textLater = null;
    target.textDelivery = null;
    target.imageDelivery = null;
    target.imageCheckNow = null;
    target.imageCheckLater = null;
    target.viewDeliveryInnerDivider2 = null;
    target.textScheduleADate = null;
    target.textSetTime = null;
    target.viewDeliveryInnerDivider3 = null;
    target.textPickupAddress = null;
    target.imageSelfPickup = null;
    target.textSelfPickup = null;
    target.textSelfPickupSaveAmount = null;
    target.textSelfPickupDescription = null;
    target.layoutCouponCode = null;
    target.textAppliedCouponCode = null;
    target.imageCouponCode = null;
    target.layoutCartCalculations = null;
    target.textSubtotal = null;
    target.textGrandTotal = null;
    target.textTaxAndCharges = null;
    target.textDeliveryFees = null;
    target.textDiscount = null;
    target.layoutCartFooter = null;
    target.textGrandTotalFinal = null;
    target.layoutPlaceOrder = null;
    target.textPaymentMode = null;
    target.layoutDeliveryAddress = null;
    target.viewDividerDeliveryAddress = null;
    target.textDeliveryAddress = null;
    target.layoutLoading = null;
    target.textInformation = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // activity, and then the stored view is cleared too. Every listener view saved in the
    // constructor must be handled here, or that view keeps calling into the activity.
    viewTextNow.setOnClickListener(null);
    viewTextNow = null;
    viewImageNow.setOnClickListener(null);
    viewImageNow = null;
    viewImageLater.setOnClickListener(null);
    viewImageLater = null;
    viewTextLater.setOnClickListener(null);
    viewTextLater = null;
    viewTextDelivery.setOnClickListener(null);
    viewTextDelivery = null;
    viewImageDelivery.setOnClickListener(null);
    viewImageDelivery = null;
    viewTextScheduleADate.setOnClickListener(null);
    viewTextScheduleADate = null;
    viewTextSetTime.setOnClickListener(null);
    viewTextSetTime = null;
    viewImageSelfPickup.setOnClickListener(null);
    viewImageSelfPickup = null;
    viewTextSelfPickup.setOnClickListener(null);
    viewTextSelfPickup = null;
    viewLayoutCouponCode.setOnClickListener(null);
    viewLayoutCouponCode = null;
    viewLayoutPlaceOrder.setOnClickListener(null);
    viewLayoutPlaceOrder = null;
    viewTextPaymentMode.setOnClickListener(null);
    viewTextPaymentMode = null;
    viewTextButtonAddItem.setOnClickListener(null);
    viewTextButtonAddItem = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewImageTaxChargesInfo.setOnClickListener(null);
    viewImageTaxChargesInfo = null;
    viewLayoutChangeAddress.setOnClickListener(null);
    viewLayoutChangeAddress = null;
  }
}
