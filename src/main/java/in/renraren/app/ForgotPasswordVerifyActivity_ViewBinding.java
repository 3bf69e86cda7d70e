/*
 * Connects a ForgotPasswordVerifyActivity to its views. The constructor fills the activity's
 * eleven view fields from the source view. It also puts click listeners on the resend text, the
 * restore button and the back image, which call onResendCodeClick, onRestorePasswordClick and
 * onBackClick. The three clicked views are kept so unbind can remove their listeners. unbind also
 * nulls every field the constructor set and clears target, so calling it twice throws.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordVerifyActivity_ViewBinding implements Unbinder {
  private ForgotPasswordVerifyActivity target;

  private View view7f0a0464;

  private View view7f0a03f4;

  private View view7f0a0194;

  /**
   * Looks up views under the window's decor view; the activity calls ButterKnife.bind(this) after
   * setContentView, so the views exist by then.
   */
  public ForgotPasswordVerifyActivity_ViewBinding(ForgotPasswordVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordVerifyActivity_ViewBinding(final ForgotPasswordVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    // The placeholder fields are declared as plain View, so they are found without a cast.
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
    // One view is both the textResendCode field and a click target, so it is looked up once and
    // then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.text_resend_code, "field 'textResendCode' and method 'onResendCodeClick'");
    target.textResendCode = Utils.castView(view, R.id.text_resend_code, "field 'textResendCode'", TextView.class);
    view7f0a0464 = view;
    // The debouncing listener keeps a quick double tap from running onResendCodeClick twice for
    // one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_restore_password, "method 'onRestorePasswordClick'");
    view7f0a03f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestorePasswordClick();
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
    ForgotPasswordVerifyActivity target = this.target;
    // A null target means unbind already ran; the check turns a repeated call into a clear
    // exception.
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

    // The listeners capture the activity, so removing them stops these views from keeping it
    // reachable after unbind.
    view7f0a0464.setOnClickListener(null);
    view7f0a0464 = null;
    view7f0a03f4.setOnClickListener(null);
    view7f0a03f4 = null;
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
  }
}
