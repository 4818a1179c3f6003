package com.squareup.ui.activity;

import com.squareup.ui.main.RegisterTreeKey;

/** A screen of the activity applet: {@link ActivityAppletScope} is its parent key. */
public abstract class InActivityAppletScope extends RegisterTreeKey {
  @Override public ActivityAppletScope getParentKey() {
    return ActivityAppletScope.INSTANCE;
  }
}
