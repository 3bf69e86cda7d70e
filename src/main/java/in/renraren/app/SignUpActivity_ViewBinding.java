/*
 * Connects SignUpActivity's annotated fields and click methods to the views of its layout, and
 * later undoes that. The constructor looks up each view by id under a root view, assigns the
 * fields, and installs click listeners that call back into the activity. unbind clears all of this
 * exactly once. The clickable views are kept in fields only so that their listeners can be
 * removed.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View view2131362196;

  private View view2131362809;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // With no root given, lookups search the window's decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent from the layout; the quoted text names the
    // field or method in that error.
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    target.inputMobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'inputMobile'", EditText.class);
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.input_first_name, "field 'inputFirstName'", EditText.class);
    target.inputLastName = Utils.findRequiredViewAsType(source, R.id.input_last_name, "field 'inputLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view2131362196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_sign_up, "method 'onSignUpClick'");
    view2131362809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind is rejected. this.target is cleared before anything else, so any later call
    // reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLoading = null;
    target.inputMobile = null;
    target.inputFirstName = null;
    target.inputLastName = null;

    // Removing the listeners drops their references to the activity, so the views no longer hold
    // it.
    view2131362196.setOnClickListener(null);
    view2131362196 = null;
    view2131362809.setOnClickListener(null);
    view2131362809 = null;
  }
}
