/*
 * Connects CollectionsActivity's annotated fields and back-button click to views in a layout, and
 * clears those links again. The constructor looks up each required view by id and assigns it into
 * the activity, failing if a view is missing or of the wrong type. unbind nulls the fields,
 * removes the click listener, and works only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@UiThread
public class CollectionsActivity_ViewBinding implements Unbinder {
    private CollectionsActivity target;

    private View imageBackView;

    @UiThread
    public CollectionsActivity_ViewBinding(CollectionsActivity target) {
        // The one-argument form searches the activity's whole decor view, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CollectionsActivity_ViewBinding(final CollectionsActivity target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.textCollectionDescription = Utils.findRequiredViewAsType(source, R.id.text_collection_description, "field 'textCollectionDescription'", TextView.class);
        target.textCollectionError = Utils.findRequiredViewAsType(source, R.id.text_collection_error, "field 'textCollectionError'", TextView.class);
        target.restaurantsRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_eateries_recycler_view, "field 'restaurantsRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        imageBackView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not
        // call onBackClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectionsActivity target = this.target;
        // A second unbind finds the target already null and throws rather than silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.textCollectionDescription = null;
        target.textCollectionError = null;
        target.restaurantsRecyclerView = null;

        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}
