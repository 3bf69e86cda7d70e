/*
 * Routes taps on four views of ChooseSignInActivity's layout, the terms, privacy policy, email
 * sign-in and sign-up views, to its handler methods through debouncing listeners. It binds no
 * activity fields. The views are held here only so unbind() can remove those listeners, and
 * unbind() throws if it is called a second time.
 */
package in.renraren.app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseSignInActivity_ViewBinding implements Unbinder {
  private ChooseSignInActivity target;

  private View viewTextTerms;

  private View viewTextPrivacyPolicy;

  private View viewLayoutSignInWithEmail;

  private View viewTextSignUp;

  public ChooseSignInActivity_ViewBinding(ChooseSignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each id must exist under source, or binding throws IllegalStateException, with the handler
   * method named in the error.
   */
  public ChooseSignInActivity_ViewBinding(final ChooseSignInActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textTerms, "method 'onTermsClick'");
    viewTextTerms = view;
    // Debounced, so a quick double tap on the terms view calls onTermsClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textPrivacyPolicy, "method 'onPrivacyPolicyClick'");
    viewTextPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPrivacyPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sign_in_with_email, "method 'onSignInWithEmailClick'");
    viewLayoutSignInWithEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignInWithEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_sign_up, "method 'onSignUpClick'");
    viewTextSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignUpClick();
      }
    });
  }

  /**
   * Only listeners need clearing, since this binding gives the activity no view fields.
   */
  @Override
  public void unbind() {
    ChooseSignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewTextTerms.setOnClickListener(null);
    viewTextTerms = null;
    viewTextPrivacyPolicy.setOnClickListener(null);
    viewTextPrivacyPolicy = null;
    viewLayoutSignInWithEmail.setOnClickListener(null);
    viewLayoutSignInWithEmail = null;
    viewTextSignUp.setOnClickListener(null);
    viewTextSignUp = null;
  }
}
