/*
 * Connects OrderDetailsActivity's view fields and its back-button click to views found under a
 * root view, and disconnects them again in unbind. Each required lookup needs the id to exist with
 * the expected type, and a failure reports the named field. The target reference doubles as the
 * "still bound" marker.
 */
package in.renraren.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderDetailsActivity_ViewBinding implements Unbinder
{
    /**
     * Non-null while bound. unbind sets it to null, which makes any second unbind throw.
     */
    private OrderDetailsActivity target;

    /**
     * Kept only so unbind can remove the click listener it installed.
     */
    private View imageBackView;

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target)
    {
        // Searches the window's decor view, so it must run after setContentView has inflated the
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has a different type,
        // instead of leaving the field null.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'",
                TextView.class);
        target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'",
                TextView.class);
        target.textDeliveryTo = Utils.findRequiredViewAsType(source, R.id.text_delivery_to,
                "field 'textDeliveryTo'", TextView.class);
        target.textOrderType = Utils.findRequiredViewAsType(source, R.id.text_order_type,
                "field 'textOrderType'", TextView.class);
        target.textDeliveryToLabel = Utils.findRequiredViewAsType(source, R.id.text_delivery_to_label,
                "field 'textDeliveryToLabel'", TextView.class);
        target.itemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.items_recycler_view,
                "field 'itemsRecyclerView'", RecyclerView.class);
        target.textTaxAndCharges = Utils.findRequiredViewAsType(source, R.id.text_tax_and_charges,
                "field 'textTaxAndCharges'", TextView.class);
        target.textDeliveryFees = Utils.findRequiredViewAsType(source, R.id.text_delivery_fees,
                "field 'textDeliveryFees'", TextView.class);
        target.textDiscount = Utils.findRequiredViewAsType(source, R.id.text_discount, "field 'textDiscount'",
                TextView.class);
        target.textTotal = Utils.findRequiredViewAsType(source, R.id.text_total, "field 'textTotal'",
                TextView.class);
        target.textPaymentDetails = Utils.findRequiredViewAsType(source, R.id.text_payment_details,
                "field 'textPaymentDetails'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        imageBackView = view;

        // DebouncingOnClickListener drops rapid repeated clicks before they reach doClick.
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
        // Copies the target to a local first, so the activity's fields can still be cleared after
        // the member is nulled.
        OrderDetailsActivity target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.textTitle = null;
        target.textStatus = null;
        target.textDeliveryTo = null;
        target.textOrderType = null;
        target.textDeliveryToLabel = null;
        target.itemsRecyclerView = null;
        target.textTaxAndCharges = null;
        target.textDeliveryFees = null;
        target.textDiscount = null;
        target.textTotal = null;
        target.textPaymentDetails = null;

        // Removing the listener drops the anonymous listener that holds a reference to the
        // activity.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}
