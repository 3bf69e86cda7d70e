/*
 * Connects ManagePaymentActivity's annotated view fields and its back-button handler to the views
 * under a given root, and disconnects them on unbind. The one-argument constructor uses the
 * window's decor view as the root, so it needs setContentView to have run first. Each required
 * lookup throws if the id is missing or has the wrong type, and the message names the field or
 * method involved.
 */
package in.renraren.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ManagePaymentActivity_ViewBinding implements Unbinder {
  private ManagePaymentActivity target;

  /**
   * The back-button view is kept only so that unbind can remove its listener.
   */
  private View view7f0a0194;

  @UiThread
  public ManagePaymentActivity_ViewBinding(ManagePaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagePaymentActivity_ViewBinding(final ManagePaymentActivity target, View source) {
    this.target = target;

    View view;
    target.progressBarSavedCards = Utils.findRequiredViewAsType(source, R.id.progressBarSavedCards, "field 'progressBarSavedCards'", ProgressBar.class);
    target.savedCardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.savedCardsRecyclerView, "field 'savedCardsRecyclerView'", RecyclerView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    target.textSavedCardsError = Utils.findRequiredViewAsType(source, R.id.text_saved_card_error, "field 'textSavedCardsError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view7f0a0194 = view;
    // The debouncing listener ignores a further click that arrives before the first one has been
    // handled.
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
    ManagePaymentActivity target = this.target;
    // Unbinding can happen only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarSavedCards = null;
    target.savedCardsRecyclerView = null;
    target.layoutLoading = null;
    target.textSavedCardsError = null;

    // Clearing the listener drops the anonymous listener's hold on the activity.
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
  }
}
