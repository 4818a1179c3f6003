package com.squareup.invoices

/**
 * Clickable carries its handler with the state, so a clickable name never lacks a callback.
 */
sealed class NameClickableState {
  /**
   * The name is clickable; [onClicked] is invoked on click.
   */
  data class Clickable(val onClicked: () -> Unit) : NameClickableState()

  /**
   * The name is not clickable.
   */
  object Unclickable : NameClickableState()
}
