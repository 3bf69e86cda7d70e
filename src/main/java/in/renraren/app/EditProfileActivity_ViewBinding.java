/*
 * Binds EditProfileActivity's views and click handlers by id, and releases them again. The
 * two-argument constructor looks up each required view in the given root, assigns the activity's
 * fields, and attaches click listeners that call the activity's handlers. The one-argument form
 * uses the window's decor view as that root. unbind clears the fields and listeners and may run
 * only once.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewTextChangePicture;

  private View viewTextButtonSave;

  private View viewImageBack;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the id is missing from the layout or has another type, rather than
    // leaving a null field.
    target.imageProfilePicture = Utils.findRequiredViewAsType(source, R.id.image_profile_picture, "field 'imageProfilePicture'", ImageView.class);
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.input_first_name, "field 'inputFirstName'", EditText.class);
    target.inputLastName = Utils.findRequiredViewAsType(source, R.id.input_last_name, "field 'inputLastName'", EditText.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", EditText.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.text_change_picture, "method 'onChangePictureClick'");
    viewTextChangePicture = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap on save does
    // not start two updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePictureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_save, "method 'onSaveClick'");
    viewTextButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageProfilePicture = null;
    target.inputFirstName = null;
    target.inputLastName = null;
    target.inputEmail = null;
    target.layoutLoading = null;

    viewTextChangePicture.setOnClickListener(null);
    viewTextChangePicture = null;
    viewTextButtonSave.setOnClickListener(null);
    viewTextButtonSave = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
  }
}
