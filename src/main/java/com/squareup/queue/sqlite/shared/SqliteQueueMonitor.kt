package com.squareup.queue.sqlite.shared

/**
 * A sqlite queue that others may watch. Each kind of queue says what can be watched by a monitor
 * interface of its own that extends this one (for instance the pending captures' counts).
 */
interface SqliteQueueMonitor
