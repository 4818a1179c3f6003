/*
 * Creates an anti-aliased Paint, then runs the caller's block, which may turn that off again.
 */
@file:JvmName("Paints")

package com.squareup.util

import android.graphics.Paint

inline fun antiAliasPaint(block: Paint.() -> Unit = {}): Paint {
  return Paint().apply {
    isAntiAlias = true
    block()
  }
}
