/*
 * Connects ProductItemDetailsActivity to its layout: looks up the six annotated views by id,
 * assigns them to the activity's fields, and wires the back image and view-cart layout to
 * onBackClick and onViewCartClick. Utils.findRequiredView and findRequiredViewAsType fail when a
 * view is missing or of the wrong type, naming the field or method in the message. unbind undoes
 * all of this once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProductItemDetailsActivity_ViewBinding implements Unbinder {
    private ProductItemDetailsActivity target;

    private View imageBackView;
    private View layoutViewCartView;

    /**
     * Uses the window's decor view as the root, so views anywhere in the activity's layout are
     * found.
     */
    public ProductItemDetailsActivity_ViewBinding(ProductItemDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProductItemDetailsActivity_ViewBinding(final ProductItemDetailsActivity target, View source) {
        this.target = target;

        target.textItemName = Utils.findRequiredViewAsType(source, R.id.text_item_name, "field 'textItemName'", TextView.class);
        target.itemSizesRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_sizes_recycler_view, "field 'itemSizesRecyclerView'", RecyclerView.class);
        target.layoutBottomCart = Utils.findRequiredViewAsType(source, R.id.layout_bottom_cart, "field 'layoutBottomCart'", LinearLayout.class);
        target.textTotalCartItems = Utils.findRequiredViewAsType(source, R.id.text_total_cart_items, "field 'textTotalCartItems'", TextView.class);
        target.textCartTotalAmount = Utils.findRequiredViewAsType(source, R.id.text_cart_total_amount, "field 'textCartTotalAmount'", TextView.class);
        target.textViewCart = Utils.findRequiredViewAsType(source, R.id.textViewCart, "field 'textViewCart'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        imageBackView = view;
        // The debouncing listener ignores repeat clicks that arrive before the current one has
        // been handled, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_view_cart, "method 'onViewCartClick'");
        layoutViewCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewCartClick();
            }
        });
    }

    @Override
    public void unbind() {
        ProductItemDetailsActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textItemName = null;
        target.itemSizesRecyclerView = null;
        target.layoutBottomCart = null;
        target.textTotalCartItems = null;
        target.textCartTotalAmount = null;
        target.textViewCart = null;

        // Removing the listeners stops the views from holding on to the activity through them.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
        layoutViewCartView.setOnClickListener(null);
        layoutViewCartView = null;
    }
}
