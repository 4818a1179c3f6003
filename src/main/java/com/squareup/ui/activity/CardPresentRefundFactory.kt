/*
 * Supplies a CardPresentRefund for a given MortarScope. NoCardPresentRefundFactory is an
 * injectable variant that forwards each call to a delegate built by
 * allMethodsThrowUnsupportedOperation for this interface.
 */
package com.squareup.ui.activity

import com.squareup.util.allMethodsThrowUnsupportedOperation
import javax.inject.Inject
import shadow.mortar.MortarScope

interface CardPresentRefundFactory {
  fun cardPresentRefund(scope: MortarScope): CardPresentRefund

  class NoCardPresentRefundFactory @Inject constructor() : CardPresentRefundFactory {
    private val delegate =
      allMethodsThrowUnsupportedOperation(CardPresentRefundFactory::class.java, null)
    override fun cardPresentRefund(scope: MortarScope) = delegate.cardPresentRefund(scope)
  }
}
