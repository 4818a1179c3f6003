package com.squareup.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * A view animator that shows one child, chosen by its id, and keeps that choice across a saved
 * and restored instance state.
 */
public class PersistentViewAnimator extends ViewAnimator {
  private static final String SUPER_STATE = "superState";
  private static final String DISPLAYED_CHILD_ID = "displayedChildId";

  public PersistentViewAnimator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The id of the child shown, or {@link View#NO_ID} when there is none. */
  public int getDisplayedChildId() {
    View child = getCurrentView();
    return child == null ? NO_ID : child.getId();
  }

  /** Shows the child with {@code id}; an id no child has is refused. */
  public void setDisplayedChildById(int id) {
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i).getId() == id) {
        if (getDisplayedChild() != i) setDisplayedChild(i);
        return;
      }
    }
    throw new IllegalArgumentException("No child with id " + id);
  }

  @Override protected Parcelable onSaveInstanceState() {
    Bundle state = new Bundle();
    state.putParcelable(SUPER_STATE, super.onSaveInstanceState());
    state.putInt(DISPLAYED_CHILD_ID, getDisplayedChildId());
    return state;
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    Bundle bundle = (Bundle) state;
    super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));
    int id = bundle.getInt(DISPLAYED_CHILD_ID, NO_ID);
    if (id != NO_ID) setDisplayedChildById(id);
  }
}
