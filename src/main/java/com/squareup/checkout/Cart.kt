package com.squareup.checkout

import com.squareup.protos.common.CurrencyCode

/**
 * The items of an order, in the order they were added, and the order's currency. Immutable;
 * changes go through [Builder].
 */
class Cart private constructor(
  val items: List<CartItem>,
  private val currency: CurrencyCode?
) {
  /** The order's currency; throws for a cart built without one. */
  val currencyCode: CurrencyCode
    get() = checkNotNull(currency) { "Cart has no currency" }

  /** The item at [index]. */
  fun getItem(index: Int): CartItem = items[index]

  fun buildUpon(): Builder = Builder(items).currencyCode(currency)

  class Builder(items: List<CartItem> = emptyList()) {
    private val items: MutableList<CartItem> = items.toMutableList()
    private var currencyCode: CurrencyCode? = null

    fun currencyCode(currencyCode: CurrencyCode?): Builder = apply { this.currencyCode = currencyCode }

    /** The items as they stand now. */
    val currentItems: List<CartItem> get() = items.toList()

    fun addItem(item: CartItem): Builder = apply { items.add(item) }

    fun addItem(index: Int, item: CartItem): Builder = apply { items.add(index, item) }

    fun setItem(index: Int, item: CartItem): Builder = apply { items[index] = item }

    fun removeItem(index: Int): CartItem = items.removeAt(index)

    /** The items as they stand now, read-only, following later changes. */
    fun itemsView(): List<CartItem> = java.util.Collections.unmodifiableList(items)

    fun replaceItem(index: Int, item: CartItem): Builder = setItem(index, item)

    /** Rebuilds the item at [index] with [change] applied to a builder of it. */
    fun replaceItem(index: Int, change: (CartItem.Builder) -> CartItem.Builder): Builder = apply {
      items[index] = change(items[index].buildUpon()).build()
    }

    fun build(): Cart = Cart(items.toList(), currencyCode)
  }
}
