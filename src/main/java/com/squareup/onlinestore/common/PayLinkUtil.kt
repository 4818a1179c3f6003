package com.squareup.onlinestore.common

import com.squareup.money.MoneyMath
import com.squareup.money.of
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money

object PayLinkUtil {

  /** Maximum length of a pay link name, in characters. */
  private const val MAX_PAY_LINK_NAME_LEN: Int = 255

  /** Minimum price of a pay link, in the smallest currency denomination (cents) */
  private const val MIN_PAY_LINK_PRICE: Long = 100

  /** Maximum price of a pay link, in the smallest currency denomination (cents) */
  private const val MAX_PAY_LINK_PRICE: Long = 500000

  /** Returns true if the [name] exceeds the pay link name length limit. False, if otherwise. */
  fun nameExceedsCharCountLimit(name: String): Boolean {
    // A name of exactly 255 is allowed. Length counts UTF-16 units, so an emoji uses two.
    return name.length > MAX_PAY_LINK_NAME_LEN
  }

  /** Returns true if the [amount] of money of the pay link is in range. */
  fun isAmountInRange(amount: Money): Boolean {
    // Both limits are built in the amount's own currency, so 100 to 500000 smallest units apply to
    // every currency, e.g. 1.00 to 5,000.00 USD.
    return MoneyMath.inRange(
        amount,
        minPrice(amount.currency_code),
        maxPrice(amount.currency_code)
    )
  }

  /** Returns the minimum price of a pay link in the indicated [currencyCode]. */
  fun minPrice(currencyCode: CurrencyCode): Money = of(currencyCode, MIN_PAY_LINK_PRICE)

  /** Returns the maximum price of a pay link in the indicated [currencyCode]. */
  fun maxPrice(currencyCode: CurrencyCode): Money = of(currencyCode, MAX_PAY_LINK_PRICE)
}
