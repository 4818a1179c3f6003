package com.squareup.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

/** Types the card reader layer dispatches to the app. */
public final class CardReaderDispatch {
  private CardReaderDispatch() {
  }

  /**
   * A message the reader asks the app to show the buyer; reader warnings carry it through a
   * parcel.
   */
  public static final class UserInteractionMessage implements Parcelable {
    public static final Creator<UserInteractionMessage> CREATOR =
        new Creator<UserInteractionMessage>() {
          @Override public UserInteractionMessage createFromParcel(Parcel in) {
            return new UserInteractionMessage();
          }

          @Override public UserInteractionMessage[] newArray(int size) {
            return new UserInteractionMessage[size];
          }
        };

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
    }
  }
}
