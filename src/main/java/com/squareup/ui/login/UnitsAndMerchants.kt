package com.squareup.ui.login

import com.squareup.protos.register.api.Unit

/**
 * A list of Unit and the mapping from merchant_token to a list of Units
 *
 * @property units a list of Unit
 *
 * @property merchantTokenToUnitList A map from the merchant_token to a list of Units
 */
data class UnitsAndMerchants(
  val units: List<Unit> = listOf()
) {

  /**
   * Holds the first unit for each merchant_token, in list order.
   */
  val merchants = units
    .distinctBy { it.merchant_token }

  /**
   * Each merchant's units keep list order; no units gives an empty map.
   */
  val merchantTokenToUnitList: Map<String, List<Unit>> = units
    .groupBy {
      it.merchant_token
    }

  companion object {
    @JvmField val EMPTY = UnitsAndMerchants()
  }
}
