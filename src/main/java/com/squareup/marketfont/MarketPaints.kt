@file:JvmName("MarketPaints")

package com.squareup.marketfont

import android.graphics.Paint

/** Sets the flags that draw Market text best on this paint (see [MarketUtils]). */
fun Paint.configureOptimalPaintFlags() {
  MarketUtils.configureOptimalPaintFlags(this)
}
