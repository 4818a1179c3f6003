package com.squareup.ui;

import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves a gap of the given size between the rows of a list (none above the first row). */
public class DividerDecoration extends RecyclerView.ItemDecoration {
  private final int gapPx;

  public DividerDecoration(int gapPx) {
    this.gapPx = gapPx;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    outRect.set(0, position > 0 ? gapPx : 0, 0, 0);
  }
}
