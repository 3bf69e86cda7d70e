/*
 * Stand-in for beloo's ChipsLayoutManager (com.beloo.widget:chipslayoutmanager, not served): a
 * small working RecyclerView layout manager that lays chips out in rows, left to right, and starts
 * a new row when the next chip does not fit in the width left. Made with
 * newBuilder(context).setOrientation(1).setRowStrategy(..).withLastRow(..).build(), as the app
 * does. Orientation 1 (rows that fill across, then go down) is the one implemented. Row strategy
 * 2 spreads a row's spare width evenly into the gaps between its chips (the chips keep their
 * size); any other value leaves the chips packed at the row's start. withLastRow(true) applies the
 * strategy to the last row too. All items are laid out (chip lists are short); the rows scroll
 * vertically when they are taller than the view.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private static final int ORIENTATION_ROWS = 1;
    private static final int STRATEGY_SPREAD = 2;

    private final int rowStrategy;
    private final boolean strategyOnLastRow;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager(int rowStrategy, boolean strategyOnLastRow) {
        this.rowStrategy = rowStrategy;
        this.strategyOnLastRow = strategyOnLastRow;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        final int itemCount = state.getItemCount();
        final int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();
        // With no width to fill (an unbounded measure), everything goes in one row.
        final int available = right > left ? right - left : Integer.MAX_VALUE;

        final List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        int rowTop = getPaddingTop();
        final List<View> all = new ArrayList<>();
        final List<int[]> frames = new ArrayList<>();
        for (int position = 0; position < itemCount; position++) {
            final View chip = recycler.getViewForPosition(position);
            addView(chip);
            measureChildWithMargins(chip, 0, 0);
            final int width = widthWithMargins(chip);
            if (!row.isEmpty() && (long) rowWidth + width > available) {
                placeRow(row, rowWidth, rowHeight, rowTop, left, available, false, all, frames);
                rowTop += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(chip);
            rowWidth += width;
            rowHeight = Math.max(rowHeight, heightWithMargins(chip));
        }
        if (!row.isEmpty()) {
            placeRow(row, rowWidth, rowHeight, rowTop, left, available, true, all, frames);
            rowTop += rowHeight;
        }
        contentHeight = rowTop - getPaddingTop();
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        for (int i = 0; i < all.size(); i++) {
            final int[] frame = frames.get(i);
            layoutDecoratedWithMargins(all.get(i), frame[0], frame[1] - scrollOffset, frame[2], frame[3] - scrollOffset);
        }
    }

    /** Works out each chip's frame in one row (left, top, right, bottom, before scrolling). */
    private void placeRow(List<View> row, int rowWidth, int rowHeight, int top, int left, int available,
                          boolean lastRow, List<View> all, List<int[]> frames) {
        final boolean spread = rowStrategy == STRATEGY_SPREAD && row.size() > 1
                && available != Integer.MAX_VALUE && (!lastRow || strategyOnLastRow);
        final int spare = spread ? Math.max(0, available - rowWidth) : 0;
        final int gaps = row.size() - 1;
        int x = left;
        for (int i = 0; i < row.size(); i++) {
            final View chip = row.get(i);
            final int width = widthWithMargins(chip);
            all.add(chip);
            frames.add(new int[]{x, top, x + width, top + heightWithMargins(chip)});
            x += width;
            if (spread && i < gaps) {
                // Spreads the spare width over the gaps; the first gaps take the remainder pixels.
                x += spare / gaps + (i < spare % gaps ? 1 : 0);
            }
        }
    }

    private int widthWithMargins(View chip) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) chip.getLayoutParams();
        return getDecoratedMeasuredWidth(chip) + params.leftMargin + params.rightMargin;
    }

    private int heightWithMargins(View chip) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) chip.getLayoutParams();
        return getDecoratedMeasuredHeight(chip) + params.topMargin + params.bottomMargin;
    }

    private int maxScroll() {
        final int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentHeight - visible);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        final int moved = target - scrollOffset;
        if (moved != 0) {
            offsetChildrenVertical(-moved);
            scrollOffset = target;
        }
        return moved;
    }

    /** Builds the layout manager the way the app does. */
    public static final class Builder {
        private int rowStrategy;
        private boolean withLastRow;

        private Builder() {
        }

        /** 1: rows filled across, then down (the only orientation implemented). */
        public Builder setOrientation(int orientation) {
            if (orientation != ORIENTATION_ROWS) {
                throw new IllegalArgumentException("only orientation 1 (rows) is implemented, not " + orientation);
            }
            return this;
        }

        /** 2: spread each row's spare width between its chips; other values: pack at the start. */
        public Builder setRowStrategy(int rowStrategy) {
            this.rowStrategy = rowStrategy;
            return this;
        }

        /** Whether the row strategy applies to the last row too. */
        public Builder withLastRow(boolean withLastRow) {
            this.withLastRow = withLastRow;
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(rowStrategy, withLastRow);
        }
    }
}
