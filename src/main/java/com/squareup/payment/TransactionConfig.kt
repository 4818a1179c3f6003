/*
 * Bundles the settings for one transaction into an immutable value, with a mutable Builder for
 * assembling it step by step. Each Builder setter writes one field and returns the same Builder,
 * so calls can be chained. build() then copies the current field values into a new
 * TransactionConfig. A field whose setter is never called keeps the Builder's default, and the
 * Builder can still be used after build().
 */
package com.squareup.payment

import com.squareup.settings.server.TipSettings

data class TransactionConfig(
  /** The amount the buyer is paying. */
  val amount: Long,
  val note: String?,
  val receiptScreenStrategy: Transaction.ReceiptScreenStrategy,
  val tipSettings: TipSettings?,
  val apiClientId: String,
  val skipSignature: Boolean,
  val delayCapture: Boolean,
  val clearTaxes: Boolean
) {
  class Builder {
    var amount: Long = 0
    var note: String? = null
    var receiptScreenStrategy: Transaction.ReceiptScreenStrategy =
      Transaction.ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN
    var tipSettings: TipSettings? = null
    /**
     * Used as apiClientId when apiClientId() is never called, so every built config carries a
     * non-null value.
     */
    var apiClientId = "NO_CLIENT_ID"
    var skipSignature: Boolean = false
    var delayCapture: Boolean = false
    var clearTaxes: Boolean = false

    fun amount(amount: Long): Builder {
      this.amount = amount
      return this
    }

    fun note(note: String?): Builder {
      this.note = note
      return this
    }

    fun receiptScreenStrategy(receiptScreenStrategy: Transaction.ReceiptScreenStrategy): Builder {
      this.receiptScreenStrategy = receiptScreenStrategy
      return this
    }

    fun tipSettings(tipSettings: TipSettings?): Builder {
      this.tipSettings = tipSettings
      return this
    }

    fun apiClientId(apiClientId: String): Builder {
      this.apiClientId = apiClientId
      return this
    }

    fun skipSignature(skipSignature: Boolean): Builder {
      this.skipSignature = skipSignature
      return this
    }

    fun delayCapture(delayCapture: Boolean): Builder {
      this.delayCapture = delayCapture
      return this
    }

    fun clearTaxes(clearTaxes: Boolean): Builder {
      this.clearTaxes = clearTaxes
      return this
    }

    /**
     * Later setter calls change only the Builder, not configs that were already built.
     */
    fun build(): TransactionConfig {
      return TransactionConfig(
          amount,
          note,
          receiptScreenStrategy,
          tipSettings,
          apiClientId,
          skipSignature,
          delayCapture,
          clearTaxes
      )
    }
  }
}
