package com.squareup.eventstream;

import java.io.File;
import java.io.IOException;

import shadow.com.squareup.tape.FileObjectQueue;

/**
 * Creates a queue for an event type.
 */
class QueueFactory<T> {
    private final File file;
    private final FileObjectQueue.Converter<T> converter;

    QueueFactory(File file, FileObjectQueue.Converter<T> converter) {
        this.file = file;
        this.converter = converter;
    }

    /**
     * Creates the queue file from disk.
     */
    FileObjectQueue<T> create() throws IOException {
        return new FileObjectQueue<>(file, converter);
    }

    /**
     * Recreates the queue after a failure to load it.
     */
    FileObjectQueue<T> recreate(Throwable exception) {
        // Discards every stored event. A failed delete is not checked.
        file.delete();
        try {
            return new FileObjectQueue<>(file, converter);
        } catch (IOException e) {
            // The cause is the original failure, not the IOException from recreating.
            throw new IllegalStateException("IOException when trying to recreate queue file " + file, exception);
        }
    }

    long queueFileLength() {
        // File.length() returns 0 when the file does not exist.
        return file.length();
    }
}
