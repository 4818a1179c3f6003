/*
 * Pairs client and server ids; construction fails unless at least one is non-blank.
 */
package com.squareup.transactionhistory

data class TransactionIds(
    val clientId: String = EMPTY_ID,
    val serverId: String = EMPTY_ID
) {
  init {
    requireAtLeastOneNonBlank(clientId, serverId)
  }
}
