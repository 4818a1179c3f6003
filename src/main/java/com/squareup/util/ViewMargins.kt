@file:JvmName("ViewMargins")

package com.squareup.util

import android.view.View

/** [getHorizontalMargins] read as a property. */
val View.horizontalMargins: Int
  get() = getHorizontalMargins()

/** [getVerticalMargins] read as a property. */
val View.verticalMargins: Int
  get() = getVerticalMargins()
