package com.squareup.balance.core.views.cardpreview

import android.view.View

/** [View.fadeCardPreview] for [view]. */
fun fadeCardPreview(
  view: View,
  toAlpha: Float,
  animate: Boolean
) = view.fadeCardPreview(toAlpha, animate)

/** Put before the last four digits of a card's number. */
const val PAN_PREFIX = "•••• "

/** Stands for the last four digits when they are not known. */
const val OBFUSCATED_PAN_BLOCK = "••••"
