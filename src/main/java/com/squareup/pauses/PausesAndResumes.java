package com.squareup.pauses;

/** Told when the activity pauses and resumes. */
public interface PausesAndResumes {
  void onPause();

  void onResume();
}
