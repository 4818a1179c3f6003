@file:JvmName("MoneyExtractorKt")

package com.squareup.money

import com.squareup.protos.common.Money

/**
 * @return the money in [text] or throws [IllegalArgumentException].
 */
fun MoneyExtractor.requireMoney(text: CharSequence): Money =
    requireNotNull(extractMoney(text)) { "Expected to contain valid money string: \"$text\"" }
