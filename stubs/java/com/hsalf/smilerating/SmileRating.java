/*
 * Stand-in for hsalf's SmileRating view (com.hsalf.smilerating, not served): a small working
 * rating bar of five smiles, Terrible, Bad, Okay, Good and Great (numbered 0 to 4), shown as a row
 * of labels. Tapping a label, or setSelectedSmile, selects that smile (it is highlighted);
 * getRating gives the selected smile's number plus one (1 to 5), or 0 while none is selected.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {

    /** The best smile (number 4; rating 5). */
    public static final int GREAT = 4;

    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private static final int NONE = -1;

    private final TextView[] labels = new TextView[NAMES.length];
    private Typeface typeface;
    private int selectedSmile = NONE;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < NAMES.length; i++) {
            final int smile = i;
            final TextView label = new TextView(context);
            label.setText(NAMES[i]);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding / 2, padding, padding / 2, padding);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedSmile(smile);
                }
            });
            labels[i] = label;
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showSelection();
    }

    /** The font of the smiles' labels. */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        showSelection();
    }

    /** Selects a smile, 0 (Terrible) to 4 (GREAT). */
    public void setSelectedSmile(int smile) {
        if (smile < 0 || smile >= NAMES.length) {
            throw new IllegalArgumentException("smile must be 0 to 4, not " + smile);
        }
        selectedSmile = smile;
        showSelection();
    }

    /** 1 (Terrible) to 5 (Great) for the selected smile, 0 when none is selected. */
    public int getRating() {
        return selectedSmile == NONE ? 0 : selectedSmile + 1;
    }

    private void showSelection() {
        for (int i = 0; i < labels.length; i++) {
            final boolean selected = i == selectedSmile;
            labels[i].setSelected(selected);
            labels[i].setTypeface(typeface, selected ? Typeface.BOLD : Typeface.NORMAL);
            labels[i].setTextColor(selected ? Color.WHITE : Color.GRAY);
            labels[i].setBackgroundColor(selected ? 0xFFF4A425 : Color.TRANSPARENT);
        }
    }
}
