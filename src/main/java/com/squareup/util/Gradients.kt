/*
 * Creates a LinearGradient from the origin toward the angle's cosine times width and sine times
 * height, so 0 degrees runs left to right across the width.
 */
@file:JvmName("Gradients")

package com.squareup.util

import android.graphics.LinearGradient
import android.graphics.Shader.TileMode
import kotlin.math.cos
import kotlin.math.sin

fun createLinearGradientFromAngle(
  angle: Double,
  width: Int,
  height: Int,
  colors: IntArray,
  positions: FloatArray,
  tile: TileMode = TileMode.CLAMP
): LinearGradient {
  val rads = Math.toRadians(angle)
  return LinearGradient(
      0f,
      0f,
      (cos(rads) * width).toFloat(),
      (sin(rads) * height).toFloat(),
      colors,
      positions,
      tile
  )
}
