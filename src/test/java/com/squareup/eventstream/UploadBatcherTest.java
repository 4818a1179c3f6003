/*
 * Exercises UploadBatcher over a real EventQueue kept in a file queue at a temporary path. Three
 * string events are added, then upload is called twice with an uploader that answers RETRY and
 * then SUCCESS. The uploader lambda records a copy of each batch it receives and picks its answer
 * by how many batches it has seen. The assertions check the Job result of each upload, what the
 * queue handed over each time, and what is left afterwards.
 */
package com.squareup.eventstream;

import com.evernote.android.job.Job;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadow.com.squareup.tape.FileObjectQueue;

import static org.junit.Assert.assertEquals;

/**
 * Queued events go up in one batch, in order, through the tape file queue; a batch the uploader
 * asks to retry stays queued until it is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBatcherTest {
  /**
   * The one thread EventQueue works on; shutdownNow after each test interrupts any task the queue
   * left running.
   */
  private final ExecutorService queueThread = Executors.newSingleThreadExecutor();

  @After public void stop() {
    queueThread.shutdownNow();
  }

  @Test public void aRetriedBatchStaysQueuedUntilItIsTaken() throws Exception {
    File file = File.createTempFile("events", ".queue");
    // createTempFile yields a unique name; deleting the file leaves only that path, so the queue
    // is created where no file exists yet.
    file.delete();
    // Writes each event as its UTF-8 bytes and reads them back the same way, so an event comes out
    // of the file exactly as it went in.
    FileObjectQueue.Converter<String> converter = new FileObjectQueue.Converter<String>() {
      @Override public String from(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
      }

      @Override public void toStream(String event, java.io.OutputStream out) throws java.io.IOException {
        out.write(event.getBytes(StandardCharsets.UTF_8));
      }
    };
    // Mode 0 is Context.MODE_PRIVATE.
    DroppedEventCounter dropped = new DroppedEventCounter(RuntimeEnvironment.getApplication()
        .getSharedPreferences("dropped", 0), EventStreamLog.NONE);
    EventQueue<String> queue = new EventQueue<>(new QueueFactory<>(file, converter),
        EventStreamLog.NONE, queueThread, dropped);
    for (String event : Arrays.asList("a", "b", "c")) {
      queue.add(event);
    }

    List<List<String>> uploads = new ArrayList<>();
    EventBatchUploader.Result[] answers = {EventBatchUploader.Result.RETRY,
        EventBatchUploader.Result.SUCCESS};
    UploadBatcher<String> batcher = new UploadBatcher<>(queue, batch -> {
      // Copies the batch before storing it, so later changes to the list the batcher passed in
      // cannot alter what was recorded.
      uploads.add(new ArrayList<>(batch));
      // The first call sees size 1 and answers RETRY, the second sees 2 and answers SUCCESS; a
      // third call would index past the array and throw.
      return answers[uploads.size() - 1];
    }, EventStreamLog.NONE, dropped, (counts, size) -> "dropped");

    assertEquals(Job.Result.RESCHEDULE, batcher.upload());
    assertEquals(Job.Result.SUCCESS, batcher.upload());

    // Both uploads carry a, b, c in the order added, so the retried batch was handed over again
    // whole.
    assertEquals(Arrays.asList(Arrays.asList("a", "b", "c"), Arrays.asList("a", "b", "c")), uploads);
    // Peeking for up to BATCH_SIZE events after the successful upload finds none.
    assertEquals(0, queue.peekBlocking(EventStore.BATCH_SIZE).size());
  }
}
