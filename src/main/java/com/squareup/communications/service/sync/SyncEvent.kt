package com.squareup.communications.service.sync

/** Why the messages are fetched again: a push said so, the polling timer fired, or a first fetch. */
sealed class SyncEvent {
  object Push : SyncEvent()
  object Poll : SyncEvent()
  object Manual : SyncEvent()
}
