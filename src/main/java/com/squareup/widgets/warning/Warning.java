package com.squareup.widgets.warning;

import android.content.res.Resources;
import android.os.Parcelable;

/**
 * A warning to show the user: a title and a body, looked up when shown.
 */
public interface Warning extends Parcelable {
  Strings getStrings(Resources resources);

  final class Strings {
    public final String title;
    public final String body;

    public Strings(String title, String body) {
      this.title = title;
      this.body = body;
    }
  }
}
