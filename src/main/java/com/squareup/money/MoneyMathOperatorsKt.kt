/*
 * Gives Money the Kotlin comparison, plus and minus operators by delegating to MoneyMath.
 */
@file:JvmName("MoneyMathOperatorsKt")

package com.squareup.money

import com.squareup.protos.common.Money

/**
 * Returns only 1, 0 or -1.
 */
operator fun Money.compareTo(money: Money): Int =
  if (MoneyMath.greaterThan(this, money)) 1 else if (MoneyMath.isEqual(this, money)) 0 else -1

operator fun Money.plus(money: Money): Money = MoneyMath.sum(this, money)

operator fun Money.minus(money: Money): Money = MoneyMath.subtract(this, money)
