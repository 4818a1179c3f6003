package com.squareup.resources

import android.content.Context
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.util.TypedValue.COMPLEX_UNIT_PX
import com.squareup.resources.FixedDimen.Unit.PX
import kotlinx.android.parcel.Parcelize
import kotlin.math.max
import kotlin.math.roundToInt

/** Always evaluate to a constant dimension using the provided [unit]. By default it is pixels. */
@Parcelize
data class FixedDimen(
  val value: Int,
  val unit: Unit = PX
) : DimenModel {
  enum class Unit(internal val androidUnit: Int) { PX(COMPLEX_UNIT_PX), DP(COMPLEX_UNIT_DIP) }

  /**
   * Truncates toward zero, e.g. 2.7 becomes 2.
   */
  override fun toOffset(context: Context) = toFloat(context).toInt()
  /**
   * Rounds to nearest but never returns below 1 for a nonzero value, so 0.4 still yields 1; 0 yields 0.
   */
  override fun toSize(context: Context): Int = if (value == 0) 0 else max(1, toFloat(context).roundToInt())
  override fun toFloat(context: Context): Float {
    // DP is scaled by display density, e.g. 10 at density 2.0 gives 20f; PX is unchanged.
    return TypedValue.applyDimension(unit.androidUnit, value.toFloat(), context.resources.displayMetrics)
  }
}
