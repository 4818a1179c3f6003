/*
 * A LinearLayout that paints a horizontal line along its top and/or bottom edge, on top of its
 * children, in a light gray paint. The setters change which edges get a line and the stroke width,
 * then invalidate so the next draw picks up the change.
 */
package com.squareup.marin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.squareup.sdk.reader.api.R;

/** A linear layout that draws a line (one pixel unless set) along its top and/or bottom edge. */
public class BorderedLinearLayout extends LinearLayout {
  private final Paint borderPaint = new Paint();
  private boolean top;
  private boolean bottom;

  public BorderedLinearLayout(Context context) {
    this(context, null);
  }

  public BorderedLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    borderPaint.setColor(ContextCompat.getColor(context, R.color.marin_light_gray));
    borderPaint.setStrokeWidth(1);
    setWillNotDraw(false);
  }

  /** The line's thickness, in pixels. */
  public void setBorderWidth(int width) {
    borderPaint.setStrokeWidth(width);
    invalidate();
  }

  public void setHorizontalBorders(boolean top, boolean bottom) {
    this.top = top;
    this.bottom = bottom;
    invalidate();
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    // Children are drawn first, so the lines appear over any child that reaches the edges.
    super.dispatchDraw(canvas);
    int width = getWidth();
    if (top) {
      canvas.drawLine(0, 0, width, 0, borderPaint);
    }
    if (bottom) {
      // The y of height - 1 is the last pixel row; a height of 48 gives 47. The stroke is centred
      // on its row, so about half of a line wider than one pixel falls outside the view at each
      // edge.
      canvas.drawLine(0, getHeight() - 1, width, getHeight() - 1, borderPaint);
    }
  }
}
