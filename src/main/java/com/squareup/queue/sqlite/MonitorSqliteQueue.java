package com.squareup.queue.sqlite;

import com.squareup.queue.sqlite.shared.SqliteQueueMonitor;

/** A queue with a sqlite half that others may watch. */
public interface MonitorSqliteQueue {
  SqliteQueueMonitor getSqliteQueueMonitor();
}
