/*
 * Connects AddressBookActivity's annotated fields and back-arrow click to views in the inflated
 * layout. The constructor looks up each required view and writes it straight into the activity's
 * package-visible fields, then attaches a debounced listener that calls onBackClick. unbind
 * reverses this and may run only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddressBookActivity_ViewBinding implements Unbinder {
    private AddressBookActivity target;

    private View imageBackView;

    @androidx.annotation.UiThread
    public AddressBookActivity_ViewBinding(AddressBookActivity target) {
        // With no root given, the whole window's decor view is searched, so the activity's content
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @androidx.annotation.UiThread
    public AddressBookActivity_ViewBinding(final AddressBookActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or has the wrong view type; the quoted name identifies the
        // failing field in that error.
        target.progressBarAddressBook = Utils.findRequiredViewAsType(source, R.id.progressBarAddressBook, "field " +
                "'progressBarAddressBook'", ProgressBar.class);
        target.addressBookRecyclerView = Utils.findRequiredViewAsType(source, R.id.addressBookRecyclerView, "field 'addressBookRecyclerView'",
                RecyclerView.class);
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'",
                FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        imageBackView = view;
        // The debouncing listener ignores rapid repeat taps, so onBackClick is not called twice
        // from one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressBookActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBarAddressBook = null;
        target.addressBookRecyclerView = null;
        target.layoutLoading = null;

        // Removing the listener stops the back view from keeping a reference to the activity after
        // unbind.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}
