/*
 * Family name given to TypefaceSpan; FontSpan then sets its own typeface.
 */
@file:JvmName("FontSpanKt")

package com.squareup.fonts

internal const val UNUSED_FAMILY = "sans-serif"
