package com.squareup.backgroundjob;

import com.evernote.android.job.JobCreator;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Makes the background jobs of its tags. It is added to the job manager while its scope lives, so
 * jobs of its tags run only then.
 */
public abstract class BackgroundJobCreator implements JobCreator, Scoped {
  private final BackgroundJobManager backgroundJobManager;

  protected BackgroundJobCreator(BackgroundJobManager backgroundJobManager) {
    this.backgroundJobManager = backgroundJobManager;
  }

  @Override public void onEnterScope(MortarScope scope) {
    backgroundJobManager.addJobCreator(this);
  }

  @Override public void onExitScope() {
    backgroundJobManager.removeJobCreator(this);
  }
}
