package com.squareup.checkout

import com.squareup.itemsorter.SortableDiningOption
import com.squareup.protos.client.bills.ApplicationScope
import com.squareup.protos.client.bills.DiningOptionLineItem
import com.squareup.shared.catalog.models.CatalogDiningOption

/**
 * A dining option (for here, to go, ...) chosen for the cart or for one item: the id of the
 * catalog dining option, which tax rules name in their conditions, with its name and its place
 * (ordinal) in the catalog's list, by which printouts group and sort items. Its
 * [applicationScope] says whether it was chosen for the cart or for the item; two options with
 * the same id, name and ordinal are equal whatever their scope.
 */
data class DiningOption(
  override val id: String,
  override val name: String,
  override val ordinal: Int
) : SortableDiningOption() {
  var applicationScope: ApplicationScope? = null
    private set

  constructor(
    id: String,
    name: String,
    ordinal: Int,
    applicationScope: ApplicationScope?
  ) : this(id, name, ordinal) {
    this.applicationScope = applicationScope
  }

  /** This option with [applicationScope] as its scope. */
  fun copy(applicationScope: ApplicationScope): DiningOption =
    DiningOption(id, name, ordinal, applicationScope)

  fun buildDiningOptionLineItem(): DiningOptionLineItem = DiningOptionLineItem.Builder()
      .backing_details(
          DiningOptionLineItem.BackingDetails.Builder()
              .dining_option_id(id)
              .name(name)
              .ordinal(ordinal)
              .build()
      )
      .application_scope(applicationScope)
      .build()

  companion object {
    /** The option a line item names; a missing name reads as empty and a missing ordinal as 0. */
    @JvmStatic fun of(lineItem: DiningOptionLineItem): DiningOption = DiningOption(
        lineItem.backing_details.dining_option_id,
        lineItem.backing_details.name.orEmpty(),
        lineItem.backing_details.ordinal ?: 0,
        lineItem.application_scope
    )

    /** The catalog's dining options, in the catalog's order, with no scope. */
    @JvmStatic fun diningOptionsFrom(options: List<CatalogDiningOption>): List<DiningOption> =
      options.map { DiningOption(it.id, it.name, it.ordinal) }
  }
}
