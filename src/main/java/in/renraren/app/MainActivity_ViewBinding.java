/*
 * Wires the MainActivity screen's views to the activity's fields and click handlers and later
 * undoes that wiring. The constructor finds twenty-one views by id under a root view, casts each
 * to its field type and stores it on the activity. It then attaches debounced click listeners to
 * sixteen more views, each forwarding to one no-argument handler on the activity. Those sixteen
 * views are held only in this object's fields, which unbind uses to detach their listeners after
 * nulling the activity's view fields; a second unbind throws.
 */
package in.renraren.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views; set by the constructor and nulled by unbind, which
     * uses that null to reject a second call.
     */
    private MainActivity target;

    /**
     * Sixteen clickable views, one per handler, kept here only so unbind can remove their
     * listeners; none of them is assigned to an activity field.
     */
    private View view7f0a0189;

    private View view7f0a0408;

    private View view7f0a0480;

    private View view7f0a024a;

    private View view7f0a0249;

    private View view7f0a0250;

    private View view7f0a03b4;

    private View view7f0a03c8;

    private View view7f0a044c;

    private View view7f0a03e6;

    private View view7f0a03be;

    private View view7f0a0259;

    private View view7f0a0248;

    private View view7f0a03df;

    private View view7f0a048a;

    private View view7f0a045f;

    public MainActivity_ViewBinding(MainActivity target) {
        // Searches from the window's decor view, so the activity's content layout must already be
        // set; otherwise the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because every anonymous listener below captures it and calls the activity
     * through that copy, not through this.target. Any field or click view added here needs a
     * matching line in unbind.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException quoting the field name when the id is missing
        // under source or the view has another class. Because of that, a layout lacking any of
        // these ids cannot be bound at all, and the fields after the failing one stay unset.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.trendingRecyclerView = Utils.findRequiredViewAsType(source, R.id.trending_recycler_view, "field 'trendingRecyclerView'", RecyclerView.class);
        target.textTrendingLabel = Utils.findRequiredViewAsType(source, R.id.text_trending_label, "field 'textTrendingLabel'", TextView.class);
        target.allEateriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_eateries_recycler_view, "field 'allEateriesRecyclerView'", RecyclerView.class);
        target.textEateriesError = Utils.findRequiredViewAsType(source, R.id.text_eateries_error, "field 'textEateriesError'", TextView.class);
        target.textAllEateriesLabel = Utils.findRequiredViewAsType(source, R.id.text_all_eateries_label, "field 'textAllEateriesLabel'", TextView.class);
        target.textSelectedAddress = Utils.findRequiredViewAsType(source, R.id.text_selected_address, "field 'textSelectedAddress'", TextView.class);
        target.progressBarSelectedAddress = Utils.findRequiredViewAsType(source, R.id.progress_bar_selected_address, "field 'progressBarSelectedAddress'", ProgressBar.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.imageProfile = Utils.findRequiredViewAsType(source, R.id.image_profile, "field 'imageProfile'", ImageView.class);
        target.textProfile = Utils.findRequiredViewAsType(source, R.id.text_profile, "field 'textProfile'", TextView.class);
        target.imageHome = Utils.findRequiredViewAsType(source, R.id.image_home, "field 'imageHome'", ImageView.class);
        target.textHome = Utils.findRequiredViewAsType(source, R.id.text_home, "field 'textHome'", TextView.class);
        target.textUsername = Utils.findRequiredViewAsType(source, R.id.text_username, "field 'textUsername'", TextView.class);
        target.textMobile = Utils.findRequiredViewAsType(source, R.id.text_mobile, "field 'textMobile'", TextView.class);
        target.textEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
        // The view with this id must be a RoundedImageView or a subclass; a plain ImageView in the
        // layout makes the cast fail and the constructor throw.
        target.imageProfilePicture = Utils.findRequiredViewAsType(source, R.id.image_profile_picture, "field 'imageProfilePicture'", RoundedImageView.class);
        target.sliderViewPager = Utils.findRequiredViewAsType(source, R.id.slider_view_pager, "field 'sliderViewPager'", ViewPager.class);
        target.collectionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.collections_recycler_view, "field 'collectionsRecyclerView'", RecyclerView.class);
        target.textCollectionsLabel = Utils.findRequiredViewAsType(source, R.id.text_collection_label, "field 'textCollectionsLabel'", TextView.class);
        target.textCartCounterBubble = Utils.findRequiredViewAsType(source, R.id.text_cart_bubble, "field 'textCartCounterBubble'", TextView.class);
        // Click-only views are found without a type cast, since a listener accepts any View; the
        // quoted method name only appears in the error message.
        view = Utils.findRequiredView(source, R.id.image_all_eateries_filter, "method 'onImageFilterClick'");
        view7f0a0189 = view;
        // DebouncingOnClickListener keeps one enabled flag for all its instances: a click disables
        // it and posts a task to re-enable it. Until that task runs, clicks on any debounced view
        // on this screen are dropped, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageFilterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_change_delivery_address, "method 'onChangeDeliveryAddressClick'");
        view7f0a0408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeDeliveryAddressClick();
            }
        });
        // Sign-out goes through the same shared debounce, so a fast tap on another drawer entry
        // right after it is ignored until the re-enable task runs.
        view = Utils.findRequiredView(source, R.id.text_sign_out, "method 'onSignOutClick'");
        view7f0a0480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignOutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_menu_profile, "method 'onMenuProfileClick'");
        view7f0a024a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuProfileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_menu_orders, "method 'onMenuOrdersClick'");
        view7f0a0249 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuOrdersClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_profile, "method 'onProfileClick'");
        view7f0a0250 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProfileClick();
            }
        });
        // These ids are camelCase while most others use underscores; they must match the layout
        // exactly, and renaming either side makes the constructor throw.
        view = Utils.findRequiredView(source, R.id.textAddressBook, "method 'onAddressBookClicked'");
        view7f0a03b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddressBookClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.textManagePayments, "method 'onManagePaymentsClicked'");
        view7f0a03c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManagePaymentsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_party_order, "method 'onPartyOrderClick'");
        view7f0a044c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPartyOrderClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_appearance, "method 'onAppearanceClick'");
        view7f0a03e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAppearanceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.textCustomerSupport, "method 'onCustomerSupportClick'");
        view7f0a03be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomerSupportClick();
            }
        });
        // The layout_search view is only a click target here, with no activity field, so the
        // activity cannot reach it through a field.
        view = Utils.findRequiredView(source, R.id.layout_search, "method 'onLayoutSearchClick'");
        view7f0a0259 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayoutSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_menu_cart, "method 'onCartClick'");
        view7f0a0248 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCartClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_about_us, "method 'onAboutUsClicked'");
        view7f0a03df = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAboutUsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_terms_of_service, "method 'onTermsOfServiceClicked'");
        view7f0a048a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTermsOfServiceClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_privacy_policies, "method 'onPrivacyPolicyClicked'");
        view7f0a045f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyPolicyClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field to a local before clearing it so the rest of the method can still reach
        // the activity.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the twenty-one view fields so the activity no longer refers to this layout's
        // views; the activity must not use them again until a new binding is made.
        target.swipeRefreshLayout = null;
        target.trendingRecyclerView = null;
        target.textTrendingLabel = null;
        target.allEateriesRecyclerView = null;
        target.textEateriesError = null;
        target.textAllEateriesLabel = null;
        target.textSelectedAddress = null;
        target.progressBarSelectedAddress = null;
        target.drawerLayout = null;
        target.imageProfile = null;
        target.textProfile = null;
        target.imageHome = null;
        target.textHome = null;
        target.textUsername = null;
        target.textMobile = null;
        target.textEmail = null;
        target.imageProfilePicture = null;
        target.sliderViewPager = null;
        target.collectionsRecyclerView = null;
        target.textCollectionsLabel = null;
        target.textCartCounterBubble = null;

        // Removing listeners breaks the link from each view back to the activity, since each
        // anonymous listener holds the captured target. Each of the sixteen fields is non-null
        // here, because a constructor that returned set all of them.
        view7f0a0189.setOnClickListener(null);
        view7f0a0189 = null;
        view7f0a0408.setOnClickListener(null);
        view7f0a0408 = null;
        view7f0a0480.setOnClickListener(null);
        view7f0a0480 = null;
        view7f0a024a.setOnClickListener(null);
        view7f0a024a = null;
        view7f0a0249.setOnClickListener(null);
        view7f0a0249 = null;
        view7f0a0250.setOnClickListener(null);
        view7f0a0250 = null;
        view7f0a03b4.setOnClickListener(null);
        view7f0a03b4 = null;
        view7f0a03c8.setOnClickListener(null);
        view7f0a03c8 = null;
        view7f0a044c.setOnClickListener(null);
        view7f0a044c = null;
        view7f0a03e6.setOnClickListener(null);
        view7f0a03e6 = null;
        view7f0a03be.setOnClickListener(null);
        view7f0a03be = null;
        view7f0a0259.setOnClickListener(null);
        view7f0a0259 = null;
        view7f0a0248.setOnClickListener(null);
        view7f0a0248 = null;
        view7f0a03df.setOnClickListener(null);
        view7f0a03df = null;
        view7f0a048a.setOnClickListener(null);
        view7f0a048a = null;
        view7f0a045f.setOnClickListener(null);
        view7f0a045f = null;
    }
}
