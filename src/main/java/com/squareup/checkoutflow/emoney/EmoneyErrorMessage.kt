/*
 * Error cases for an e-money payment, from generic and network failures to reader, server and
 * balance messages.
 */
package com.squareup.checkoutflow.emoney

import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.protos.common.Money

sealed class EmoneyErrorMessage {
  object GenericMessage : EmoneyErrorMessage()
  object GenericNetworkErrorMessage : EmoneyErrorMessage()
  data class ReaderMessage(val tmnUIMessage: CrsTmnMessage) : EmoneyErrorMessage()
  data class ServerMessage(val genericMessage: String) : EmoneyErrorMessage()
  /**
   * The balance is nullable, so a balance message can exist without an amount.
   */
  data class CurrentBalanceMessage(
    val balance: Money?,
    val fromMiryo: Boolean = false
  ) : EmoneyErrorMessage()
}
