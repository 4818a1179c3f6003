package com.squareup.analytics;

/**
 * The reader names logged through Analytics. The constants come with the code that logs them; none of
 * it is in the build.
 */
public enum RegisterReaderName {
  // The audio reader's swipes, a reader found dead, and the audio jack's reader coming and going.
  // No logged value is found in the tree: the value is the name.
  DEAD_READER("DEAD_READER"),
  HEADSET_INSERTED("HEADSET_INSERTED"),
  HEADSET_REMOVED("HEADSET_REMOVED"),
  SWIPE_FAILED("SWIPE_FAILED"),
  SWIPE_SUCCEEDED("SWIPE_SUCCEEDED");

  public final String value;

  RegisterReaderName(String value) {
    this.value = value;
  }
}
