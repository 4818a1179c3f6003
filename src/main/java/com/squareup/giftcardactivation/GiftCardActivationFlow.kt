package com.squareup.giftcardactivation

import com.squareup.protos.client.giftcards.GiftCard
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.util.Objects

/**
 * A [RegisterTreeKey] factory, providing [RegisterTreeKey] instances
 * to flows.
 */
interface GiftCardActivationFlow {
  fun activationScreen(): RegisterTreeKey

  /**
   * Implementations map a gift card and the caller's key to a new key; NOT_SUPPORTED throws here
   * as well.
   */
  fun checkBalanceFor(
    giftCard: GiftCard,
    parentKey: RegisterTreeKey
  ): RegisterTreeKey

  /** Every method throws [UnsupportedOperationException]. */
  object NOT_SUPPORTED : GiftCardActivationFlow by Objects.allMethodsThrowUnsupportedOperation(
      GiftCardActivationFlow::class.java, null
  )
}
