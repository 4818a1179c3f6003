package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A {@link DrawerLayout} that survives the pointer-index errors DrawerLayout's drag helper throws
 * on some multi-touch sequences: such a touch event is dropped instead of crashing the app.
 */
public class WorkaroundDrawerLayout extends DrawerLayout {
  public WorkaroundDrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
      return false;
    }
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    try {
      return super.onTouchEvent(ev);
    } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
      return false;
    }
  }
}
