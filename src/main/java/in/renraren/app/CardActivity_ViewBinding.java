/*
 * Connects a CardActivity's layout views to its fields and handler methods, and later undoes that
 * connection. The constructor looks up each required view by id under a root view and stores it in
 * the activity's fields. It attaches debounced click listeners and text watchers that call the
 * activity's handlers. Views that carry listeners are also kept here so that unbind() can detach
 * them. unbind() must follow the constructor exactly once, since it clears the target and throws
 * on a second call.
 */
package in.renraren.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so it also records whether the bindings have already been cleared.
   */
  private CardActivity target;

  /**
   * Kept only for views with listeners; unbind() needs these same views to remove the listeners.
   */
  private View view7f0a0471;

  private View view7f0a0199;

  private View view7f0a01ed;

  /**
   * Kept because removeTextChangedListener only removes the exact watcher instance that was added.
   */
  private TextWatcher view7f0a01edTextWatcher;

  private View view7f0a01f7;

  private TextWatcher view7f0a01f7TextWatcher;

  private View view7f0a03eb;

  private View view7f0a0194;

  public CardActivity_ViewBinding(CardActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CardActivity_ViewBinding(final CardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error when the id is absent; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.text_save_card, "field 'textSaveCard' and method 'onSaveCardClick'");
    target.textSaveCard = Utils.castView(view, R.id.text_save_card, "field 'textSaveCard'", TextView.class);
    view7f0a0471 = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so
    // onSaveCardClick is not run twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_card_check, "field 'imageCardCheck' and method 'onCardCheckClick'");
    target.imageCardCheck = Utils.castView(view, R.id.image_card_check, "field 'imageCardCheck'", ImageView.class);
    view7f0a0199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardCheckClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_card_number, "field 'inputCardNumber' and method 'onCardNumberTextChanged'");
    target.inputCardNumber = Utils.castView(view, R.id.input_card_number, "field 'inputCardNumber'", EditText.class);
    view7f0a01ed = view;
    // Only afterTextChanged forwards, so the handler gets the whole Editable after each edit; if
    // the handler edits p0, this watcher fires again.
    view7f0a01edTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCardNumberTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a01edTextWatcher);
    // Views without handlers are assigned straight to the activity, so unbind() only has to null
    // the activity's field for them.
    target.inputNameOnCard = Utils.findRequiredViewAsType(source, R.id.input_name_on_card, "field 'inputNameOnCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_expiration, "field 'inputExpiration' and method 'onCardDateTextChanged'");
    target.inputExpiration = Utils.castView(view, R.id.input_expiration, "field 'inputExpiration'", EditText.class);
    view7f0a01f7 = view;
    view7f0a01f7TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCardDateTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a01f7TextWatcher);
    target.inputCVV = Utils.findRequiredViewAsType(source, R.id.input_cvv, "field 'inputCVV'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    target.progressBarSavedCards = Utils.findRequiredViewAsType(source, R.id.progress_bar_saved_cards, "field 'progressBarSavedCards'", ProgressBar.class);
    target.textSavedCardError = Utils.findRequiredViewAsType(source, R.id.text_saved_card_error, "field 'textSavedCardError'", TextView.class);
    target.savedCardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.saved_cards_recycler_view, "field 'savedCardsRecyclerView'", RecyclerView.class);
    // This view is not stored on the activity; it is kept only so its click listener can be
    // cleared.
    view = Utils.findRequiredView(source, R.id.text_button_add_card, "method 'onAddCardClick'");
    view7f0a03eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCardClick();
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
    CardActivity target = this.target;
    // A second call to unbind() ends here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSaveCard = null;
    target.imageCardCheck = null;
    target.inputCardNumber = null;
    target.inputNameOnCard = null;
    target.inputExpiration = null;
    target.inputCVV = null;
    target.layoutLoading = null;
    target.progressBarSavedCards = null;
    target.textSavedCardError = null;
    target.savedCardsRecyclerView = null;

    // Removing the listeners drops the anonymous classes' references to the old target, which
    // would otherwise stay reachable through these views.
    view7f0a0471.setOnClickListener(null);
    view7f0a0471 = null;
    view7f0a0199.setOnClickListener(null);
    view7f0a0199 = null;
    ((TextView) view7f0a01ed).removeTextChangedListener(view7f0a01edTextWatcher);
    view7f0a01edTextWatcher = null;
    view7f0a01ed = null;
    ((TextView) view7f0a01f7).removeTextChangedListener(view7f0a01f7TextWatcher);
    view7f0a01f7TextWatcher = null;
    view7f0a01f7 = null;
    view7f0a03eb.setOnClickListener(null);
    view7f0a03eb = null;
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
  }
}
