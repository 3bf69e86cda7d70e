/*
 * Wires SignInActivity to its layout. The constructor looks up the two field views and attaches
 * click listeners that forward to the four @OnClick handlers. It keeps each clicked view so that
 * unbind can detach it later. unbind clears the activity's fields and those listeners, and it may
 * be called only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View view7f0a0194;

  private View view7f0a0481;

  private View view7f0a0427;

  private View view7f0a03f8;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // With no explicit source, views are searched from the window's decor view. The content view
    // must already be set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field if the id is missing. A typed lookup
    // also throws if the view has a different type.
    target.inputMobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'inputMobile'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view7f0a0194 = view;
    // Debouncing drops a click that follows another too quickly, so a double tap does not start
    // two activities or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_sign_up, "method 'onSignUpClick'");
    view7f0a0481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_forgot_password, "method 'onForgotPasswordClick'");
    view7f0a0427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_sign_in, "method 'onSignInClick'");
    view7f0a03f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputMobile = null;
    target.layoutLoading = null;

    // Removing each listener drops the anonymous objects that refer to the activity, so the views
    // no longer hold it.
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a0481.setOnClickListener(null);
    view7f0a0481 = null;
    view7f0a0427.setOnClickListener(null);
    view7f0a0427 = null;
    view7f0a03f8.setOnClickListener(null);
    view7f0a03f8 = null;
  }
}
