/*
 * Turns each ledger-upload push message that arrives while the Mortar scope is active into an
 * upload over that message's time range. The subscription is tied to the scope through
 * disposeOnExit, so messages stop being handled once the scope exits and onExitScope has nothing
 * to release.
 */
package com.squareup.payment.ledger

import com.squareup.pushmessages.PushMessage
import com.squareup.pushmessages.PushMessageDelegate
import javax.inject.Inject
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Responds to [PushMessage.UploadClientLedger] by uploading the requested ledger
 * with [TransactionLedgerManager].
 */
class LedgerUploaderRunner @Inject constructor(
  private val pushMessageDelegate: PushMessageDelegate,
  private val transactionLedgerManager: TransactionLedgerManager
) : Scoped {

  override fun onEnterScope(scope: MortarScope) {
    pushMessageDelegate.observe(PushMessage.UploadClientLedger::class.java)
        .subscribe(::uploadLedger)
        .disposeOnExit(scope)
  }

  override fun onExitScope() {
  }

  private fun uploadLedger(message: PushMessage.UploadClientLedger) {
    // Subscribing with no callbacks starts the upload, and nothing here waits on its result.
    transactionLedgerManager.uploadLedger(message.startTimestamp, message.endTimestamp).subscribe()
  }
}
