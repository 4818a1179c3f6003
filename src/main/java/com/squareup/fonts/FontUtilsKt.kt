@file:JvmName("FontUtilsKt")

package com.squareup.fonts

import android.graphics.Paint

/**
 * Displays text as cleanly and sharply as possible by setting flags that support anti-aliased
 * fonts and subpixel rendering.
 */
internal fun Paint.configureOptimalTextFlags() {
  // ORs in flags so flags already set on the paint are kept.
  flags = flags or Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
}
