package com.squareup.clientactiontranslation

/** Response type of a [ClientActionTranslator]. */
sealed class ClientActionTranslatorResponse {
  /** This response indicates that a client action was handled and the resolved URL is [url]. */
  data class Handled(val url: String) : ClientActionTranslatorResponse()

  /** This response indicates that a client action was not handled by this translator. */
  object Unhandled : ClientActionTranslatorResponse()
}
