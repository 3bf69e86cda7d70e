/*
 * Stand-in for gauravbhola's RipplePulseLayout (com.gauravbhola.ripplepulsebackground, not
 * served): a small working RelativeLayout that, once startRippleAnimation is called, draws a
 * pulsing circle behind its children: it grows from the start radius to the end radius while it
 * fades, over and over. Optional XML attributes (stubs/res/values/attrs.xml): pulseColor (default:
 * the theme's accent colour), pulseStartRadius (default 0), pulseEndRadius (default: half the
 * layout's shorter side) and pulseDuration (milliseconds, default 2000). The attributes are found
 * by name, so this class does not depend on the app's R.
 */
package com.gauravbhola.ripplepulsebackground;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.Arrays;

/**
 * Optional attributes are looked up by name. Each found id is packed with its name's index into
 * one long, so sorting orders the ids for obtainStyledAttributes and still shows which name each
 * belongs to. After startRippleAnimation, a repeating linear animator runs while the layout is
 * attached. It stores a progress from 0 to 1 and invalidates the view. dispatchDraw then paints
 * the circle before the children, so they stay on top of it.
 */
public class RipplePulseLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFFF4A425;
    private float startRadius;
    private float endRadius = -1f;
    private int duration = 2000;
    private boolean rippling;
    private float progress;
    private ValueAnimator animator;

    public RipplePulseLayout(Context context) {
        this(context, null);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedValue accent = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = accent.data;
        }
        readAttributes(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final String[] names = {"pulseColor", "pulseStartRadius", "pulseEndRadius", "pulseDuration"};
        final long[] idAndName = new long[names.length];
        int found = 0;
        for (int i = 0; i < names.length; i++) {
            final int id = getResources().getIdentifier(names[i], "attr", context.getPackageName());
            if (id != 0) {
                idAndName[found++] = ((long) id << 8) | i;
            }
        }
        if (found == 0) {
            return;
        }
        // obtainStyledAttributes wants the attribute ids in ascending order.
        final long[] sorted = Arrays.copyOf(idAndName, found);
        Arrays.sort(sorted);
        final int[] ids = new int[found];
        for (int i = 0; i < found; i++) {
            ids[i] = (int) (sorted[i] >>> 8);
        }
        final TypedArray values = context.obtainStyledAttributes(attrs, ids);
        try {
            for (int i = 0; i < found; i++) {
                switch (names[(int) (sorted[i] & 0xFF)]) {
                    case "pulseColor":
                        color = values.getColor(i, color);
                        break;
                    case "pulseStartRadius":
                        startRadius = values.getDimension(i, startRadius);
                        break;
                    case "pulseEndRadius":
                        endRadius = values.getDimension(i, endRadius);
                        break;
                    default:
                        duration = values.getInt(i, duration);
                        break;
                }
            }
        } finally {
            values.recycle();
        }
    }

    /** Starts the pulse; it runs while the layout is attached to a window. */
    public void startRippleAnimation() {
        rippling = true;
        if (isAttachedToWindow()) {
            startAnimator();
        }
    }

    private void startAnimator() {
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(1, duration));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rippling) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rippling) {
            final float end = endRadius >= 0 ? endRadius : Math.min(getWidth(), getHeight()) / 2f;
            final float radius = startRadius + (end - startRadius) * progress;
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        super.dispatchDraw(canvas);
    }
}
