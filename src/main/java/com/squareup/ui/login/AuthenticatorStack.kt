/*
 * Holds screens as an immutable list whose last element is the top; plus and pop return new stacks
 * instead of changing this one.
 */
package com.squareup.ui.login

data class AuthenticatorStack(
  val screens: List<AuthenticatorScreen>
) : Collection<AuthenticatorScreen> by screens {
  operator fun plus(screen: AuthenticatorScreen) = AuthenticatorStack(screens + screen)

  /** Pops the topmost screen off the stack. */
  fun pop() = AuthenticatorStack(screens.dropLast(1))

  /**
   * Null when the stack is empty.
   */
  val top: AuthenticatorScreen?
    get() = screens.lastOrNull()

  override fun toString() = "AuthenticatorStack(size=$size, top=$top)"

  companion object {
    @JvmField val EMPTY = AuthenticatorStack(listOf())
  }
}
