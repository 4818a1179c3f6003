package com.squareup.print;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored queue of print jobs. Jobs wait per print target; a job leaves the queue when it
 * prints, or stays as failed until it is reprinted or purged. Used only through a
 * {@link PrintQueueExecutor}, off the main thread.
 */
public interface PrintJobQueue {
  void enqueueNewJob(PrintJob job);

  /** Puts a failed job back in line for its target. */
  void reenqueueFailedJob(PrintJob job);

  /** The oldest waiting (not failed) job of each print target, by target id. */
  Map<String, PrintJob> retrieveHeadPrintJobPerPrintTarget();

  /** The failed jobs, by job id, oldest first. */
  LinkedHashMap<String, PrintJob> retrieveAllFailedPrintJobs();

  List<PrintJob> retrieveAllPrintJobs();

  void removeSuccessfulJob(String jobId);

  void updateJobAsFailed(PrintJob job);

  void removeFailedJobs(Collection<PrintJob> jobs, String reason);

  void close();
}
