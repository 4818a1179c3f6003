package com.squareup.checkout

/** The items of an order, in the order they were added. Immutable; changes go through [Builder]. */
class Cart private constructor(
  val items: List<CartItem>
) {
  fun buildUpon(): Builder = Builder(items)

  class Builder(items: List<CartItem> = emptyList()) {
    private val items: MutableList<CartItem> = items.toMutableList()

    /** The items as they stand now. */
    val currentItems: List<CartItem> get() = items.toList()

    fun addItem(item: CartItem): Builder = apply { items.add(item) }

    fun addItem(index: Int, item: CartItem): Builder = apply { items.add(index, item) }

    fun setItem(index: Int, item: CartItem): Builder = apply { items[index] = item }

    /** Rebuilds the item at [index] with [change] applied to a builder of it. */
    fun replaceItem(index: Int, change: (CartItem.Builder) -> CartItem.Builder): Builder = apply {
      items[index] = change(items[index].buildUpon()).build()
    }

    fun build(): Cart = Cart(items.toList())
  }
}
