package com.squareup.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenParameters {
  /** The display's full size in pixels, in its current orientation. */
  @JvmStatic
  fun getScreenDimens(context: Context): Point {
    val size = Point()
    @Suppress("DEPRECATION")
    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
    return size
  }
}
