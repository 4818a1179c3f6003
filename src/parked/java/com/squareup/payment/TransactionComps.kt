/*
 * Comps and uncomps items of the injected Transaction's order, gated by the comp setting. Each
 * single-item method first checks voidCompSettings.isCompEnabled and throws IllegalStateException
 * when it is off. It then changes the order and calls postItemsChanged(true). The all-items
 * methods walk transaction.items by index and call the single-item method for each eligible item,
 * so the checks and the change posting repeat for every item.
 */
package com.squareup.payment

import com.squareup.checkout.CartItem
import com.squareup.permissions.EmployeeManagement
import com.squareup.protos.client.Employee
import com.squareup.shared.catalog.models.CatalogDiscount
import com.squareup.tickets.voidcomp.VoidCompSettings
import com.squareup.util.Res
import javax.inject.Inject

/**
 * Comp-related operations on a [Transaction].
 */
class TransactionComps @Inject constructor(
  private val employeeManagement: EmployeeManagement,
  private val res: Res,
  private val transaction: Transaction,
  private val voidCompSettings: VoidCompSettings
) {
  /**
   * Comps an item out of the sale.
   */
  fun compItem(index: Int, compDiscount: CatalogDiscount, orderItem: CartItem?, employee: Employee?) {
    check(voidCompSettings.isCompEnabled) { "Comping is disabled." }
    check(compDiscount.isComp) { "Attempting to comp all items with $compDiscount" }
    transaction.order.compItem(index, employee, compDiscount, orderItem)
    transaction.postItemsChanged(true)
  }

  /**
   * Comps all items of the sale that can be comped.
   */
  fun compAllItems(compReason: CatalogDiscount, authorizingEmployee: Employee?) {
    check(voidCompSettings.isCompEnabled) { "Comping is disabled." }
    check(compReason.isComp) { "Attempting to comp all items with $compReason" }

    val items = transaction.items
    for (i in items.indices) {
      val item = items[i]
      if (item.canBeComped()) {
        compItem(i, compReason, item, authorizingEmployee)
      }
    }
  }

  fun uncompItem(index: Int) {
    check(voidCompSettings.isCompEnabled) { "Uncomping is disabled." }
    // Records the current employee from employeeManagement as the one uncomping, rather than
    // taking one from the caller.
    transaction.order.uncompItem(
        index,
        employeeManagement.currentEmployeeInfo.createEmployeeProto(res)
    )
    transaction.postItemsChanged(true)
  }

  /**
   * Uncomps all comped items.
   */
  fun uncompAllCompedItems() {
    // This method has no setting check of its own. With no uncompable items it returns quietly
    // even when comping is disabled.
    val items = transaction.items
    for (i in items.indices) {
      if (items[i].canBeUncomped()) {
        uncompItem(i)
      }
    }
  }
}
