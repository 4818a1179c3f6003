package com.squareup.clientactiontranslation

import com.squareup.protos.client.ClientAction

/**
 * Translates client actions into URLs (or marks the client action as unhandled).
 */
interface ClientActionTranslator {
  /**
   * Return Unhandled instead of a URL for actions this translator does not cover.
   */
  fun translate(clientAction: ClientAction): ClientActionTranslatorResponse
}
