package com.squareup.configure.item

/**
 * Holds the row view of an item option value within its group.
 */
internal data class ItemOptionsValueRowIndex(
  val ordinalInGroup: Int,
  val itemOptionSetToken: String,
  val row: ConfigureItemCheckableRow
)
