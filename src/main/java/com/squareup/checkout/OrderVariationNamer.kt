package com.squareup.checkout

import com.squareup.protos.client.bills.Itemization.Configuration.SelectedOptions.ItemVariationDetails
import com.squareup.util.Res

/**
 * Names the variation an itemization sold, as the cart shows it.
 */
fun interface OrderVariationNamer {
  fun displayName(res: Res, variationDetails: ItemVariationDetails): String
}
