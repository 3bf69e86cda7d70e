/*
 * Binds SignUpVerifyActivity's eleven view fields and three click handlers to the views of its
 * layout, and clears them on unbind. Each lookup searches by id under a root view and fails for a
 * missing required view; the quoted description names the field or method involved. The three
 * clickable views are kept in fields so that unbind can detach their listeners after it nulls the
 * activity's fields.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignUpVerifyActivity_ViewBinding implements Unbinder {
  private SignUpVerifyActivity target;

  private View view2131362916;

  private View view2131362812;

  private View view2131362196;

  public SignUpVerifyActivity_ViewBinding(SignUpVerifyActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpVerifyActivity_ViewBinding(final SignUpVerifyActivity target, View source) {
    this.target = target;

    View view;
    // The viewDigit views are bound as plain View with no type check. The other fields are checked
    // against their declared class.
    target.viewDigit1 = Utils.findRequiredView(source, R.id.view_digit_1, "field 'viewDigit1'");
    target.viewDigit2 = Utils.findRequiredView(source, R.id.view_digit_2, "field 'viewDigit2'");
    target.viewDigit3 = Utils.findRequiredView(source, R.id.view_digit_3, "field 'viewDigit3'");
    target.viewDigit4 = Utils.findRequiredView(source, R.id.view_digit_4, "field 'viewDigit4'");
    target.inputDigit1 = Utils.findRequiredViewAsType(source, R.id.input_code_digit_1, "field 'inputDigit1'", EditText.class);
    target.inputDigit2 = Utils.findRequiredViewAsType(source, R.id.input_code_digit_2, "field 'inputDigit2'", EditText.class);
    target.inputDigit3 = Utils.findRequiredViewAsType(source, R.id.input_code_digit_3, "field 'inputDigit3'", EditText.class);
    target.inputDigit4 = Utils.findRequiredViewAsType(source, R.id.input_code_digit_4, "field 'inputDigit4'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    target.textResendOtpTimer = Utils.findRequiredViewAsType(source, R.id.text_resend_otp_timer, "field 'textResendOtpTimer'", TextView.class);
    // text_resend_code is both the textResendCode field and the resend click target. One lookup is
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.text_resend_code, "field 'textResendCode' and method 'onResendCodeClick'");
    target.textResendCode = Utils.castView(view, R.id.text_resend_code, "field 'textResendCode'", TextView.class);
    view2131362916 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick, which passes
    // the click to the activity handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_verify_and_continue, "method 'onButtonVerifyAndContinueClick'");
    view2131362812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonVerifyAndContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view2131362196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpVerifyActivity target = this.target;
    // Unbinding twice fails. target is nulled first, so any later call reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDigit1 = null;
    target.viewDigit2 = null;
    target.viewDigit3 = null;
    target.viewDigit4 = null;
    target.inputDigit1 = null;
    target.inputDigit2 = null;
    target.inputDigit3 = null;
    target.inputDigit4 = null;
    target.layoutLoading = null;
    target.textResendOtpTimer = null;
    target.textResendCode = null;

    // Detaching the listeners releases their hold on the activity, so the views no longer keep it
    // reachable.
    view2131362916.setOnClickListener(null);
    view2131362916 = null;
    view2131362812.setOnClickListener(null);
    view2131362812 = null;
    view2131362196.setOnClickListener(null);
    view2131362196 = null;
  }
}
