/*
 * A RecyclerView that lays its items out in a grid and works out the number of columns from its
 * measured width, both on every measure pass and whenever a new column width is set. It owns a
 * GridLayoutManager that starts with one column. updateSpanCount divides the width by the column
 * width, or by 120 dp converted to pixels when no positive width is set.
 */
package com.valnevan.flughafenapp;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView als Grid, dessen Spaltenanzahl sich aus einer Spaltenbreite in Pixeln ergibt.
 * Eine Breite von -1 bedeutet automatisch (AUTO_COLUMN_WIDTH_DP).
 */
public class AutofitRecyclerView extends RecyclerView {
    /**
     * This is used whenever columnWidth is not positive, after multiplying by the display density.
     * For example, a density of 2.0 gives 240 px per column.
     */
    private static final int AUTO_COLUMN_WIDTH_DP = 120;
    private final GridLayoutManager manager;
    /**
     * A value of -1, or any other value of 0 or below, selects the automatic width.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid starts with one span. The real count is set once onMeasure knows a width.
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    /**
     * Spaltenbreite setzen
     * @param columnWidth Breite in Pixeln, -1 für automatisch
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        // Before the first measure, getMeasuredWidth is 0, so updateSpanCount leaves the count
        // alone. The onMeasure that follows requestLayout then applies the new width.
        updateSpanCount(getMeasuredWidth());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // This runs after super.onMeasure so that getMeasuredWidth holds this pass's width.
        updateSpanCount(getMeasuredWidth());
    }

    private void updateSpanCount(int width) {
        int breite = columnWidth > 0 ? columnWidth
                : (int) (AUTO_COLUMN_WIDTH_DP * getResources().getDisplayMetrics().density);
        if (width > 0) {
            // Integer division rounds down, so a width of 1080 with 240 px columns gives 4
            // columns. A view narrower than one column still gets 1 column.
            manager.setSpanCount(Math.max(1, width / breite));
        }
    }
}
