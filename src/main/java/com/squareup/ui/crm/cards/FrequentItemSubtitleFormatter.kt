/*
 * Builds a frequent item's subtitle by filling a format phrase with its category name, its
 * transaction count and a purchase word. An empty category name falls back to the uncategorized
 * label.
 */
package com.squareup.ui.crm.cards

import com.squareup.protos.client.rolodex.FrequentItem
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

class FrequentItemSubtitleFormatter(private val res: Res) {
  fun getFrequentItemText(frequentItem: FrequentItem): String {
    val categoryName = when (frequentItem.category_name.isEmpty()) {
      true -> res.getString(R.string.crm_frequent_items_uncategorized)
      else -> frequentItem.category_name
    }
    val transactionCount = frequentItem.transaction_count
    // Counts of 0 or 1 take the singular word, and only 2 or more take the plural.
    val purchaseTerminology = when (transactionCount > 1) {
      true -> res.getString(R.string.crm_frequent_items_subtitle_purchase_plural)
      else -> res.getString(R.string.crm_frequent_items_subtitle_purchase_singular)
    }
    return res.phrase(R.string.crm_frequent_items_subtitle_format)
        .put("category_name", categoryName)
        .put("transaction_count", transactionCount)
        .put("purchase_terminology", purchaseTerminology)
        .format()
        .toString()
  }
}
