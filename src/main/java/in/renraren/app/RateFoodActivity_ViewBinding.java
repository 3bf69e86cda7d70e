/*
 * Connects RateFoodActivity to its layout by filling its three view fields and routing clicks on
 * the done and back buttons to its handlers. unbind undoes all of this so the activity no longer
 * holds the views.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hsalf.smilerating.SmileRating;

public class RateFoodActivity_ViewBinding implements Unbinder {
  private RateFoodActivity target;

  /**
   * Kept so unbind can remove the done button's listener; the next field does the same for the
   * back button.
   */
  private View view2131362800;

  private View view2131362196;

  public RateFoodActivity_ViewBinding(RateFoodActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RateFoodActivity_ViewBinding(final RateFoodActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if no view with that id exists or it has another type; the quoted text
    // names the field in that message.
    target.smileRating = Utils.findRequiredViewAsType(source, R.id.smileRating, "field 'smileRating'", SmileRating.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    target.inputFeedback = Utils.findRequiredViewAsType(source, R.id.inputFeedback, "field 'inputFeedback'", EditText.class);
    view = Utils.findRequiredView(source, R.id.text_button_done, "method 'onButtonDoneClick'");
    view2131362800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonDoneClick();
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
    RateFoodActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smileRating = null;
    target.layoutLoading = null;
    target.inputFeedback = null;

    view2131362800.setOnClickListener(null);
    view2131362800 = null;
    view2131362196.setOnClickListener(null);
    view2131362196 = null;
  }
}
