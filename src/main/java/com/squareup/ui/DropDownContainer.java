package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose last child is a drop-down panel shown over the content before it.
 */
public class DropDownContainer extends FrameLayout {
  public DropDownContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows the drop-down panel when it is hidden, and hides it when it shows. */
  public void toggleDropDown() {
    if (getChildCount() > 1) {
      View dropDown = getChildAt(getChildCount() - 1);
      dropDown.setVisibility(dropDown.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
  }

  /** Hides the drop-down panel; the content stays. */
  public void closeDropDown() {
    if (getChildCount() > 1) {
      getChildAt(getChildCount() - 1).setVisibility(View.GONE);
    }
  }
}
