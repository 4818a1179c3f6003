package com.squareup.backgroundjob;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import java.util.Set;

/** Schedules background jobs and finds or cancels them by id or tag. */
public interface BackgroundJobManager {
  void schedule(JobRequest request);

  JobRequest getJobRequest(int jobId);

  Set<JobRequest> getAllJobRequests();

  Set<JobRequest> getAllJobRequestsForTag(String tag);

  Job getJob(int jobId);

  Set<BackgroundJob> getAllJobs();

  Set<BackgroundJob> getAllJobsForTag(String tag);

  /** @return whether a request or a job had this id */
  boolean cancel(int jobId);

  /** @return how many requests and jobs were cancelled */
  int cancelAll();

  int cancelAllForTag(String tag);

  void addJobCreator(BackgroundJobCreator jobCreator);

  void removeJobCreator(BackgroundJobCreator jobCreator);
}
