@file:JvmName("NohoActionButtonStyleKt")

package com.squareup.noho

/**
 * Applies this configuration to a [NohoButton].
 */
fun NohoActionButtonStyle.applyTo(view: NohoButton) {
  view.apply(buttonType)
  // Sets the button type and minimum width only; showsBottomEdge is not applied here.
  view.minimumWidth = minimumWidth.toSize(view.context)
}

/**
 * Applies the [type] configuration to this [NohoButton].
 */
fun NohoButton.applyFrom(type: NohoActionButtonStyle) {
  type.applyTo(this)
}
