/*
 * In-memory BackgroundJobManager that keeps requests and jobs in maps by id and by tag, in
 * insertion order. schedule stores the request and then builds a job with the first registered
 * creator. Cancel calls only mark requests and jobs cancelled and never remove them from the maps,
 * so the getters keep returning them afterwards.
 */
package com.squareup.backgroundjob.mock;

import android.content.Context;

import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.squareup.backgroundjob.BackgroundJob;
import com.squareup.backgroundjob.BackgroundJobCreator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.backgroundjob.BackgroundJobs;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MockBackgroundJobManager implements BackgroundJobManager {

  private final Map<Integer, JobRequest> jobRequestsById = new LinkedHashMap<>();
  private final Map<String, Set<JobRequest>> jobRequestsByTag = new LinkedHashMap<>();

  private final Map<Integer, MockJob> jobsById = new LinkedHashMap<>();
  private final Map<String, Set<MockJob>> jobsByTag = new LinkedHashMap<>();

  private final BackgroundJobNotificationManager jobNotificationManager;
  private final Set<JobCreator> jobCreators = new LinkedHashSet<>();

  public MockBackgroundJobManager(Context context,
      BackgroundJobNotificationManager jobNotificationManager) {
    this.jobNotificationManager = jobNotificationManager;

    JobConfig.setForceAllowApi14(true);
    JobManager.create(context.getApplicationContext());
  }

  @Override public void schedule(JobRequest request) {
    String tag = request.getTag();

    // The request is registered first, so an update-current request cancels the tag's earlier
    // entries before the new job is stored.
    registerRequest(request);
    // With no creator added, createJob returns null and registerJob stores nothing, so only the
    // request is kept.
    registerJob(createJob(tag), tag, request.getJobId());
  }

  @Override public JobRequest getJobRequest(int jobId) {
    return jobRequestsById.get(jobId);
  }

  @Override public Set<JobRequest> getAllJobRequests() {
    return new LinkedHashSet<>(jobRequestsById.values());
  }

  @Override public Set<JobRequest> getAllJobRequestsForTag(String tag) {
    Set<JobRequest> jobRequests = jobRequestsByTag.get(tag);
    if (jobRequests != null) {
      return new LinkedHashSet<>(jobRequests);
    } else {
      return new LinkedHashSet<>();
    }
  }

  @Override public Job getJob(int jobId) {
    return jobsById.get(jobId).getJob();
  }

  @Override public Set<BackgroundJob> getAllJobs() {
    // asBackgroundJobs casts each MockJob to BackgroundJob.
    return BackgroundJobs.asBackgroundJobs(jobsById.values());
  }

  @Override public Set<BackgroundJob> getAllJobsForTag(String tag) {
    // An unknown tag yields null here, which asBackgroundJobs turns into an empty set.
    return BackgroundJobs.asBackgroundJobs(jobsByTag.get(tag));
  }

  @Override public boolean cancel(int jobId) {
    // Faked.
    JobRequest jobRequest = jobRequestsById.get(jobId);
    if (jobRequest != null) {
      jobRequest.cancelAndEdit().build();
    }

    MockJob mockJob = jobsById.get(jobId);
    Job job = mockJob != null ? mockJob.getJob() : null;
    if (job != null) {
      job.cancel();
    }

    // True if the id had a request, a job or both.
    return jobRequest != null || job != null;
  }

  /**
   * Requests and jobs are counted separately, so two scheduled requests that each got a job give
   * 4. Entries cancelled earlier are counted again.
   */
  @Override public int cancelAll() {
    int count = 0;

    // Faked.
    for (JobRequest request : getAllJobRequests()) {
      request.cancelAndEdit().build();
      count++;
    }

    for (Job job : getAllJobs()) {
      job.cancel();
      count++;
    }

    return count;
  }

  @Override public int cancelAllForTag(String tag) {
    int count = 0;

    // Faked.
    for (JobRequest request : getAllJobRequestsForTag(tag)) {
      request.cancelAndEdit().build();
      count++;
    }

    for (Job job : getAllJobsForTag(tag)) {
      job.cancel();
      count++;
    }

    return count;
  }

  @Override public void addJobCreator(BackgroundJobCreator jobCreator) {
    jobCreators.add(jobCreator);
  }

  @Override public void removeJobCreator(BackgroundJobCreator jobCreator) {
    jobCreators.remove(jobCreator);
  }

  private void registerRequest(@Nullable JobRequest jobRequest) {
    if (jobRequest == null) {
      return;
    }
    // The tag's old requests and jobs are cancelled but stay in the maps.
    if (jobRequest.isUpdateCurrent()) {
      cancelAllForTag(jobRequest.getTag());
    }

    // A request with a repeated id replaces the earlier one here, while the tag set still holds
    // both.
    jobRequestsById.put(jobRequest.getJobId(), jobRequest);

    // Also by tag.
    String tag = jobRequest.getTag();
    Set<JobRequest> jobsForTag = jobRequestsByTag.get(tag);
    if (jobsForTag == null) {
      jobsForTag = new LinkedHashSet<>();
    }
    jobsForTag.add(jobRequest);
    jobRequestsByTag.put(tag, jobsForTag);
  }

  private void registerJob(@Nullable MockJob job, String tag, int jobId) {
    if (job == null) {
      return;
    }

    jobsById.put(jobId, job);

    Set<MockJob> jobs = jobsByTag.get(tag);
    if (jobs == null) {
      jobs = new LinkedHashSet<>();
    }
    jobs.add(job);
    jobsByTag.put(tag, jobs);
  }

  /** Creates a job with the first registered creator, or returns null if there is none. */
  @Nullable private MockJob createJob(String jobTag) {
    // The loop returns on its first pass, so only the earliest added creator is used.
    for (JobCreator jobCreator : jobCreators) {
      return new MockJob(jobCreator.create(jobTag), jobNotificationManager);
    }
    return null;
  }
}
