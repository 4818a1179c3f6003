package com.squareup.clientactiontranslation

import com.squareup.protos.client.ClientAction

/**
 * Seller client action translator dispatches an action to the appropriate handler.
 * See [ClientActionTranslator] for how client actions are translated.
 */
interface ClientActionTranslationDispatcher {
  /**
   * This function returns `true` if any of the [ClientActionTranslator] detects that it can
   * handle.
   */
  fun canHandleInternally(clientAction: ClientAction?): Boolean

  /**
   * This function returns `true` if any of the [ClientActionTranslator] implementations
   * can handle [clientAction].
   */
  fun handle(clientAction: ClientAction?): Boolean
}
