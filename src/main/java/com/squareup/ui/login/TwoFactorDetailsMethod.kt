package com.squareup.ui.login

/** The two-factor methods a user can pick from ([AuthenticatorScreen.PickTwoFactorMethod]). */
enum class TwoFactorDetailsMethod {
  SMS,
  GOOGLE_AUTH
}
