/*
 * Checks SqlitePrintJobQueue on a fresh temporary user directory: the head job per target, how
 * failed jobs are kept, and that jobs survive closing and reopening the database.
 */
package com.squareup.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.print.payload.StubPayload;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class SqlitePrintJobQueueTest {
  /**
   * A target known only by its id; its name is built from that id.
   */
  private static PrintTarget target(String id) {
    return new PrintTarget() {
      @Override public String getId() {
        return id;
      }

      @Override public String getName() {
        return "Station " + id;
      }
    };
  }

  private static PrintJob stub(String target, String ticket) {
    return new PrintJob(target(target), new StubPayload(ticket, "Jan 1", "10:00", null), ticket,
        false, null);
  }

  /** Each target's oldest waiting job comes first; failed jobs wait apart and outlive a restart. */
  @Test public void headsPerTargetAndFailedJobsSurviveReopening() throws Exception {
    File userDirectory = Files.createTempDirectory("user").toFile();
    SqlitePrintJobQueue queue = new SqlitePrintJobQueue(userDirectory, new Gson());
    PrintJob first = stub("kitchen", "T1");
    PrintJob second = stub("kitchen", "T2");
    PrintJob bar = stub("bar", "T3");
    queue.enqueueNewJob(first);
    queue.enqueueNewJob(second);
    queue.enqueueNewJob(bar);
    // Marking the first kitchen job failed moves the kitchen head to the second job.
    queue.updateJobAsFailed(first);

    assertEquals(second, queue.retrieveHeadPrintJobPerPrintTarget().get("kitchen"));
    assertEquals(bar, queue.retrieveHeadPrintJobPerPrintTarget().get("bar"));
    queue.close();

    // A new queue on the same directory reads what the first one wrote.
    SqlitePrintJobQueue reopened = new SqlitePrintJobQueue(userDirectory, new Gson());
    PrintJob failed = reopened.retrieveAllFailedPrintJobs().get(first.getJobId());
    // Gson brings the payload back as a StubPayload that still has its ticket name.
    assertTrue(failed.getPayload() instanceof StubPayload);
    assertEquals("T1", ((StubPayload) failed.getPayload()).getTicketName());

    reopened.removeFailedJobs(Collections.singleton(failed), "purged");
    // After the failed job is removed, only second and bar remain.
    assertEquals(2, reopened.retrieveAllPrintJobs().size());
    reopened.close();
  }
}
