package com.squareup.checkout

import com.squareup.itemsorter.SortableDiningOption

/**
 * A dining option (for here, to go, ...) chosen for the cart or for one item: the id of the
 * catalog dining option, which tax rules name in their conditions, with its name and its place
 * (ordinal) in the catalog's list, by which printouts group and sort items.
 */
data class DiningOption(
  override val id: String,
  override val name: String,
  override val ordinal: Int
) : SortableDiningOption()
