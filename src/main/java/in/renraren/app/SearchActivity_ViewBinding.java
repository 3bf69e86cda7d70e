/*
 * Binds the search screen's views and click handlers onto a SearchActivity, and releases them
 * again. The constructors look up each required view under a root view, which defaults to the
 * window's decor view. They assign each view to the activity's fields and attach debounced click
 * listeners that call the activity's handler methods. The four View fields keep the clickable
 * views so that unbind() can remove their listeners. unbind() may run only once; afterwards every
 * bound field on the activity is null.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() clears it, and a null value marks the bindings as already
   * released.
   */
  private SearchActivity target;

  /**
   * Holds the back image only so that unbind() can remove its listener; the other three View
   * fields play the same role for the restaurants tab, the dish tab and the view-cart layout.
   */
  private View view7f0a0194;

  private View view7f0a041e;

  private View view7f0a0265;

  private View view7f0a046a;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searches the whole window's decor view, so this form works only after the activity has set
    // its content view; before that the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such view, and the quoted description names the field and method
    // in the error message.
    view = Utils.findRequiredView(source, R.id.text_restaurants, "field 'textRestaurants' and method 'onRestaurantsClick'");
    target.textRestaurants = Utils.castView(view, R.id.text_restaurants, "field 'textRestaurants'", TextView.class);
    view7f0a046a = view;
    // The debouncing listener ignores further clicks until the main thread has finished handling
    // the current one, so a burst of taps reaches onRestaurantsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestaurantsClick();
      }
    });
    target.viewLineRestaurants = Utils.findRequiredView(source, R.id.view_line_restaurants, "field 'viewLineRestaurants'");
    view = Utils.findRequiredView(source, R.id.text_dish, "field 'textDish' and method 'onDishClick'");
    target.textDish = Utils.castView(view, R.id.text_dish, "field 'textDish'", TextView.class);
    view7f0a041e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDishClick();
      }
    });
    target.viewLineDish = Utils.findRequiredView(source, R.id.view_line_dish, "field 'viewLineDish'");
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'inputSearch'", EditText.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_recycler_view, "field 'searchResultRecyclerView'", RecyclerView.class);
    target.textSearchError = Utils.findRequiredViewAsType(source, R.id.text_search_error, "field 'textSearchError'", TextView.class);
    target.progressBarSearch = Utils.findRequiredViewAsType(source, R.id.progress_bar_search, "field 'progressBarSearch'", ProgressBar.class);
    target.layoutBottomCart = Utils.findRequiredViewAsType(source, R.id.layout_bottom_cart, "field 'layoutBottomCart'", LinearLayout.class);
    target.textTotalCartItems = Utils.findRequiredViewAsType(source, R.id.text_total_cart_items, "field 'textTotalCartItems'", TextView.class);
    target.textCartTotalAmount = Utils.findRequiredViewAsType(source, R.id.text_cart_total_amount, "field 'textCartTotalAmount'", TextView.class);
    // The back image and the view-cart layout are bound only for their clicks, so no activity
    // field receives them.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view7f0a0194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_view_cart, "method 'onViewCartClick'");
    view7f0a0265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewCartClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second call throws here instead of dereferencing the View fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textRestaurants = null;
    target.viewLineRestaurants = null;
    target.textDish = null;
    target.viewLineDish = null;
    target.inputSearch = null;
    target.searchResultRecyclerView = null;
    target.textSearchError = null;
    target.progressBarSearch = null;
    target.layoutBottomCart = null;
    target.textTotalCartItems = null;
    target.textCartTotalAmount = null;

    // Removing the listeners drops the references their anonymous classes hold to the activity.
    view7f0a046a.setOnClickListener(null);
    view7f0a046a = null;
    view7f0a041e.setOnClickListener(null);
    view7f0a041e = null;
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a0265.setOnClickListener(null);
    view7f0a0265 = null;
  }
}
