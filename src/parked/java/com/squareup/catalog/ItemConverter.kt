/*
 * Converts an Item into a catalog ITEM object by setting attributes on a CatalogObjectBuilder, and
 * can reapply item options to an existing builder. The config passed to get decides whether item
 * options are written at all, and the no-argument get always enables them. Item options occupy six
 * fixed slots, ITEM_OPTION_0 through ITEM_OPTION_5, which are filled in order.
 */
package com.squareup.catalog

import androidx.annotation.VisibleForTesting
import com.squareup.api.items.Item
import kotlin.jvm.JvmStatic
import squareup.items.merchant.CatalogObject
import squareup.items.merchant.CatalogObjectType

class ItemConverter private constructor(
  private val config: ItemConverterConfig
) : CatalogObjectConverter<Item> {

  interface ItemConverterConfig {
    fun canApplyItemOptions(): Boolean
  }

  companion object {
    @VisibleForTesting
    @JvmStatic
    fun get(): ItemConverter {
      return get(@Suppress("ktlint:experimental:spacing-between-declarations-with-comments")
      object : ItemConverterConfig {
          override fun canApplyItemOptions(): Boolean {
            return true
          }
        })
    }

    @JvmStatic
    fun get(
      config: ItemConverterConfig
    ): ItemConverter {
      return ItemConverter(config)
    }
  }

  override fun createCatalogObject(
    item: Item,
    temporaryToken: String,
    enabledUnitTokens: List<String>,
    parentId: String?
  ): CatalogObject? {
    // New objects need a temporary token that begins with '#'; any other token throws
    // IllegalArgumentException before anything is built.
    require(temporaryToken.startsWith("#")) { "The temporaryToken has to start with '#'." }
    val builder = CatalogObjectBuilder(
        CatalogObject.Builder()
            .type(CatalogObjectType.ITEM)
            .token(temporaryToken)
            .build()
    )
    // COGS_ENABLED is set to false globally and overridden to true for each listed unit token, so
    // with units A and B only those two units see it enabled; an empty list leaves it false
    // everywhere.
    builder.setGlobalValue(CatalogAttributeDefinition.COGS_ENABLED, false)
    enabledUnitTokens.forEach { token ->
      builder.setUnitOverride(CatalogAttributeDefinition.COGS_ENABLED, token, true)
    }
    builder.setGlobalValue(CatalogAttributeDefinition.ITEM_TYPE, item.type)
    // The name is asserted non-null, so an Item without a name throws NullPointerException here.
    builder.setGlobalValue(CatalogAttributeDefinition.NAME, item.name!!)
    if (config.canApplyItemOptions()) {
      setItemOptions(builder, item)
    }
    return builder.build()
  }

  /**
   * Only item options are touched on update and unitToken is not used; with options disabled, the
   * builder is built unchanged.
   */
  override fun updateCatalogObject(
    item: Item,
    builder: CatalogObjectBuilder,
    unitToken: String?
  ): CatalogObject? {
    if (config.canApplyItemOptions()) {
      setItemOptions(builder, item)
    }
    return builder.build()
  }

  /**
   * Clears all six option slots, then writes the item's option ids into the slots in list order,
   * so options dropped from the item do not survive in the builder; a null item_options leaves
   * every slot cleared.
   */
  private fun setItemOptions(
    builder: CatalogObjectBuilder,
    item: Item
  ): CatalogObjectBuilder {
    // clear existing item options
    getOptionAttributeDefs().forEach { attribute ->
      builder.setGlobalValue(attribute, null)
    }

    // set new item options
    if (item.item_options != null) {
      val optionAttributeIterator = getOptionAttributeDefs().iterator()
      // More than six options throws IllegalArgumentException on the seventh, after the first six
      // slots have already been written to the builder.
      item.item_options.forEach { opt ->
        require(optionAttributeIterator.hasNext()) {
          "The item has more item options than it should be allowed to have."
        }
        val nextOption = optionAttributeIterator.next()
        builder.setGlobalValue(nextOption, opt.item_option_id)
      }
    }
    return builder
  }

  private fun getOptionAttributeDefs(): List<CatalogAttributeDefinition<String>> {
    return listOf(
        CatalogAttributeDefinition.ITEM_OPTION_0,
        CatalogAttributeDefinition.ITEM_OPTION_1,
        CatalogAttributeDefinition.ITEM_OPTION_2,
        CatalogAttributeDefinition.ITEM_OPTION_3,
        CatalogAttributeDefinition.ITEM_OPTION_4,
        CatalogAttributeDefinition.ITEM_OPTION_5
    )
  }
}
