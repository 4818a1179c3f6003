package com.squareup.backgroundjob.mock;

import com.evernote.android.job.Job;
import com.squareup.backgroundjob.BackgroundJob;
import com.squareup.backgroundjob.JobParams;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;

/** A job the mock manager holds in place of the created one; it is recorded, not run. */
public class MockJob extends BackgroundJob {
  private final Job job;

  public MockJob(Job job, BackgroundJobNotificationManager notificationManager) {
    super(notificationManager);
    this.job = job;
  }

  public Job getJob() {
    return job;
  }

  @Override public Job.Result runJob(JobParams params) {
    return Job.Result.SUCCESS;
  }
}
