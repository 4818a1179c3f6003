/*
 * Supplies a comparator that orders cart items by creation date, then name, then voided items
 * first, checking each key only on a tie.
 */
package com.squareup.payment

import com.squareup.checkout.CartItem
import java.util.Comparator
import java.util.Date
import kotlin.jvm.JvmField

/**
 *
 * An util object for provide [CartItem] sort.<br></br>
 * Sorting rules:<br></br>
 * First by created date.Ascending order<br></br>
 * Second by item name.Ascending order<br></br>
 * Last By item status.Voided first<br></br>
 */
class DefaultCartSort {
  companion object {
    @JvmField
    val Comparator: Comparator<CartItem> =
      java.util.Comparator<CartItem> { lhs, rhs ->
        sortCompare(
          lhs.createdAt, lhs.itemName, lhs.isVoided, rhs.createdAt, rhs.itemName, rhs.isVoided
        )
      }

    private fun sortCompare(
      lhsDate: Date?,
      lhsName: String?,
      lhsVoided: Boolean,
      rhsDate: Date?,
      rhsName: String?,
      rhsVoided: Boolean
    ): Int {
      var result = 0
      // A dated left item compared with an undated right one gives 1; an undated left item keeps
      // zero and falls through to the name.
      if (lhsDate != null) {
        if (rhsDate != null) {
          result = lhsDate.compareTo(rhsDate)
        } else {
          result = 1
        }
      }
      if (result == 0 && lhsName != null) {
        if (rhsName != null) {
          result = lhsName.compareTo(rhsName)
        } else {
          result = 1
        }
      }
      // Reached only when everything so far ties; a voided left item against an unvoided right one
      // gives -1, so voided items come first.
      if (result == 0 && lhsVoided != rhsVoided) {
        result = if (lhsVoided) -1 else 1
      }
      return result
    }
  }
}
