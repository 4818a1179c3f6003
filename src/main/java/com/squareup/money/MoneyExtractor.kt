/*
 * Declares parsing of text into Money, with a nullable result for text that holds none.
 */
package com.squareup.money

import com.squareup.protos.common.Money

interface MoneyExtractor {
  fun extractMoney(text: CharSequence): Money?
}
