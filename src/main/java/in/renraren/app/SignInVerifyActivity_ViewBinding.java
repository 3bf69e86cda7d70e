/*
 * Connects SignInVerifyActivity to its layout. The constructor fills all eleven bound fields and
 * sets click listeners on the resend link, the verify button and the back image, each forwarding
 * to its handler. The resend link is both a field and a click target, so one lookup serves both.
 * unbind nulls every field and removes the three listeners, and a second call throws.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInVerifyActivity_ViewBinding implements Unbinder {
  private SignInVerifyActivity target;

  private View view7f0a0464;

  private View view7f0a03fc;

  private View view7f0a0194;

  public SignInVerifyActivity_ViewBinding(SignInVerifyActivity target) {
    // Uses the window's decor view as the lookup root. The content view must be set before
    // binding, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public SignInVerifyActivity_ViewBinding(final SignInVerifyActivity target, View source) {
    this.target = target;

    View view;
    // The placeholder views are bound as plain View with no type check. The inputs below are
    // checked to be EditText, and the lookup throws if a view has another type.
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
    view = Utils.findRequiredView(source, R.id.text_resend_code, "field 'textResendCode' and method 'onResendCodeClick'");
    // castView checks that the view already found for the resend link is a TextView. If it is not,
    // it throws an exception naming the field.
    target.textResendCode = Utils.castView(view, R.id.text_resend_code, "field 'textResendCode'", TextView.class);
    view7f0a0464 = view;
    // Debouncing ignores a second quick click on the same control, so one double tap cannot send
    // two resend or verify requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_verify_and_continue, "method 'onButtonVerifyAndContinueClick'");
    view7f0a03fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonVerifyAndContinueClick();
      }
    });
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
  public void unbind() {
    SignInVerifyActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of working on fields that
    // are already nulled.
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

    // Removing the listeners drops the anonymous objects that hold the activity, so these views no
    // longer refer to it after unbinding.
    view7f0a0464.setOnClickListener(null);
    view7f0a0464 = null;
    view7f0a03fc.setOnClickListener(null);
    view7f0a03fc = null;
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
  }
}
