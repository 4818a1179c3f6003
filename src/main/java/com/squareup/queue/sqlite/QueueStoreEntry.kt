package com.squareup.queue.sqlite

/** A row of one of the SQLite queue stores (pending captures, tasks, stored and local payments). */
interface QueueStoreEntry
