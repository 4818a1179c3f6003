package com.squareup.register.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.squareup.util.Views;

/**
 * A scroll view that scrolls to the bottom once it has been measured and whenever it grows
 * taller.
 */
public class ScrollToBottomView extends ScrollView {

  private int curHeight = 0;

  public ScrollToBottomView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Waits for a real height, since before measurement there is nothing to scroll to.
    Views.waitForMeasure(this, (view, width, height) -> {
      curHeight = height;
      goDown(height);
    });
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Scrolls only when the view grows; shrinking keeps the current scroll position.
    if (h > curHeight) goDown(h);
    curHeight = h;
  }

  private void goDown(int y) {
    this.scrollTo(0, y);
  }
}
