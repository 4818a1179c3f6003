/*
 * Maps job tags to jobs for the background job manager, one instance per logged-in scope. Both
 * auto-capture tags get a new AutoCaptureJob from the provider, and any other tag gets null.
 */
package com.squareup.autocapture;

import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.squareup.backgroundjob.BackgroundJobCreator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
public class AutoCaptureJobCreator extends BackgroundJobCreator {

  private final Provider<AutoCaptureJob> autoCaptureJobProvider;

  @Inject public AutoCaptureJobCreator(
      BackgroundJobManager backgroundJobManager,
      Provider<AutoCaptureJob> autoCaptureJobProvider) {
    super(backgroundJobManager);
    this.autoCaptureJobProvider = autoCaptureJobProvider;
  }

  @Override @Nullable public Job create(String tag) {
    if (AutoCaptureJob.QUICK_AUTO_CAPTURE_TAG.equals(tag)
        || AutoCaptureJob.SLOW_AUTO_CAPTURE_TAG.equals(tag)) {
      // The quick and slow tags share one job class, and runJob never reads the tag, so both kinds
      // run identically.
      return autoCaptureJobProvider.get();
    } else {
      return null;
    }
  }
}
