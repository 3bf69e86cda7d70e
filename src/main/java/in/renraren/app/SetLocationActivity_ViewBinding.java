/*
 * Connects SetLocationActivity's annotated fields and click handlers to the views of its layout,
 * and disconnects them on unbind. The constructors find each required view under a root view, cast
 * it to the field's type, and attach debounced listeners. These listeners forward clicks on the
 * three address chips, the back image and the save button to the matching activity methods.
 * Clickable views are also kept in this object's View fields, so that unbind() can later detach
 * their listeners and null every bound field; unbind() may run only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetLocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() uses it both as the object to clear and as the guard against a
   * second call.
   */
  private SetLocationActivity target;

  /**
   * Kept only for unbind(). This and the next four View fields each hold one clickable view: the
   * Home, Office and Other chips, the back image and the save button.
   */
  private View view7f0a03e1;

  private View view7f0a03e2;

  private View view7f0a03e3;

  private View view7f0a0194;

  private View view7f0a03f6;

  public SetLocationActivity_ViewBinding(SetLocationActivity target) {
    // Binding against the decor view requires setContentView to have run already, which onCreate
    // does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SetLocationActivity_ViewBinding(final SetLocationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has a different type, and the
    // quoted description names the field in the message.
    target.imageMapSnapshot = Utils.findRequiredViewAsType(source, R.id.image_map_snapshot, "field 'imageMapSnapshot'", ImageView.class);
    target.layoutMapSnapshot = Utils.findRequiredViewAsType(source, R.id.layout_map_snapshot, "field 'layoutMapSnapshot'", ConstraintLayout.class);
    target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
    // The chips are both fields and click targets, so one lookup serves both the field assignment
    // and the listener.
    view = Utils.findRequiredView(source, R.id.text_address_home, "field 'textAddressHome' and method 'onHomeClick'");
    target.textAddressHome = Utils.castView(view, R.id.text_address_home, "field 'textAddressHome'", TextView.class);
    view7f0a03e1 = view;
    // The debouncing listener ignores further clicks until the main thread has finished handling
    // the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_address_office, "field 'textAddressOffice' and method 'onOfficeClick'");
    target.textAddressOffice = Utils.castView(view, R.id.text_address_office, "field 'textAddressOffice'", TextView.class);
    view7f0a03e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOfficeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_address_other, "field 'textAddressOther' and method 'onOtherClick'");
    target.textAddressOther = Utils.castView(view, R.id.text_address_other, "field 'textAddressOther'", TextView.class);
    view7f0a03e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClick();
      }
    });
    target.layoutAddressOtherType = Utils.findRequiredViewAsType(source, R.id.layout_address_other_type, "field 'layoutAddressOtherType'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.inputAddressOtherTitle = Utils.findRequiredViewAsType(source, R.id.input_address_other_title, "field 'inputAddressOtherTitle'", EditText.class);
    target.inputHouseFlatNumber = Utils.findRequiredViewAsType(source, R.id.input_house_flat_num, "field 'inputHouseFlatNumber'", EditText.class);
    target.inputAlternativeMobile = Utils.findRequiredViewAsType(source, R.id.input_alternative_mobile, "field 'inputAlternativeMobile'", EditText.class);
    target.inputLandmark = Utils.findRequiredViewAsType(source, R.id.input_landmark, "field 'inputLandmark'", EditText.class);
    target.inputContactDetails = Utils.findRequiredViewAsType(source, R.id.input_contact_details, "field 'inputContactDetails'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    // Back and Save are bound only for their clicks, so the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    view7f0a0194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_save_this_address, "method 'onSaveThisAddressClick'");
    view7f0a03f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveThisAddressClick();
      }
    });
  }

  @Override
  public void unbind() {
    SetLocationActivity target = this.target;
    // A second unbind() throws here, before touching the View fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageMapSnapshot = null;
    target.layoutMapSnapshot = null;
    target.textAddress = null;
    target.textAddressHome = null;
    target.textAddressOffice = null;
    target.textAddressOther = null;
    target.layoutAddressOtherType = null;
    target.scrollView = null;
    target.inputAddressOtherTitle = null;
    target.inputHouseFlatNumber = null;
    target.inputAlternativeMobile = null;
    target.inputLandmark = null;
    target.inputContactDetails = null;
    target.layoutLoading = null;

    // Detaching the listeners releases the references their anonymous classes hold to the
    // activity.
    view7f0a03e1.setOnClickListener(null);
    view7f0a03e1 = null;
    view7f0a03e2.setOnClickListener(null);
    view7f0a03e2 = null;
    view7f0a03e3.setOnClickListener(null);
    view7f0a03e3 = null;
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a03f6.setOnClickListener(null);
    view7f0a03f6 = null;
  }
}
