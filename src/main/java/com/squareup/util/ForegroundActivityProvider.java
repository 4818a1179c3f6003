package com.squareup.util;

import android.app.Activity;
import androidx.annotation.Nullable;

/** The activity in the foreground (resumed), if any. */
public interface ForegroundActivityProvider {
  @Nullable Activity getForegroundActivity();
}
