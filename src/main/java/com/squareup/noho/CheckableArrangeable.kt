/*
 * Supplies a NohoRow.Arrangeable with id R.id.check that is always enabled, and a margin read from
 * the noho_row_gap_size dimension.
 */
package com.squareup.noho

import android.content.Context
import com.squareup.sdk.reader.api.R

internal class CheckableArrangeable(private val context: Context) : NohoRow.Arrangeable {
  override val id: Int = R.id.check

  override val isEnabled: Boolean = true

  override var margin: Int =
      context.resources.getDimensionPixelOffset(R.dimen.noho_row_gap_size)
}
