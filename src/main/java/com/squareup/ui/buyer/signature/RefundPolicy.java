/*
 * Carries a refund policy's title and text through a Parcel. writeToParcel writes the title and
 * then the policy, and CREATOR reads two strings back in that same order into the constructor.
 */
package com.squareup.ui.buyer.signature;

import android.os.Parcel;
import android.os.Parcelable;

/** The merchant's refund policy as the sign screen shows it: a title and the policy's text. */
public final class RefundPolicy implements Parcelable {
  public final String title;
  public final String policy;

  public RefundPolicy(String title, String policy) {
    this.title = title;
    this.policy = policy;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(policy);
  }

  /**
   * Reads in the order writeToParcel wrote: title first, then policy. Changing the order on only
   * one side would swap the two values.
   */
  public static final Parcelable.Creator<RefundPolicy> CREATOR =
      new Parcelable.Creator<RefundPolicy>() {
        @Override public RefundPolicy createFromParcel(Parcel source) {
          return new RefundPolicy(source.readString(), source.readString());
        }

        @Override public RefundPolicy[] newArray(int size) {
          return new RefundPolicy[size];
        }
      };
}
