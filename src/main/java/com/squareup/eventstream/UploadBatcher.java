package com.squareup.eventstream;

import com.evernote.android.job.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UploadBatcher<T> {
    /**
     * Serialises uploads, so two jobs cannot peek the same items and then remove them twice.
     */
    private final Object uploadLock = new Object();
    private final EventQueue<T> queue;
    private final EventBatchUploader<T> batchUploader;
    private final EventStreamLog logger;
    private final DroppedEventCounter droppedEventCounter;
    private final DroppedEventsFactory<T> droppedEventsFactory;

    UploadBatcher(EventQueue<T> queue, EventBatchUploader<T> batchUploader, EventStreamLog logger, DroppedEventCounter droppedEventCounter,
                  DroppedEventsFactory<T> droppedEventsFactory) {
        this.queue = queue;
        this.batchUploader = batchUploader;
        this.logger = logger;
        this.droppedEventCounter = droppedEventCounter;
        this.droppedEventsFactory = droppedEventsFactory;
    }

    /**
     * Uploads batches from the queue in a blocking fashion until a partial batch has been handled.
     * Job.Result.RESCHEDULE indicates a transient failure that should be retried.
     */
    Job.Result upload() {
        //Better this for now, and see in the most simple way possible if concurrency is really the issue
        //As opposed to jumping at a lock-free solution.
        synchronized(uploadLock) {
            boolean uploadSuccess = false;
            // Loops while full batches come back. For example, 2500 queued events upload as 1000,
            // 1000 and 500.
            while (!uploadSuccess) {
                // Peek does not remove anything. Items leave the queue only after the upload
                // result.
                final List<T> todo = queue.peekBlocking(EventStore.BATCH_SIZE);
                // Happy path!
                if (todo.size() == 0) {
                    return Job.Result.SUCCESS;
                }

                //See if we need to augment the batch with the dropped events.

                Map<DroppedEventCounter.DropType, Integer> droppedEventCounts = droppedEventCounter.getCounts();

                final List<T> toUpload;
                if (droppedEventCounts != null) {
                    toUpload = new ArrayList<>(todo);
                    // The extra event can make the upload BATCH_SIZE + 1 items long. sendCount is
                    // the number of real events.
                    T droppedEventsEvent = droppedEventsFactory.createDroppedEventsEvent(droppedEventCounts, todo.size());
                    toUpload.add(droppedEventsEvent);
                } else {
                    toUpload = todo;
                }

                // Decided before uploading. A short batch means the queue has been drained.
                uploadSuccess = todo.size() < EventStore.BATCH_SIZE;

                // The processor is now free to decide whether it should fail or retry the job.
                // It's the implementing class's job to provide safe behaviour guarantees.
                EventBatchUploader.Result result;
                try {
                    result = batchUploader.upload(toUpload);
                } catch (RuntimeException e) {
                    // Unexpected exceptions are treated as failures, so the batch is dropped.
                    logger.report(e);
                    result = EventBatchUploader.Result.FAILURE;
                }

                switch (result) {
                    // Deliberately falls through to FAILURE so that successful items are also
                    // removed.
                    case SUCCESS:
                        //If successful upload in this onRunJob, we must reset the dropped events
                        if (droppedEventCounts != null) {
                            // On FAILURE the counts are kept and reported again with a later
                            // batch.
                            droppedEventCounter.remove(droppedEventCounts);
                        }
                    case FAILURE:
                        // Always dequeue on failures because SOMETHING went wrong, and we don't want to retry
                        // unless the uploader says it should be retried.
                        queue.remove(todo.size());
                        break;
                    default:
                        // RETRY leaves the items and the dropped counts in place for the
                        // rescheduled job.
                        return Job.Result.RESCHEDULE;
                }
            }
            return Job.Result.SUCCESS;
        }
    }
}
