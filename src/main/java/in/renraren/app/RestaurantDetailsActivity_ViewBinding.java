/*
 * Wires RestaurantDetailsActivity to its layout. The constructor looks up 26 views into the
 * activity's fields and hooks seven clickable views to its handlers. One of those seven, the
 * title, is both a field and a click target. The held view references exist only so unbind can
 * detach those listeners. unbind nulls every field and listener and refuses a second call, after
 * which the activity's view fields must not be used.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import in.renraren.app.utilities.ControllableAppBarLayout;

public class RestaurantDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, and its being null marks the bindings as already released.
   */
  private RestaurantDetailsActivity target;

  /**
   * There is one field per clicked view, declared in the order the constructor attaches them, and
   * only unbind reads each one.
   */
  private View view2131362956;

  private View view2131362197;

  private View view2131362196;

  private View view2131362261;

  private View view2131362198;

  private View view2131362924;

  private View view2131362405;

  public RestaurantDetailsActivity_ViewBinding(RestaurantDetailsActivity target) {
    // Uses the window's decor view as the lookup root, so this form works only after the
    // activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantDetailsActivity_ViewBinding(final RestaurantDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Every lookup here throws if the id is missing from the layout or the view has a different
    // type, so a layout change that drops one of these ids fails at binding time rather than
    // later.
    target.textRestaurantName = Utils.findRequiredViewAsType(source, R.id.text_restaurant_name, "field 'textRestaurantName'", TextView.class);
    target.textRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.text_restaurant_address, "field 'textRestaurantAddress'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textOtherDescription = Utils.findRequiredViewAsType(source, R.id.text_other_description, "field 'textOtherDescription'", TextView.class);
    target.textMinOrder = Utils.findRequiredViewAsType(source, R.id.text_min_order, "field 'textMinOrder'", TextView.class);
    // The field name and the id differ here, as they do for textRating, subjectsTabLayout and
    // imageSearch below; search the layout by the id, not the field name.
    target.imageCoverImage = Utils.findRequiredViewAsType(source, R.id.image_cover_picture, "field 'imageCoverImage'", ImageView.class);
    // The title is both a field and a click target, so it is found once as a plain view and then
    // cast for the field, and that same view receives the listener.
    view = Utils.findRequiredView(source, R.id.text_title, "field 'textTitle' and method 'onSearchTitleClick'");
    target.textTitle = Utils.castView(view, R.id.text_title, "field 'textTitle'", TextView.class);
    view2131362956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTitleClick();
      }
    });
    // The view under this id must be a ControllableAppBarLayout from the app's utilities package,
    // or the typed lookup fails.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.layout_app_bar, "field 'appBarLayout'", ControllableAppBarLayout.class);
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", LinearLayout.class);
    target.textRating = Utils.findRequiredViewAsType(source, R.id.text_star_rating, "field 'textRating'", TextView.class);
    target.imageStar = Utils.findRequiredViewAsType(source, R.id.image_star, "field 'imageStar'", ImageView.class);
    target.layoutCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.layout_collapsing_toolbar, "field 'layoutCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.restaurantsProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.restaurant_products_recycler_view, "field 'restaurantsProductsRecyclerView'", RecyclerView.class);
    // The product list's progress bar and error text are bound apart from the search list's own,
    // so each list has separate loading and error views.
    target.progressBarRestaurantsProducts = Utils.findRequiredViewAsType(source, R.id.progress_bar_restaurants_products, "field 'progressBarRestaurantsProducts'", ProgressBar.class);
    target.subjectsTabLayout = Utils.findRequiredViewAsType(source, R.id.subject_tabs, "field 'subjectsTabLayout'", TabLayout.class);
    target.textRestaurantProductsError = Utils.findRequiredViewAsType(source, R.id.text_restaurant_products_error, "field 'textRestaurantProductsError'", TextView.class);
    target.switchVegOnly = Utils.findRequiredViewAsType(source, R.id.switch_veg_only, "field 'switchVegOnly'", Switch.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", ConstraintLayout.class);
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'inputSearch'", EditText.class);
    // Bound from image_search_search; the different id image_search is the one whose click calls
    // onSearchClick further down.
    target.imageSearch = Utils.findRequiredViewAsType(source, R.id.image_search_search, "field 'imageSearch'", ImageView.class);
    target.progressBarSearch = Utils.findRequiredViewAsType(source, R.id.progress_bar_search, "field 'progressBarSearch'", ProgressBar.class);
    target.searchRestaurantProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_restaurant_products_recycler_view, "field 'searchRestaurantProductsRecyclerView'", RecyclerView.class);
    target.textSearchError = Utils.findRequiredViewAsType(source, R.id.text_search_error, "field 'textSearchError'", TextView.class);
    target.layoutBottomCart = Utils.findRequiredViewAsType(source, R.id.layout_bottom_cart, "field 'layoutBottomCart'", LinearLayout.class);
    target.textTotalCartItems = Utils.findRequiredViewAsType(source, R.id.text_total_cart_items, "field 'textTotalCartItems'", TextView.class);
    target.textCartTotalAmount = Utils.findRequiredViewAsType(source, R.id.text_cart_total_amount, "field 'textCartTotalAmount'", TextView.class);
    // The two back buttons, image_back_2 and image_back, call different handlers, so each id must
    // stay on its intended view.
    view = Utils.findRequiredView(source, R.id.image_back_2, "method 'onToolbarBackClick'");
    view2131362197 = view;
    // Debouncing drops a click that arrives while an earlier one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view2131362196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Only the click is bound for this id, and no field holds it, so the activity reaches this
    // view through the listener alone.
    view = Utils.findRequiredView(source, R.id.image_search, "method 'onSearchClick'");
    view2131362261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back_search, "method 'onBackSearchClick'");
    view2131362198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_reviews, "method 'onReviewsClick'");
    view2131362924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviewsClick();
      }
    });
    // The whole view-cart layout is the click target, not a single button inside it.
    view = Utils.findRequiredView(source, R.id.layout_view_cart, "method 'onViewCartClick'");
    view2131362405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewCartClick();
      }
    });
  }

  @Override
  public void unbind() {
    RestaurantDetailsActivity target = this.target;
    // A second call throws instead of touching listeners on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views, and any later code reading
    // them gets null.
    target.textRestaurantName = null;
    target.textRestaurantAddress = null;
    target.textTime = null;
    target.textOtherDescription = null;
    target.textMinOrder = null;
    target.imageCoverImage = null;
    target.textTitle = null;
    target.appBarLayout = null;
    target.layoutToolbar = null;
    target.textRating = null;
    target.imageStar = null;
    target.layoutCollapsingToolbar = null;
    target.restaurantsProductsRecyclerView = null;
    target.progressBarRestaurantsProducts = null;
    target.subjectsTabLayout = null;
    target.textRestaurantProductsError = null;
    target.switchVegOnly = null;
    target.layoutSearch = null;
    target.inputSearch = null;
    target.imageSearch = null;
    target.progressBarSearch = null;
    target.searchRestaurantProductsRecyclerView = null;
    target.textSearchError = null;
    target.layoutBottomCart = null;
    target.textTotalCartItems = null;
    target.textCartTotalAmount = null;

    // Each listener is detached before its reference is cleared, because that reference is the
    // only handle to the view kept here.
    view2131362956.setOnClickListener(null);
    view2131362956 = null;
    view2131362197.setOnClickListener(null);
    view2131362197 = null;
    view2131362196.setOnClickListener(null);
    view2131362196 = null;
    view2131362261.setOnClickListener(null);
    view2131362261 = null;
    view2131362198.setOnClickListener(null);
    view2131362198 = null;
    view2131362924.setOnClickListener(null);
    view2131362924 = null;
    view2131362405.setOnClickListener(null);
    view2131362405 = null;
  }
}
