package com.squareup.ui;

import android.app.Activity;

import javax.inject.Inject;

/** What a back press does in the main activity once no screen took it. */
public interface MainActivityBackHandler {
  void onMainActivityBackPressed(Activity activity);

  /** For apps whose screens always take back presses: reaching the activity is an error. */
  final class ThrowOnBack implements MainActivityBackHandler {
    @Inject public ThrowOnBack() {
    }

    @Override public void onMainActivityBackPressed(Activity activity) {
      throw new IllegalStateException("Back press not handled by any screen of " + activity);
    }
  }
}
