/*
 * Wires the views of a LocationMapActivity screen to the activity's fields and click handlers, and
 * later undoes that wiring. The constructor looks up each view by id under a root view, casts it
 * to the declared type and assigns it onto the activity. Four clickable views also get a debounced
 * listener that calls one handler on the activity, and they are kept in this object's own fields.
 * unbind may run once after construction: it nulls the activity's view fields, detaches the four
 * listeners and drops every reference this object holds.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationMapActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views; null after unbind, which is how a repeated unbind is
     * detected.
     */
    private LocationMapActivity target;

    /**
     * Clickable views kept so unbind can remove their listeners; the next and back views are bound
     * only to a method and are held nowhere else.
     */
    private View view7f0a01b1;

    private View view7f0a01d5;

    private View view7f0a03f1;

    private View view7f0a0194;

    public LocationMapActivity_ViewBinding(LocationMapActivity target) {
        // Searches from the window's decor view, so the content layout must already be set when
        // this runs, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener captures it and reaches the activity through
     * that copy, not through the field unbind clears.
     */
    public LocationMapActivity_ViewBinding(final LocationMapActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException quoting the field or method when the
        // id is absent under source or the view is not of the stated class.
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
        target.progressBarLocation = Utils.findRequiredViewAsType(source, R.id.progress_bar_location, "field 'progressBarLocation'", ProgressBar.class);
        // A view serving both a field and a handler is found once and then cast, so the same
        // instance is stored on the activity and in view7f0a01b1.
        view = Utils.findRequiredView(source, R.id.image_my_location, "field 'imageMyLocation' and method 'onMyLocationClick'");
        target.imageMyLocation = Utils.castView(view, R.id.image_my_location, "field 'imageMyLocation'", ImageView.class);
        view7f0a01b1 = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances: a click
        // disables it and posts a task to re-enable it, so a second tap on any such view before
        // that task runs is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyLocationClick();
            }
        });
        target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_search, "field 'imageSearch' and method 'onSearchClick'");
        target.imageSearch = Utils.castView(view, R.id.image_search, "field 'imageSearch'", ImageView.class);
        view7f0a01d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
        target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", NestedScrollView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.inputLocation = Utils.findRequiredViewAsType(source, R.id.input_location, "field 'inputLocation'", EditText.class);
        target.placesRecyclerView = Utils.findRequiredViewAsType(source, R.id.places_recycler_view, "field 'placesRecyclerView'", RecyclerView.class);
        target.progressBarLocationAtToolbar = Utils.findRequiredViewAsType(source, R.id.progress_bar_location_at_toolbar, "field 'progressBarLocationAtToolbar'", ProgressBar.class);
        // Only the listener needs this view, so it is found without a type cast and never stored
        // on the activity.
        view = Utils.findRequiredView(source, R.id.text_button_next, "method 'onNextClick'");
        view7f0a03f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        view7f0a0194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        LocationMapActivity target = this.target;
        // Clearing this.target first makes any second call fail here rather than run the detach
        // steps again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutLoading = null;
        target.progressBarLocation = null;
        target.imageMyLocation = null;
        target.textAddress = null;
        target.imageSearch = null;
        target.layoutSearch = null;
        target.textTitle = null;
        target.inputLocation = null;
        target.placesRecyclerView = null;
        target.progressBarLocationAtToolbar = null;

        // Detaching matters because each listener still holds the activity through its captured
        // reference.
        view7f0a01b1.setOnClickListener(null);
        view7f0a01b1 = null;
        view7f0a01d5.setOnClickListener(null);
        view7f0a01d5 = null;
        view7f0a03f1.setOnClickListener(null);
        view7f0a03f1 = null;
        view7f0a0194.setOnClickListener(null);
        view7f0a0194 = null;
    }
}
