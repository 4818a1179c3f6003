/*
 * Helpers over ConstraintSet side constants: validity checks, readable names and opposite sides.
 */
@file:JvmName("SideExtensionsKt")

package com.squareup.blueprint

import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

private val SIDES = arrayOf(START, TOP, END, BOTTOM)

fun Int.isAValidSide() = SIDES.contains(this)

val Int.sideName
  get(): String = when (this) {
    START -> "START"
    TOP -> "TOP"
    END -> "END"
    BOTTOM -> "BOTTOM"
    else -> "WTF! $this"
  }

/**
 * Unknown values fail here, whereas sideName still returns a text for them.
 */
val Int.oppositeSide
  get(): Int = when (this) {
    START -> END
    END -> START
    TOP -> BOTTOM
    BOTTOM -> TOP
    else -> error("Invalid side: $this")
  }

/**
 * Anything other than START or END counts as vertical, including values that are not sides.
 */
fun Int.isVertical() = !isHorizontal()
fun Int.isHorizontal() = this == START || this == END
