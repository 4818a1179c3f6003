/*
 * Passes each scroll change reported by the scroll view on to a single optional listener.
 */
package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that tells a listener when it scrolls. */
public class InteractiveScrollView extends ScrollView {
  public interface Listener {
    void onScrollChanged(int x, int y, int oldX, int oldY);
  }

  private Listener listener;

  public InteractiveScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * The view's own handling runs first; the listener then gets the same new and old positions, and
   * is skipped while null.
   */
  @Override protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);
    if (listener != null) {
      listener.onScrollChanged(x, y, oldX, oldY);
    }
  }
}
