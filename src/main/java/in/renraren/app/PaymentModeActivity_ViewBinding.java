/*
 * Connects a PaymentModeActivity to its layout. The constructor looks up four views and stores
 * them in the activity's fields. It then finds sixteen clickable views and attaches a debouncing
 * listener to each one, which calls the matching activity method. Each clickable view is also kept
 * in a field of this binder so that unbind can later detach its listener. The binder holds on to
 * the activity until unbind clears it, and unbind may succeed only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner can release every binding made here through a single unbind
 * call.
 */
public class PaymentModeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being wired. It is null after unbind, which is how a repeated unbind is detected.
   */
  private PaymentModeActivity target;

  /**
   * Each of these view fields holds one clickable view found in the constructor. It is kept only
   * so that unbind can remove that view's listener and drop the reference.
   */
  private View view2131361934;

  private View view2131361937;

  private View view2131361938;

  private View view2131361935;

  private View view2131361930;

  private View view2131361921;

  private View view2131361927;

  private View view2131361924;

  private View view2131361932;

  private View view2131361929;

  private View view2131361922;

  private View view2131361926;

  private View view2131361936;

  private View view2131361933;

  private View view2131361925;

  private View view2131361931;

  /**
   * Uses the window's decor view as the search root, so every id must already be in the activity's
   * content. It must be called after the layout has been set, or the required lookups fail.
   */
  public PaymentModeActivity_ViewBinding(PaymentModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. The activity's fields are assigned directly, so they
   * must be reachable from this class.
   */
  public PaymentModeActivity_ViewBinding(final PaymentModeActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view before that view is saved to its own
    // field.
    View view;
    // findRequiredViewAsType casts the found view to the given class. It throws
    // IllegalStateException when the id is absent, and the quoted description names the missing
    // binding in that message.
    target.textGrandTotal = Utils.findRequiredViewAsType(source, R.id.text_grand_total, "field 'textGrandTotal'", TextView.class);
    target.radioWalletUPI = Utils.findRequiredViewAsType(source, R.id.text_wallets_upi, "field 'radioWalletUPI'", RadioGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Click-only views are not stored on the activity. The reference lives only in this binder.
    view = Utils.findRequiredView(source, R.id.text_cash_on_delivery, "method 'onCODClick'");
    view2131361934 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, and this state is shared across all such listeners. A quick double tap
    // therefore reaches the handler once. doClick ignores the clicked view and always calls the
    // same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCODClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_paytm, "method 'onPaytmClick'");
    view2131361937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPaytmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_phone_pe, "method 'onPhonePeClick'");
    view2131361938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhonePeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_free_charge, "method 'onFreeChargeClick'");
    view2131361935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFreeChargeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textBhim, "method 'onBhimUpiClick'");
    view2131361930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBhimUpiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textAmazon, "method 'onAmazonWalletClick'");
    view2131361921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAmazonWalletClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textAirtel, "method 'onAirtelWalletClick'");
    view2131361927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAirtelWalletClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textMobikwik, "method 'onMobikwikWalletClick'");
    view2131361924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMobikwikWalletClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textJio, "method 'onJioWalletClick'");
    view2131361932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onJioWalletClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textOla, "method 'onOlaWalletClick'");
    view2131361929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOlaWalletClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_credit_debit_card, "method 'onCreditDebitCardClick'");
    view2131361922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreditDebitCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_online_payment, "method 'onOnlinePaymentClick'");
    view2131361926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOnlinePaymentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_pay_later_card, "method 'onPayLaterPaymentClick'");
    view2131361936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayLaterPaymentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_net_banking, "method 'onNetBankingClick'");
    view2131361933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNetBankingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_google_pay, "method 'onGooglePayClick'");
    view2131361925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGooglePayClick();
      }
    });
    // The back image is wired the same way as the payment options. Its listener is the last
    // attached and the last removed.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view2131361931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the activity's fields can still be cleared after this.target
    // is nulled.
    PaymentModeActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the check above trips on any later call.
    this.target = null;

    // Nulls the activity's view fields so it no longer refers to views of a layout being torn
    // down. Activity code that touches them after unbind sees null.
    target.textGrandTotal = null;
    target.radioWalletUPI = null;
    target.scrollView = null;
    target.progressBar = null;

    // Each anonymous listener captured the activity through the final constructor parameter.
    // Removing the listeners ensures a late click cannot reach the activity after unbind; dropping
    // the view references alone would not do this.
    view2131361934.setOnClickListener(null);
    view2131361934 = null;
    view2131361937.setOnClickListener(null);
    view2131361937 = null;
    view2131361938.setOnClickListener(null);
    view2131361938 = null;
    view2131361935.setOnClickListener(null);
    view2131361935 = null;
    view2131361930.setOnClickListener(null);
    view2131361930 = null;
    view2131361921.setOnClickListener(null);
    view2131361921 = null;
    view2131361927.setOnClickListener(null);
    view2131361927 = null;
    view2131361924.setOnClickListener(null);
    view2131361924 = null;
    view2131361932.setOnClickListener(null);
    view2131361932 = null;
    view2131361929.setOnClickListener(null);
    view2131361929 = null;
    view2131361922.setOnClickListener(null);
    view2131361922 = null;
    view2131361926.setOnClickListener(null);
    view2131361926 = null;
    view2131361936.setOnClickListener(null);
    view2131361936 = null;
    view2131361933.setOnClickListener(null);
    view2131361933 = null;
    view2131361925.setOnClickListener(null);
    view2131361925 = null;
    // After this line, nothing in the binder refers to any view or to the activity.
    view2131361931.setOnClickListener(null);
    view2131361931 = null;
  }
}
