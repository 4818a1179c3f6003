/*
 * Exposes MoneyMath.isPositive as a Kotlin extension property on Money.
 */
@file:JvmName("MoneyExtensionsKt")

package com.squareup.money

import com.squareup.protos.common.Money

val Money.isPositive: Boolean get() = MoneyMath.isPositive(this)
