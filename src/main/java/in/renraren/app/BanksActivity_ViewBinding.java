/*
 * Connects BanksActivity's annotated view fields and its back-button handler to the real views,
 * and undoes that in unbind. The constructor looks up each required view, checks its type and
 * assigns it to the target's field. It then puts a debouncing click listener on the back image
 * that calls onBackClick. unbind clears the fields and the listener and may succeed only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BanksActivity_ViewBinding implements Unbinder {
  private BanksActivity target;

  /**
   * The back view is kept here so that unbind can remove its click listener.
   */
  private View view7f0a0194;

  @UiThread
  public BanksActivity_ViewBinding(BanksActivity target) {
    // This form uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BanksActivity_ViewBinding(final BanksActivity target, View source) {
    this.target = target;

    View view;
    target.banksRecyclerView = Utils.findRequiredViewAsType(source, R.id.banksRecyclerView, "field 'banksRecyclerView'", RecyclerView.class);
    target.progressBarBanks = Utils.findRequiredViewAsType(source, R.id.progressBarBanks, "field 'progressBarBanks'", ProgressBar.class);
    target.textBanksError = Utils.findRequiredViewAsType(source, R.id.text_banks_error, "field 'textBanksError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view7f0a0194 = view;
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
    BanksActivity target = this.target;
    // A second call to unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banksRecyclerView = null;
    target.progressBarBanks = null;
    target.textBanksError = null;

    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
  }
}
