/*
 * The two top-level e-money states, saved to a snapshot as a UTF-8 name and read back by name.
 */
package com.squareup.checkoutflow.emoney

import shadow.com.squareup.workflow.Snapshot

sealed class EmoneyWorkflowState {
  object BrandSelection : EmoneyWorkflowState()
  object CheckBalance : EmoneyWorkflowState()

  /** Saved as the state's name, which [start] reads back. */
  fun toSnapshot(): Snapshot = Snapshot.of(
      when (this) {
        BrandSelection -> BRAND_SELECTION
        CheckBalance -> CHECK_BALANCE
      }
  )

  companion object {
    // These strings are the snapshot format, so renaming them stops stored snapshots from
    // restoring.
    private const val BRAND_SELECTION = "BrandSelection"
    private const val CHECK_BALANCE = "CheckBalance"

    // Reads the bytes as UTF-8 and matches them exactly; any name other than the two written by
    // toSnapshot throws.
    fun start(snapshot: Snapshot): EmoneyWorkflowState =
      when (val name = snapshot.bytes.utf8()) {
        BRAND_SELECTION -> BrandSelection
        CHECK_BALANCE -> CheckBalance
        else -> throw IllegalArgumentException("Unknown emoney state $name")
      }
  }
}
