package com.squareup.ui.buyer.storeandforward

/**
 * The flow starts in ShowingScreen, moves to RequestingPermission on accept, and returns to
 * ShowingScreen on denial.
 */
sealed class StoreAndForwardQuickEnableState {

  object ShowingScreen : StoreAndForwardQuickEnableState()

  object RequestingPermission : StoreAndForwardQuickEnableState()

  companion object {
    /**
     * Default beginning state for when workflow is called
     */
    fun start(): StoreAndForwardQuickEnableState = ShowingScreen
  }
}
