/*
 * Builds a new LinearSmoothScroller on each smoothScrollToPosition call, with a fixed time per
 * inch of screen, aims it at the requested position and starts it.
 */
package in.renraren.app.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose smoothScrollToPosition glides at an even, slower pace, so a new chat
 * message slides into view.
 */
public class SmoothLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to travel one inch of screen, four times LinearSmoothScroller's default of 25.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public SmoothLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel falls as density rises: at 480 dpi it is 100 / 480, about 0.21
                // ms, so 960 pixels take about 200 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
