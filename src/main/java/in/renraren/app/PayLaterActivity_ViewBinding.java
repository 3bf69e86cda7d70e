/*
 * Binds PayLaterActivity's provider list field and its back-button click to views under a root
 * view, and clears both in unbind. The required lookup throws if the list id is missing or is not
 * a RecyclerView.
 */
package in.renraren.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayLaterActivity_ViewBinding implements Unbinder
{
    private PayLaterActivity target;

    private View imageBackView;

    public PayLaterActivity_ViewBinding(PayLaterActivity target)
    {
        // Looks up views under the decor view, which requires setContentView to have run.
        this(target, target.getWindow().getDecorView());
    }

    public PayLaterActivity_ViewBinding(final PayLaterActivity target, View source)
    {
        this.target = target;

        target.providersView = Utils.findRequiredViewAsType(source, R.id.providersView, "field 'providersView'",
                RecyclerView.class);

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
        PayLaterActivity target = this.target;

        // A null target means bindings were already cleared, so a repeated unbind fails fast.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.providersView = null;

        // Removes the debounced listener that references the activity before dropping the view
        // reference.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}
