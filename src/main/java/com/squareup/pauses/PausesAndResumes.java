package com.squareup.pauses;

/** Told when the activity pauses and resumes. */
public interface PausesAndResumes {
  void onPause();

  void onResume();

  /** Does nothing on either; override what is needed. */
  abstract class Adapter implements PausesAndResumes {
    @Override public void onPause() {
    }

    @Override public void onResume() {
    }
  }
}
