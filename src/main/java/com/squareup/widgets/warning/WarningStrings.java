/*
 * Holds a warning's title and body as ready text. getStrings ignores the Resources and returns
 * them as they are, and a Parcel carries both strings.
 */
package com.squareup.widgets.warning;

import android.content.res.Resources;
import android.os.Parcel;

/**
 * A {@link Warning} whose title and body are already text.
 */
public final class WarningStrings implements Warning {
  private final String title;
  private final String body;

  public WarningStrings(String title, String body) {
    this.title = title;
    this.body = body;
  }

  @Override public Strings getStrings(Resources resources) {
    return new Strings(title, body);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(body);
  }

  public static final Creator<WarningStrings> CREATOR = new Creator<WarningStrings>() {
    @Override public WarningStrings createFromParcel(Parcel source) {
      // Arguments are evaluated left to right, so the strings are read back in the order written:
      // title, then body.
      return new WarningStrings(source.readString(), source.readString());
    }

    @Override public WarningStrings[] newArray(int size) {
      return new WarningStrings[size];
    }
  };
}
