/*
 * Parses the field's text with the locale helper after every edit and forwards the result to the
 * handler. Text the helper returns null for is dropped without notifying the handler.
 */
package com.squareup.activity.refund

import android.text.Editable
import com.squareup.money.PriceLocaleHelper
import com.squareup.text.EmptyTextWatcher

/**
 * Sends edited refund amounts to the RefundItemizationEventHandler.
 */
internal class RefundAmountTextChangedListener(
  private val localeHelper: PriceLocaleHelper,
  private val handler: RefundItemizationCoordinator.RefundItemizationEventHandler
) : EmptyTextWatcher() {

  override fun afterTextChanged(editable: Editable) {
    localeHelper.extractMoney(editable.toString())?.let {
      handler.onRefundAmountChanged(it)
    }
  }
}
