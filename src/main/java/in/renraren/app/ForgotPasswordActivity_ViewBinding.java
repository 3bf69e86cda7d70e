/*
 * Wires a ForgotPasswordActivity to its layout. The constructor finds the mobile input and the
 * loading overlay, stores them in the activity's fields, and puts click listeners on the back
 * image and the send button that call the activity's handlers. unbind undoes this: it nulls those
 * fields and removes the listeners from the two views it kept. unbind works only once, because a
 * second call finds target null and throws.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view7f0a0194;

  private View view7f0a03f7;

  /**
   * Looks up views under the window's decor view, so the activity's content view must already be
   * set, or the required lookups fail.
   */
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.inputMobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'inputMobile'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    // The view is kept in a field only so that unbind can later remove its click listener.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputMobile = null;
    target.layoutLoading = null;

    // The listeners capture the activity, so removing them stops the views from keeping it
    // reachable after unbind.
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a03f7.setOnClickListener(null);
    view7f0a03f7 = null;
  }
}
