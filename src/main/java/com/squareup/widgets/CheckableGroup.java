package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A vertical group of checkable rows, told apart by their view ids. In single choice mode (the
 * default) checking a row unchecks the others, like a radio group; otherwise any number of rows
 * can be checked. Tapping a row that is already checked goes to the {@link OnCheckedClickListener}.
 */
public class CheckableGroup extends LinearLayout {
  public interface OnCheckedChangeListener {
    /** {@code previouslyCheckedId} is {@link View#NO_ID} when no row was checked before. */
    void onCheckedChanged(CheckableGroup group, int checkedId, int previouslyCheckedId);
  }

  public interface OnCheckedClickListener {
    /** A checked row was tapped again; returns whether the tap was handled. */
    boolean onCheckedClicked(CheckableGroup group, int checkedId);
  }

  private boolean singleChoiceMode = true;
  private int lastCheckedId = View.NO_ID;
  private OnCheckedChangeListener onCheckedChangeListener;
  private OnCheckedClickListener onCheckedClickListener;

  public CheckableGroup(Context context) {
    this(context, null);
  }

  public CheckableGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  @Override public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
    if (child instanceof Checkable) {
      child.setOnClickListener(v -> onRowClicked(v.getId()));
      if (((Checkable) child).isChecked()) {
        check(child.getId());
      }
    }
  }

  public void setSingleChoiceMode(boolean singleChoiceMode) {
    this.singleChoiceMode = singleChoiceMode;
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    this.onCheckedChangeListener = listener;
  }

  public void setOnCheckedClickListener(OnCheckedClickListener listener) {
    this.onCheckedClickListener = listener;
  }

  public boolean isChecked(int id) {
    Checkable row = row(id);
    return row != null && row.isChecked();
  }

  /** Checks the row; in single choice mode every other row is unchecked. */
  public void check(int id) {
    Checkable row = row(id);
    if (row == null) return;
    int previouslyCheckedId = lastCheckedId;
    if (singleChoiceMode) {
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (child instanceof Checkable && child.getId() != id) {
          ((Checkable) child).setChecked(false);
        }
      }
    }
    boolean changed = !row.isChecked();
    row.setChecked(true);
    lastCheckedId = id;
    if (changed && onCheckedChangeListener != null) {
      onCheckedChangeListener.onCheckedChanged(this, id, previouslyCheckedId);
    }
  }

  public void uncheck(int id) {
    Checkable row = row(id);
    if (row == null) return;
    row.setChecked(false);
    if (lastCheckedId == id) {
      lastCheckedId = View.NO_ID;
    }
  }

  private void onRowClicked(int id) {
    if (isChecked(id)) {
      if (onCheckedClickListener != null) {
        onCheckedClickListener.onCheckedClicked(this, id);
      }
    } else {
      check(id);
    }
  }

  private Checkable row(int id) {
    View view = findViewById(id);
    return view instanceof Checkable ? (Checkable) view : null;
  }
}
