package com.squareup.backgroundjob;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

/** The {@link JobParams} of a job run by android-job. */
public final class RealParams implements JobParams {
  private final Job.Params params;

  public RealParams(Job.Params params) {
    this.params = params;
  }

  @Override public PersistableBundleCompat getExtras() {
    return params.getExtras();
  }
}
