package com.squareup.eventstream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import shadow.com.squareup.tape.FileException;
import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.ObjectQueue;

/**
 * Internal class for enqueuing events to be sent.
 */
class EventQueue<T> {
    /**
     * Maximum byte size of the queue file on disk.
     */
    static final int MAX_BYTE_SIZE = 256 * 1024;
    /**
     * Maximum number of elements allowed for a queue file
     */
    static final int MAX_ITEM_COUNT = 5000;

    private final EventStreamLog logger;
    private final ExecutorService queueExecutor;
    private final QueueFactory<T> queueFactory;
    private final DroppedEventCounter droppedEventCounter;

    // Counted to ensure that spamming log() can't overload the EventQueue past the max item count.
    private final AtomicInteger size = new AtomicInteger();
    /**
     * Only touched on the queue thread. volatile makes the reference set by the constructor task
     * visible.
     */
    private volatile FileObjectQueue<T> queue;

    EventQueue(QueueFactory<T> queueFactory, EventStreamLog logger, ExecutorService queueExecutor, DroppedEventCounter droppedEventCounter) {
        this.queueFactory = queueFactory;
        this.logger = logger;
        this.queueExecutor = queueExecutor;
        this.droppedEventCounter = droppedEventCounter;
        try {
            // Blocks the constructor until the file is open. It seeds size with the items already
            // on disk, so the item limit counts events kept across restarts.
            size.set(queueExecutor.submit(() -> {
                try {
                    queue = queueFactory.create();
                } catch (IOException exception) {
                    // recreate() deletes the file, so any stored events are lost, yet this counts
                    // as a single drop.
                    droppedEventCounter.add(1, DroppedEventCounter.DropType.QUEUE_CREATION_FAILURE);
                    logger.report(exception);
                    queue = queueFactory.recreate(exception);
                }
                return queue.size();
            }).get());
        } catch (Exception e) {
            // Also covers recreate() failing and the wait being interrupted.
            throw new IllegalStateException("Could not create queue", e);
        }
    }

    void shutdown() {
        // Queued behind pending adds and removes. After shutdown() the executor rejects new tasks.
        queueExecutor.submit(() -> queue.close());
        queueExecutor.shutdown();
    }

    // TODO: thread safe or document that it is not
    int size() {
        return size.get();
    }

    /**
     * Returns up to n items from this queue. If the queue contains <= n items, returns a list
     * containing all queued items. If the queue is empty, returns an empty list. This will block
     * until completion.
     *
     * @throws RuntimeException if the queue could not be read or recreated.
     */
    List<T> peekBlocking(final int n) {
        List<T> result;
        try {
            result = queueExecutor.<List<T>>submit(() -> {
                try {
                    // On FileException the file is recreated and an empty list is returned, so the
                    // caller sees no items.
                    return peek(queue, n);
                } catch (FileException e) {
                    handleQueueFailure(e);
                }
                return Collections.emptyList();
            }).get();
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Unexpected exception", e);
        }
        return result;
    }

    /**
     * The first n entries of the queue, left in it. Tape 1.x has no peek(n): it hands out the
     * stored entries only through setListener, which calls onAdd once for each of them.
     */
    private static <T> List<T> peek(FileObjectQueue<T> queue, final int n) {
        final List<T> result = new ArrayList<>();
        queue.setListener(new ObjectQueue.Listener<T>() {
            @Override public void onAdd(ObjectQueue<T> objectQueue, T entry) {
                if (result.size() < n) {
                    result.add(entry);
                }
            }

            @Override public void onRemove(ObjectQueue<T> objectQueue) {
            }
        });
        queue.setListener(null);
        return result;
    }

    /**
     * Asynchronously adds an item to the queue, ignoring if this would exceed queue capacity constraints.
     */
    void add(final T t) {
        queueExecutor.execute(() -> addFromQueueThread(t));
    }

    /**
     * Synchronously adds an item to the queue, ignoring if this would exceed queue capacity constraints.
     * This method should only be used immediately before application termination.
     */
    void addBlocking(final T t) {
        try {
            // Waits for the write. Every exception is swallowed, including rejection after
            // shutdown.
            queueExecutor.submit(() -> {
                addFromQueueThread(t);
                return null;
            }).get();
        } catch (Exception e) {
            // Failures are ignored.
        }
    }

    /**
     * Adds the given item - must be called from the queue thread.
     */
    private void addFromQueueThread(T t) {
        // If the file crosses the MAX_BYTE_SIZE limit, call off the dogs!
        if (queueFactory.queueFileLength() > MAX_BYTE_SIZE) {
            droppedEventCounter.add(1, DroppedEventCounter.DropType.MAX_BYTES);
            return;
        }

        // Stops at 5000 items. The check and the increment both happen on the queue thread.
        if (size() >= MAX_ITEM_COUNT) {
            droppedEventCounter.add(1, DroppedEventCounter.DropType.MAX_ITEMS);
            return;
        }

        // Accept the risk that in an extreme circumstance, the queue may overflow a bit
        try {
            queue.add(t);
            size.incrementAndGet();
        } catch (FileException exception) {
            // This is highly improbable, but resilience in the face of queue failure is necessary.
            handleQueueFailure(exception);
            // Retried once on the fresh file. A second FileException escapes the task.
            queue.add(t);
            size.incrementAndGet();
        }
    }

    /**
     * Remove the next n items of the queue.
     * <p/>
     * May be called from multiple threads. All calls to remove() MUST be backed by a
     * previous call to peekBlocking().
     */
    void remove(final int n) {
        // Stops at the first failure. After recreation the queue is empty, so the remaining count
        // no longer applies.
        queueExecutor.execute(() -> {
            int removed = 0;
            while (removed < n) {
                try {
                    queue.remove();
                    size.decrementAndGet();
                    removed += 1;
                } catch (FileException e) {
                    handleQueueFailure(e);
                    break;
                }
            }
        });
    }

    private void handleQueueFailure(FileException exception) throws IllegalStateException {
        // Assume the queue file is corrupt: count its events as dropped, wipe the whole file and
        // start again. The user's phone will still be functional.
        droppedEventCounter.add(size.get(), DroppedEventCounter.DropType.QUEUE_FAILURE);
        logger.report(exception);
        size.set(0);
        queue.close();
        queue = queueFactory.recreate(exception);
    }
}
