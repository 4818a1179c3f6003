/*
 * Every field of this state has a default, and @JvmOverloads lets Java callers leave out trailing
 * arguments.
 */
package com.squareup.ui.login

data class AuthenticatorState @JvmOverloads constructor(
  val isWorldEnabled: Boolean = false,
  val temporarySessionToken: SecretString = SecretString.EMPTY,
  val unitsAndMerchants: UnitsAndMerchants = UnitsAndMerchants.EMPTY,
  val screens: AuthenticatorStack = AuthenticatorStack.EMPTY,
  val operation: Operation = Operation.NONE
)
