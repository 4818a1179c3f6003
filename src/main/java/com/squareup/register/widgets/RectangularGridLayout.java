/*
 * Measures every child to the same square cell, one fifth of the inner width, and places them left
 * to right and top to bottom, five per row. Its own height is just enough rows for all the
 * children plus padding.
 */
package com.squareup.register.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of {@link #COLUMNS} equal square cells that share the width.
 */
public class RectangularGridLayout extends ViewGroup {
  static final int COLUMNS = 5;

  public RectangularGridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Integer division drops the remainder: an inner width of 503 gives 100 px cells and leaves 3
    // px unused.
    int cell = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(cellSpec, cellSpec);
    }
    // Rounds up, so 11 children need (11 + 4) / 5 = 3 rows. With no children there are zero rows
    // and only the padding gives height.
    int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
    setMeasuredDimension(width, rows * cell + getPaddingTop() + getPaddingBottom());
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The cell size is recomputed from the bounds actually given, not kept from onMeasure.
    int cell = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // For example, child 7 goes to column 2 of row 1.
      int left = getPaddingLeft() + (i % COLUMNS) * cell;
      int top = getPaddingTop() + (i / COLUMNS) * cell;
      child.layout(left, top, left + cell, top + cell);
    }
  }
}
