package com.squareup.clientactiontranslation

import com.squareup.protos.client.ClientAction

import javax.inject.Inject

/**
 * No-op implementation of [ClientActionTranslationDispatcher].
 *
 * Use this implementation if the component does not need to support client action translation.
 */
class NoClientActionTranslationDispatcher @Inject constructor() :
  ClientActionTranslationDispatcher {
  /**
   * canHandleInternally is always false here, so callers that check it first never reach this
   * throw.
   */
  override fun handle(clientAction: ClientAction?): Boolean {
    throw UnsupportedOperationException("Client Action translation unsupported")
  }

  override fun canHandleInternally(clientAction: ClientAction?): Boolean = false
}
