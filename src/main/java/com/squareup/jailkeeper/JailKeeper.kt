package com.squareup.jailkeeper

import com.squareup.container.ContainerTreeKey

/**
 * Manages the workflow behind locking and unlocking the app.
 */
interface JailKeeper {
  /**
   * Enumeration of [JailKeeper]'s various states.
   */
  enum class State {
    /** Initial state, before any other state is known. */
    UNKNOWN,

    /**
     * Distinct from SYNCING, which alone is documented as a foregroundSync in progress.
     */
    INITIALIZING,

    /** [foregroundSync] is in progress. */
    SYNCING,

    /**
     * One of the values foregroundSync may return, so callers must handle it.
     */
    READY,

    FAILED;
  }

  /**
   * The current state.
   */
  fun getState(): State

  /** The screen shown while the app is locked. */
  val jailScreen: ContainerTreeKey

  /**
   * Runs a sync in the foreground and returns the resulting [State].
   */
  fun foregroundSync(): State

  /**
   * Runs a sync in the background.
   */
  fun backgroundSync()
}
