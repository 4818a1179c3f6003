package com.squareup.checkout

import com.squareup.protos.client.bills.ApplicationScope
import com.squareup.protos.client.bills.DiningOptionLineItem

/**
 * A dining option (for here, to go, ...) chosen for the cart or for one item: the id of the
 * catalog dining option, which tax rules name in their conditions, and its name. Its
 * [applicationScope] says whether it was chosen for the cart or for the item; two options with
 * the same id and name are equal whatever their scope.
 */
data class DiningOption @JvmOverloads constructor(
  val id: String,
  val name: String? = null
) {
  var applicationScope: ApplicationScope? = null
    private set

  constructor(id: String, name: String?, applicationScope: ApplicationScope?) : this(id, name) {
    this.applicationScope = applicationScope
  }

  /** This option with [applicationScope] as its scope. */
  fun copy(applicationScope: ApplicationScope): DiningOption =
    DiningOption(id, name, applicationScope)

  fun buildDiningOptionLineItem(): DiningOptionLineItem = DiningOptionLineItem.Builder()
      .backing_details(
          DiningOptionLineItem.BackingDetails.Builder()
              .dining_option_id(id)
              .name(name)
              .build()
      )
      .application_scope(applicationScope)
      .build()

  companion object {
    @JvmStatic fun of(lineItem: DiningOptionLineItem): DiningOption = DiningOption(
        lineItem.backing_details.dining_option_id,
        lineItem.backing_details.name,
        lineItem.application_scope
    )
  }
}
