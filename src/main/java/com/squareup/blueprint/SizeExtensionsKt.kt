/*
 * Turns a ConstraintSet size into a label; any other value becomes a pixel count, so 48 gives
 * "48px".
 */
@file:JvmName("SizeExtensionsKt")

package com.squareup.blueprint

import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT

val Int.sizeName
  get(): String = when (this) {
    MATCH_CONSTRAINT -> "MATCH"
    WRAP_CONTENT -> "WRAP"
    else -> "${this}px"
  }
