/*
 * Declares a factory for Android DigitsKeyListener instances chosen by a unit suffix.
 */
package com.squareup.money

import android.text.method.DigitsKeyListener

interface MoneyDigitsKeyListenerFactory {
  fun getDigitsKeyListener(unitSuffix: String): DigitsKeyListener
}
