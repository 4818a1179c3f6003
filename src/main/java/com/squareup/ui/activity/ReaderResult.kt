package com.squareup.ui.activity

import com.squareup.protos.client.bills.CardData
import shadow.okio.ByteString

/**
 * @param authorizationBytes bytes representing the reader authorization
 *   that may be used to generate an authorization string.
 */
data class ReaderResult(
  val success: Boolean,
  val readerType: CardData.ReaderType,
  val authorizationBytes: ByteString,
  val messageResources: CardPresentRefundMessageResources
) {
  /**
   * Factories keep fields consistent: a success always carries the reader type and bytes with
   * empty messages, and an error always carries messages with an UNKNOWN reader and empty bytes.
   */
  companion object {

    /**
     * @param authorizationByteArray bytes representing the reader authorization
     *   that may be used to generate an authorization string.
     */
    @JvmStatic fun authorizationOf(
      readerType: CardData.ReaderType,
      authorizationByteArray: ByteArray
    ) =
      ReaderResult(
          success = true,
          readerType = readerType,
          authorizationBytes = ByteString.of(*authorizationByteArray),
          messageResources = CardPresentRefundMessageResources.empty()
      )

    /**
     * Callers must test success before using readerType or authorizationBytes.
     */
    @JvmStatic fun errorOf(
      messageResources: CardPresentRefundMessageResources
    ) =
      ReaderResult(
          success = false,
          readerType = CardData.ReaderType.UNKNOWN,
          authorizationBytes = ByteString.EMPTY,
          messageResources = messageResources
      )
  }
}
