/*
 * Attaches a LocationActivity to its layout. The constructor puts the location input, two progress
 * bars, two error texts, the loading overlay and the places and saved-locations recycler views
 * into the activity's fields. It then sets click listeners on the map layout, the back image and
 * the current-location layout. unbind nulls those fields and removes the listeners from the three
 * kept views; a second call throws because target is already null.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  private View view7f0a0245;

  private View view7f0a0194;

  private View view7f0a023e;

  /**
   * Looks up views under the window's decor view, so the activity's content view must be set
   * before this runs, or the required lookups fail.
   */
  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing from the layout or the view has a different
    // type, rather than leaving a null field.
    target.inputLocation = Utils.findRequiredViewAsType(source, R.id.input_location, "field 'inputLocation'", EditText.class);
    target.progressBarLocation = Utils.findRequiredViewAsType(source, R.id.progress_bar_location, "field 'progressBarLocation'", ProgressBar.class);
    target.placesRecyclerView = Utils.findRequiredViewAsType(source, R.id.places_recycler_view, "field 'placesRecyclerView'", RecyclerView.class);
    target.textPlacesError = Utils.findRequiredViewAsType(source, R.id.text_places_error, "field 'textPlacesError'", TextView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    target.progressBarSavedLocation = Utils.findRequiredViewAsType(source, R.id.progress_bar_saved_location, "field 'progressBarSavedLocation'", ProgressBar.class);
    target.textSavedLocationError = Utils.findRequiredViewAsType(source, R.id.text_saved_location_error, "field 'textSavedLocationError'", TextView.class);
    target.savedLocationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.saved_location_recycler_view, "field 'savedLocationsRecyclerView'", RecyclerView.class);
    // The map layout calls onLocationMapClick when tapped and is kept for unbind; the back image
    // and current-location layout below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.layout_location_map, "method 'onLocationMapClick'");
    view7f0a0245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationMapClick();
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
    view = Utils.findRequiredView(source, R.id.layout_current_location, "method 'onCurrentLocationClick'");
    view7f0a023e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrentLocationClick();
      }
    });
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A null target means unbind already ran; the check turns a repeated call into a clear
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputLocation = null;
    target.progressBarLocation = null;
    target.placesRecyclerView = null;
    target.textPlacesError = null;
    target.layoutLoading = null;
    target.progressBarSavedLocation = null;
    target.textSavedLocationError = null;
    target.savedLocationsRecyclerView = null;

    // Removing the listeners drops their reference to the activity, so the views no longer keep it
    // reachable after unbind.
    view7f0a0245.setOnClickListener(null);
    view7f0a0245 = null;
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a023e.setOnClickListener(null);
    view7f0a023e = null;
  }
}
