/*
 * Draws one dot for each page of the pager, spaced evenly and centered, filling the dot of
 * currentPage and outlining the others. setViewPager registers the indicator as the pager's page
 * listener and reads its current page. After that, each page selection updates currentPage and
 * redraws, and every page event is passed on to the optional listener. setViewPager must be called
 * before setCurrentItem.
 */
package com.squareup.marin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a {@link ViewPager}, one per page, with the current page's dot filled.
 * The indicator listens to the pager and passes each page change on to the listener set with
 * {@link #setOnPageChangeListener}.
 */
public class MarinPageIndicator extends View implements ViewPager.OnPageChangeListener {
  private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius;
  private ViewPager viewPager;
  private ViewPager.OnPageChangeListener listener;
  private int currentPage;

  public MarinPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Four density-independent pixels converted to screen pixels: at density 2 the radius is 8px.
    radius = 4 * getResources().getDisplayMetrics().density;
    filled.setColor(Color.WHITE);
    outline.setColor(Color.WHITE);
    outline.setStyle(Paint.Style.STROKE);
  }

  public void setViewPager(ViewPager viewPager) {
    // Unregisters from any earlier pager so that its page changes no longer move these dots.
    if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(this);
    currentPage = viewPager.getCurrentItem();
    invalidate();
  }

  /**
   * Dereferences viewPager, so setViewPager must have been called first.
   */
  public void setCurrentItem(int item) {
    viewPager.setCurrentItem(item);
    currentPage = item;
    invalidate();
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    this.listener = listener;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override public void onPageSelected(int position) {
    currentPage = position;
    invalidate();
    if (listener != null) listener.onPageSelected(position);
  }

  @Override public void onPageScrollStateChanged(int state) {
    if (listener != null) listener.onPageScrollStateChanged(state);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // With no pager or adapter there is no page count, so nothing is drawn.
    if (viewPager == null || viewPager.getAdapter() == null) return;
    int count = viewPager.getAdapter().getCount();
    float step = radius * 4;
    // Centers the row: with width 200, radius 8 (step 32) and 3 pages, left is (200 - 64) / 2 =
    // 68, which puts the dots at 68, 100 and 132.
    float left = (getWidth() - step * (count - 1)) / 2;
    float y = getHeight() / 2f;
    for (int i = 0; i < count; i++) {
      canvas.drawCircle(left + i * step, y, radius, i == currentPage ? filled : outline);
    }
  }
}
