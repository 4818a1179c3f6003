/*
 * Immutable state and callbacks for one select-tender render; the coordinator reads the fields and
 * invokes the lambdas on clicks.
 */
package com.squareup.checkoutflow.selecttender

import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.Screen

internal data class SelectTenderScreenData(
  val amountDue: Money,
  val splitTenderEnabled: Boolean,
  val onBackPressed: (Unit) -> Unit,
  val onSplitTenderPressed: (Unit) -> Unit
) {
  companion object {
    /**
     * Identifies this screen type; createSelectTenderScreen tags screens with it.
     */
    val KEY = Screen.Key<SelectTenderScreenData, Unit>(this)
  }
}
