/*
 * Declares entry points for editing discounts and for starting the item edit flow on an existing
 * item or a new one. A new item can be seeded with a category, with an abbreviation, name and
 * amount, or with a SKU. NoEditItemGateway sends every call to a delegate built from this
 * interface and a message string. What each entry point does there therefore comes only from that
 * delegate.
 */
package com.squareup.ui.items

import com.squareup.api.items.Item
import com.squareup.util.Objects
import javax.inject.Inject

interface EditItemGateway {
  fun startEditDiscount(id: String)
  fun startEditItemFlow(
    itemId: String,
    type: Item.Type,
    imageUrl: String?
  )

  fun startEditNewItemFlow(type: Item.Type)
  fun startEditNewItemFlowInCategory(
    type: Item.Type,
    categoryId: String?,
    categoryName: String?
  )

  fun startEditNewItemFlowWithNameAndAmount(
    itemAbbreviation: String,
    itemName: String,
    itemAmount: Long
  )

  fun startEditNewItemFlowWithSku(sku: String)
  fun startNewDiscount()

  /**
   * Gateway for scopes without access to the Edit Item Flow; every call throws
   * UnsupportedOperationException.
   */
  class NoEditItemGateway @Inject constructor() : EditItemGateway {
    // Built once for each instance from EditItemGateway's class object, so every interface method
    // the overrides forward to exists on it.
    private val delegate = Objects.allMethodsThrowUnsupportedOperation(
        EditItemGateway::class.java, "Has no access to the Edit Item Flow"
    )

    // Each override passes its arguments through unchanged and returns what the delegate returns.
    // Because this class is not abstract, adding a method to the interface needs a matching
    // forwarding override here.
    override fun startEditDiscount(id: String) = delegate.startEditDiscount(id)

    override fun startEditItemFlow(
      itemId: String,
      type: Item.Type,
      imageUrl: String?
    ) = delegate.startEditItemFlow(itemId, type, imageUrl)

    override fun startEditNewItemFlow(type: Item.Type) = delegate.startEditNewItemFlow(type)

    override fun startEditNewItemFlowInCategory(
      type: Item.Type,
      categoryId: String?,
      categoryName: String?
    ) = delegate.startEditNewItemFlowInCategory(type, categoryId, categoryName)

    override fun startEditNewItemFlowWithNameAndAmount(
      itemAbbreviation: String,
      itemName: String,
      itemAmount: Long
    ) = delegate.startEditNewItemFlowWithNameAndAmount(itemAbbreviation, itemName, itemAmount)

    override fun startEditNewItemFlowWithSku(sku: String) = delegate.startEditNewItemFlowWithSku(sku)

    override fun startNewDiscount() = delegate.startNewDiscount()
  }
}
