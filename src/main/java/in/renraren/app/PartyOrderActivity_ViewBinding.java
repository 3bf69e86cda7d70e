/*
 * Wires PartyOrderActivity's back and chat buttons to debounced click listeners, binding no view
 * fields. unbind removes both listeners and clears the target.
 */
package in.renraren.app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PartyOrderActivity_ViewBinding implements Unbinder
{
    private PartyOrderActivity target;

    private View imageBackView;
    private View textButtonChatNowView;

    public PartyOrderActivity_ViewBinding(PartyOrderActivity target)
    {
        // Finds both buttons under the window's decor view, so the layout must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public PartyOrderActivity_ViewBinding(final PartyOrderActivity target, View source)
    {
        this.target = target;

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

        // Reuses the same local for the second lookup. A missing chat button id throws just like a
        // missing back button.
        view = Utils.findRequiredView(source, R.id.text_button_chat_now, "method 'onChatNowClick'");
        textButtonChatNowView = view;

        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onChatNowClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // Works on the field directly because no activity fields need clearing. A second call
        // finds it null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;

        // Both listeners reference the activity, so each is removed before its view reference is
        // dropped.
        imageBackView.setOnClickListener(null);
        imageBackView = null;

        textButtonChatNowView.setOnClickListener(null);
        textButtonChatNowView = null;
    }
}
