@file:JvmName("DeviceScreenSizeInfoKt")

package com.squareup.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import com.squareup.sdk.reader.api.R

private const val TOO_TALL = 1.86f // Height / width at or above this is too tall.
/**
 * Equals 1 / TOO_TALL, so a ratio that is too wide mirrors one that is too tall.
 */
private const val TOO_WIDE = .53763443f // Height / width at or below this is too wide.

/** True if the aspect ratio is wider than 4:3 in either orientation. */
fun isWidescreen(
  screenDimens: Point
): Boolean = (screenDimens.x * 3 > screenDimens.y * 4) || (screenDimens.y * 3 > screenDimens.x * 4)

fun isAndroidOWithBadAspectRatio(
  sdkInt: Int,
  displayMetrics: DisplayMetrics
): Boolean {
  // Matches only API 26 exactly. O_MR1 and later always return false.
  if (sdkInt != Build.VERSION_CODES.O) return false
  // A zero width gives Infinity (true) or, with zero height too, NaN (false).
  val aspectRatio = displayMetrics.heightPixels.toFloat() /
      displayMetrics.widthPixels.toFloat()
  return aspectRatio >= TOO_TALL || aspectRatio <= TOO_WIDE
}

val Context.deviceScreenSizeInfo: DeviceScreenSizeInfo
  get() {
    val isPortrait = resources.getBoolean(R.bool.sq_is_portrait)
    val isTablet = resources.getBoolean(R.bool.sq_is_tablet)
    val isTablet10inch = resources.getBoolean(R.bool.sq_is_tablet_10inch)
    // For example, 1920x1200 gives 5760 > 4800, so it is widescreen. An exact 4:3 such as 1024x768
    // gives 3072 == 3072, so it is not.
    val isWidescreen = isWidescreen(ScreenParameters.getScreenDimens(this))
    val isAndroidOWithBadAspectRatio =
      isAndroidOWithBadAspectRatio(Build.VERSION.SDK_INT, resources.displayMetrics)

    return DeviceScreenSizeInfo(
      isPortrait,
      isTablet,
      isTablet10inch,
      isWidescreen,
      isAndroidOWithBadAspectRatio
    )
  }
