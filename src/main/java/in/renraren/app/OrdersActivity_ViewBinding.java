/*
 * Connects OrdersActivity's error text, progress bar, order list and loading frame, plus its
 * back-button click, to views under a root view, and undoes this in unbind. Required lookups throw
 * if an id is missing or has the wrong type.
 */
package in.renraren.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrdersActivity_ViewBinding implements Unbinder
{
    private OrdersActivity target;

    private View imageBackView;

    public OrdersActivity_ViewBinding(OrdersActivity target)
    {
        // Uses the decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public OrdersActivity_ViewBinding(final OrdersActivity target, View source)
    {
        this.target = target;

        target.textOrdersError = Utils.findRequiredViewAsType(source, R.id.text_orders_error,
                "field 'textOrdersError'", TextView.class);
        target.progressBarOrders = Utils.findRequiredViewAsType(source, R.id.progressBarOrders,
                "field 'progressBarOrders'", ProgressBar.class);
        target.ordersRecyclerView = Utils.findRequiredViewAsType(source, R.id.ordersRecyclerView,
                "field 'ordersRecyclerView'", RecyclerView.class);
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'",
                FrameLayout.class);

        View view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        imageBackView = view;

        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        OrdersActivity target = this.target;

        // A second unbind throws because the first one nulled target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.textOrdersError = null;
        target.progressBarOrders = null;
        target.ordersRecyclerView = null;
        target.layoutLoading = null;

        // Detaches the debounced listener, which holds the activity, before dropping the view
        // reference.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}
