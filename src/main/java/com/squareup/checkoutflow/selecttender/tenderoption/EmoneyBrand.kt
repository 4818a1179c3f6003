/*
 * Models e-money brands, each deciding whether it can accept a given payment amount.
 */
package com.squareup.checkoutflow.selecttender.tenderoption

import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money

sealed class EmoneyBrand {
  abstract fun enabled(amount: Money): Boolean

  object Id : EmoneyBrand() {
    override fun enabled(amount: Money) = true
  }

  object Quicpay : EmoneyBrand() {
    override fun enabled(amount: Money) = true
  }

  data class Suica(private val maxAmount: Money) : EmoneyBrand() {
    /**
     * Enabled only when the amount is at most maxAmount; with a limit of 100, 100 passes and 101
     * fails.
     */
    override fun enabled(amount: Money) = MoneyMath.greaterThanOrEqualTo(maxAmount, amount)
  }
}
