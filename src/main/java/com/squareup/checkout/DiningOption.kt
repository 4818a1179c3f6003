package com.squareup.checkout

import com.squareup.itemsorter.SortableDiningOption

/**
 * A dining option (for here, to go, ...) chosen for the cart or for one item: the id of the
 * catalog dining option, which tax rules name in their conditions, and its name. Printouts group
 * and sort items by it: the option's place in the catalog's list is not carried here, so all
 * rank alike (ordinal 0) and sort by name, then id.
 */
data class DiningOption @JvmOverloads constructor(
  override val id: String,
  private val optionName: String? = null
) : SortableDiningOption() {
  override val name: String get() = optionName.orEmpty()

  override val ordinal: Int get() = 0
}
