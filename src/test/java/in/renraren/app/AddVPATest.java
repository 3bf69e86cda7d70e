/*
 * Launches AddVPAActivity and checks its title text, reached by position through the window's
 * content frame.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** AddVPAActivity shows its layout. */
public class AddVPATest extends AppTestCase {

  @Test
  public void showsItsLayout() {
    AddVPAActivity screen = launch(AddVPAActivity.class);
    ViewGroup content = screen.findViewById(android.R.id.content);
    // The content frame's first child is the inflated layout, whose own first child is read as a
    // TextView.
    ViewGroup layout = (ViewGroup) content.getChildAt(0);
    assertEquals("Add UPI ID", ((TextView) layout.getChildAt(0)).getText().toString());
  }
}
