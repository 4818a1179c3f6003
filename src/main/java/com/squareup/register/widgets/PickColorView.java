/*
 * A checkable view that draws a white rectangular outline over itself while checked. It redraws
 * only when the checked state actually changes.
 */
package com.squareup.register.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Checkable;

/** One color swatch of a {@link PickColorGrid}; the checked one shows a white ring. */
public class PickColorView extends View implements Checkable {
  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean checked;

  public PickColorView(Context context) {
    super(context);
    ringPaint.setColor(Color.WHITE);
    ringPaint.setStyle(Paint.Style.STROKE);
    // The stroke is 3 dp in pixels, for example 6 px at density 2.
    ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
  }

  @Override public void setChecked(boolean checked) {
    if (this.checked != checked) {
      this.checked = checked;
      invalidate();
    }
  }

  @Override public boolean isChecked() {
    return checked;
  }

  @Override public void toggle() {
    setChecked(!checked);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (checked) {
      // The inset is twice the stroke width, for example 12 px at density 2, which keeps the
      // centred stroke well inside the view's edges.
      float inset = ringPaint.getStrokeWidth() * 2;
      canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, ringPaint);
    }
  }
}
