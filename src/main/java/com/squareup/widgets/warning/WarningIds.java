/*
 * Keeps a warning as two string resource ids and looks up their text only in getStrings, with the
 * Resources passed in. The ids are what equality, hashing and parceling use.
 */
package com.squareup.widgets.warning;

import android.content.res.Resources;
import android.os.Parcel;

/**
 * A {@link Warning} whose title and body are string resources, looked up when shown.
 */
public final class WarningIds implements Warning {
  private final int titleId;
  private final int bodyId;

  public WarningIds(int titleId, int bodyId) {
    this.titleId = titleId;
    this.bodyId = bodyId;
  }

  @Override public Strings getStrings(Resources resources) {
    return new Strings(resources.getString(titleId), resources.getString(bodyId));
  }

  @Override public boolean equals(Object o) {
    if (!(o instanceof WarningIds)) return false;
    WarningIds other = (WarningIds) o;
    return titleId == other.titleId && bodyId == other.bodyId;
  }

  @Override public int hashCode() {
    // Equal warnings share both ids and so the same hash; for example, titleId 1 and bodyId 2 give
    // 31 + 2 = 33.
    return 31 * titleId + bodyId;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(titleId);
    dest.writeInt(bodyId);
  }

  public static final Creator<WarningIds> CREATOR = new Creator<WarningIds>() {
    @Override public WarningIds createFromParcel(Parcel source) {
      // Java evaluates the arguments left to right, so the first int read becomes titleId,
      // matching the write order.
      return new WarningIds(source.readInt(), source.readInt());
    }

    @Override public WarningIds[] newArray(int size) {
      return new WarningIds[size];
    }
  };
}
