/*
 * Parcelable holder for an item option and its values, turned into a catalog CatalogItemOption by
 * a builder that adds each value in list order; name comparisons go through a trim-then-lowercase
 * rule in a caller-given locale.
 */
package com.squareup.cogs.itemoptions

import android.os.Parcelable
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption
import java.util.Locale
import kotlinx.android.parcel.Parcelize

/** Holds simplified option data.  */
@Parcelize
data class ItemOption(
  val id: String,
  val name: String,
  val displayName: String,
  val allValues: List<ItemOptionValue>
) : Parcelable {
  companion object {
    /**
     * Names differing only in surrounding whitespace or case normalize alike: " Size " and "SIZE"
     * both become "size".
     */
    fun normalizeName(name: String, locale: Locale): String {
      return name.trim().toLowerCase(locale)
    }

    fun new(id: String, name: String = ""): ItemOption = ItemOption(
        id = id,
        name = name,
        displayName = "",
        allValues = listOf()
    )
  }

  fun normalizedName(locale: Locale): String = normalizeName(name, locale)

  /**
   * Values are added inside apply, so the built option keeps allValues' order.
   */
  fun toCatalogItemOption(): CatalogItemOption =
      CatalogItemOption.Builder()
          .setId(id)
          .setName(name)
          .setDisplayName(displayName)
          .apply { this@ItemOption.allValues.forEach { addValue(it.toCatalogItemOptionValue()) } }
          .build()
}
