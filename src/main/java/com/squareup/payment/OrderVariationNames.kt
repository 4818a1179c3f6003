package com.squareup.payment

import com.squareup.checkout.OrderVariationNamer
import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions.ItemVariationDetails
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.models.CatalogItemVariation
import com.squareup.util.Res

/** The names the cart shows for an item's variations. */
object OrderVariationNames : OrderVariationNamer {
  /** The catalog variation's name, or the default item name when the seller gave it none. */
  @JvmStatic
  fun displayNameFromCatalogVariation(
    res: Res,
    catalogVariation: CatalogItemVariation
  ): String {
    val name = catalogVariation.`object`().name
    return if (name.isNullOrBlank()) res.getString(R.string.default_itemization_name) else name
  }

  /** The sold variation's name, or the default item name when the bill gives none. */
  override fun displayName(
    res: Res,
    variationDetails: ItemVariationDetails
  ): String {
    val name = variationDetails.write_only_backing_details?.item_variation?.name
    return if (name.isNullOrBlank()) res.getString(R.string.default_itemization_name) else name
  }
}
