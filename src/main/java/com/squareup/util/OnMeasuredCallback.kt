/*
 * Lambda-friendly callback given a view and its measured width and height.
 */
package com.squareup.util

import android.view.View

fun interface OnMeasuredCallback {
  fun onMeasured(view: View, width: Int, height: Int)
}
