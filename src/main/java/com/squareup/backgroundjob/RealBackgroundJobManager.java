/*
 * Forwards each BackgroundJobManager call to one android-job JobManager and returns its result
 * unchanged. The two job-set getters are the exception: they pass the library's set through
 * BackgroundJobs.asBackgroundJobs to return BackgroundJob elements.
 */
package com.squareup.backgroundjob;

import android.app.Application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;

import javax.inject.Inject;

/** Schedules and runs the background jobs through android-job's {@link JobManager}. */
public class RealBackgroundJobManager implements BackgroundJobManager {
  private final JobManager jobManager;

  @Inject public RealBackgroundJobManager(Application application) {
    // In android-job, create returns the process-wide manager, so every instance of this class
    // shares one set of requests and creators.
    this.jobManager = JobManager.create(application);
  }

  @Override public void schedule(JobRequest request) {
    jobManager.schedule(request);
  }

  @Override public JobRequest getJobRequest(int jobId) {
    return jobManager.getJobRequest(jobId);
  }

  @Override public Set<JobRequest> getAllJobRequests() {
    return jobManager.getAllJobRequests();
  }

  @Override public Set<JobRequest> getAllJobRequestsForTag(String tag) {
    return jobManager.getAllJobRequestsForTag(tag);
  }

  @Override public Job getJob(int jobId) {
    return jobManager.getJob(jobId);
  }

  @Override public Set<BackgroundJob> getAllJobs() {
    // The library hands back plain Job objects, and the conversion gives callers the subclass type
    // this package works with.
    return BackgroundJobs.asBackgroundJobs(jobManager.getAllJobs());
  }

  @Override public Set<BackgroundJob> getAllJobsForTag(String tag) {
    return BackgroundJobs.asBackgroundJobs(jobManager.getAllJobsForTag(tag));
  }

  @Override public boolean cancel(int jobId) {
    return jobManager.cancel(jobId);
  }

  @Override public int cancelAll() {
    return jobManager.cancelAll();
  }

  @Override public int cancelAllForTag(String tag) {
    return jobManager.cancelAllForTag(tag);
  }

  /**
   * Only added creators can turn a tag into a runnable job; BackgroundJobCreator adds and removes
   * itself here as its Mortar scope is entered and exited.
   */
  @Override public void addJobCreator(BackgroundJobCreator jobCreator) {
    jobManager.addJobCreator(jobCreator);
  }

  @Override public void removeJobCreator(BackgroundJobCreator jobCreator) {
    jobManager.removeJobCreator(jobCreator);
  }
}
