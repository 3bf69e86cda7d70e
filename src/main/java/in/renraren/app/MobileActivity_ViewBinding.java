/*
 * Connects MobileActivity's input and loading-overlay fields and its back and send click handlers
 * to the views under a given root, and disconnects them on unbind. The one-argument constructor
 * uses the window's decor view, so setContentView must have run first. Each required lookup throws
 * with a message naming the field or method if the id is missing or has the wrong type.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MobileActivity_ViewBinding implements Unbinder {
  private MobileActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view7f0a0194;

  private View view7f0a03f7;

  @UiThread
  public MobileActivity_ViewBinding(MobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileActivity_ViewBinding(final MobileActivity target, View source) {
    this.target = target;

    View view;
    target.inputMobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'inputMobile'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view7f0a0194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_send, "method 'onSendClick'");
    view7f0a03f7 = view;
    // Rapid repeat taps on send are dropped by the debouncing listener, so a double tap sends a
    // single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileActivity target = this.target;
    // Unbinding works only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputMobile = null;
    target.layoutLoading = null;

    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a03f7.setOnClickListener(null);
    view7f0a03f7 = null;
  }
}
