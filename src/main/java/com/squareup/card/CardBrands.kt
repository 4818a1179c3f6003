/*
 * Converts between app and bills card brands by a linear search of CardBrandMapping, and turns a
 * bills brand into its display name through the app brand's resources.
 */
@file:JvmName("CardBrands")

package com.squareup.card

import android.content.res.Resources
import com.squareup.protos.client.bills.CardTender
import com.squareup.text.CardBrandResources
import com.squareup.util.Res
import shadow.com.squareup.Card.Brand as CardBrand

fun CardBrand?.toBillsBrand(): CardTender.Card.Brand {
  // A null receiver or an unlisted brand matches no entry, so the result is UNKNOWN_BRAND.
  val mapping = CardBrandMapping.values().find { it.cardBrand == this }

  return mapping?.billsBrand ?: CardTender.Card.Brand.UNKNOWN_BRAND
}

fun CardTender.Card.Brand?.toCardBrand(): CardBrand {
  val mapping = CardBrandMapping.values().find { it.billsBrand == this }

  return mapping?.cardBrand ?: CardBrand.UNKNOWN
}

/**
 * Returns the display name of this brand.
 */
fun CardTender.Card.Brand?.toCharSequence(res: Resources): CharSequence {
  // Goes through toCardBrand, so a null or unmapped brand shows the name of the UNKNOWN brand.
  return res.getText(CardBrandResources.forBrand(toCardBrand()).brandNameId)
}

fun CardTender.Card.Brand?.toCharSequence(res: Res): CharSequence {
  return res.getText(CardBrandResources.forBrand(toCardBrand()).brandNameId)
}
