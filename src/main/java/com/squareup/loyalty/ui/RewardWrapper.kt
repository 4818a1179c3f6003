/*
 * Holds a reward row's name, optional value text and tap behavior.
 */
package com.squareup.loyalty.ui

data class RewardWrapper(
  val name: String,
  val value: String?,
  val type: Type
) {
  sealed class Type {
    class Clickable(val clickEvent: () -> Unit) : Type()
    object AppliedToCart : Type()
    object Disabled : Type()
  }
}
