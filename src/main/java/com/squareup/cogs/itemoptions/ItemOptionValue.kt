/*
 * Parcelable record of one option value, keyed by its option id and its own value id. It converts
 * to a catalog value through a builder, or to an OptionValueIdPair. Creation from a name alone
 * generates the id; another overload takes it as given.
 */
package com.squareup.cogs.itemoptions

import android.os.Parcelable
import com.squareup.shared.catalog.connectv2.models.CatalogItemOptionValue
import com.squareup.shared.catalog.engines.itemoptionassignment.OptionValueIdPair
import java.util.Locale
import java.util.UUID
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemOptionValue(
  val optionId: String,
  val valueId: String,
  val name: String
) : Parcelable {
  companion object {
    /** Creates a value with a fresh local id, prefixed with "#". */
    fun from(
      name: String,
      optionId: String
    ) =
      ItemOptionValue(optionId = optionId, valueId = "#${UUID.randomUUID()}", name = name)

    /**
     * Uses valueId unchanged; the overloads differ only in whether the id is supplied or
     * generated.
     */
    fun from(
      name: String,
      optionId: String,
      valueId: String
    ) =
      ItemOptionValue(optionId = optionId, valueId = valueId, name = name)
  }

  fun getIdPair(): OptionValueIdPair = OptionValueIdPair(
      optionId,
      valueId
  )

  /**
   * Returns the unbuilt builder, leaving room for more setters before build;
   * toCatalogItemOptionValue below builds it directly.
   */
  fun toCatalogItemOptionValueBuilder() =
      CatalogItemOptionValue.Builder()
          .setItemOptionID(optionId)
          .setId(valueId)
          .setName(name)

  fun toCatalogItemOptionValue() = toCatalogItemOptionValueBuilder().build()

  /**
   * Same trim-then-lowercase rule as ItemOption.normalizeName, so option and value names normalize
   * alike.
   */
  fun normalizedName(locale: Locale): String = name.trim().toLowerCase(locale)
}
