/*
 * Maps e-money brands to string resources and reader brand ids, and builds the fixed three-brand
 * list; both mappers throw RuntimeException for any brand outside that list.
 */
package com.squareup.checkoutflow.emoney

import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R

object EmoneyBrandUtil {
  fun getDisplayNameForBrand(emoneyBrand: EmoneyBrand): Int {
    // The one brand that holds a Money value is matched by type, since each instance carries its
    // own limit; the other two are matched as single objects.
    return when (emoneyBrand) {
      is EmoneyBrand.Suica -> R.string.emoney_brand_suica
      EmoneyBrand.Id -> R.string.emoney_brand_id
      EmoneyBrand.Quicpay -> R.string.emoney_brand_quicpay
      else -> throw RuntimeException("Unknown brand $emoneyBrand")
    }
  }

  fun getBrandList(suicaMax: Money): List<EmoneyBrand> {
    return listOf(
      EmoneyBrand.Suica(suicaMax),
      EmoneyBrand.Id,
      EmoneyBrand.Quicpay
    )
  }

  fun getTmnBrandId(brand: EmoneyBrand): CrsTmnBrandId {
    return when (brand) {
      is EmoneyBrand.Suica -> CrsTmnBrandId.TMN_BRAND_ID_SUICA
      EmoneyBrand.Id -> CrsTmnBrandId.TMN_BRAND_ID_ID
      EmoneyBrand.Quicpay -> CrsTmnBrandId.TMN_BRAND_ID_QUICPAY
      else -> throw RuntimeException("Unknown brand $brand")
    }
  }
}
