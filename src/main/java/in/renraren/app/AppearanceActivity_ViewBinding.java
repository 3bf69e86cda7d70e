/*
 * Connects AppearanceActivity's three check-mark images and four clickable views to the layout.
 * The constructor finds each required view, assigns the images to the activity's package-visible
 * fields, and attaches debounced listeners that call onBackClick, onLightClicked, onDarkClicked
 * and onAutoClicked. Each clickable view is kept in its own field so unbind can remove its
 * listener. unbind clears everything and throws if called twice.
 */
package in.renraren.app;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppearanceActivity_ViewBinding implements Unbinder {
    private AppearanceActivity target;

    private View imageBackView;
    private View layoutLightView;
    private View layoutDarkView;
    private View layoutAutoAppearanceView;

    @androidx.annotation.UiThread
    public AppearanceActivity_ViewBinding(AppearanceActivity target) {
        // Searches from the window decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @androidx.annotation.UiThread
    public AppearanceActivity_ViewBinding(final AppearanceActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or is not an ImageView; the quoted name appears
        // in that error.
        target.imageLightMode = Utils.findRequiredViewAsType(source, R.id.imageLightMode, "field 'imageLightMode'",
                ImageView.class);
        target.imageDarkMode = Utils.findRequiredViewAsType(source, R.id.imageDarkMode, "field 'imageDarkMode'",
                ImageView.class);
        target.imageAutoAppearance = Utils.findRequiredViewAsType(source, R.id.imageAutoAppearance, "field " +
                "'imageAutoAppearance'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
        imageBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // Every option row gets its own debounced listener, so a quick double tap calls its
        // handler once and cannot restart the activity twice.
        view = Utils.findRequiredView(source, R.id.layoutLight, "method 'onLightClicked'");
        layoutLightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLightClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutDark, "method 'onDarkClicked'");
        layoutDarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDarkClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutAutoAppearance, "method 'onAutoClicked'");
        layoutAutoAppearanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAutoClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppearanceActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of clearing things
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageLightMode = null;
        target.imageDarkMode = null;
        target.imageAutoAppearance = null;

        // Each stored view drops its listener, so none of the four views keeps a reference to the
        // finished activity.
        imageBackView.setOnClickListener(null);
        imageBackView = null;
        layoutLightView.setOnClickListener(null);
        layoutLightView = null;
        layoutDarkView.setOnClickListener(null);
        layoutDarkView = null;
        layoutAutoAppearanceView.setOnClickListener(null);
        layoutAutoAppearanceView = null;
    }
}
