package com.squareup.ui.login

import com.squareup.protos.multipass.common.TwoFactorDetails
import com.squareup.protos.multipass.mobile.Alert

/**
 * Represents the different visual states of the authenticator.
 */
sealed class AuthenticatorScreen {
  /**
   * Represents the email and password entry state. Carries the email to prefill and the password
   * entered so far.
   */
  data class EmailPassword @JvmOverloads constructor(
    val asLandingScreen: Boolean = false,
    val supportsDeviceCode: Boolean = true,
    val emailForPrefill: String? = null,
    val isWorldEnabled: Boolean = false,
    val password: SecretString = SecretString.EMPTY
  ) : AuthenticatorScreen()

  /** Represents the forgot password screen state. */
  data class ForgotPassword(
    val emailForPrefill: String? = null,
    val isWorldEnabled: Boolean = false
  ) : AuthenticatorScreen()

  /** Shown when a forgot password request fails. */
  data class ForgotPasswordFailed(
    val title: String,
    val body: String,
  ) : AuthenticatorScreen()

  /** Represents the enter device code screen state. */
  data class DeviceCode(
    val indicateError: Int = 0
  ) : AuthenticatorScreen() {
    /**
     * Returns a copy with [indicateError] incremented, so the screen sees a changed value and can
     * indicate the error again.
     */
    fun withErrorIndicated(): DeviceCode {
      // A data class copy with equal fields compares equal to the current screen, so a change
      // check would treat it as unchanged. Each call adds one (0, 1, 2, …), so every copy differs
      // from the one before. At Int.MAX_VALUE the value wraps to Int.MIN_VALUE, which still
      // differs.
      return copy(indicateError = this.indicateError + 1)
    }
  }

  /** Represents the state where a provided device code is being verified. */
  object ProvidedDeviceCodeAuth : AuthenticatorScreen()

  /** Represents the state where the user is picking a unit. */
  data class PickUnit(
    val merchantToken: String,
    val unitsAndMerchants: UnitsAndMerchants = UnitsAndMerchants.EMPTY,
  ) : AuthenticatorScreen()

  /** Represents the state where the user is picking a merchant. */
  data class PickMerchant(
    val unitsAndMerchants: UnitsAndMerchants = UnitsAndMerchants.EMPTY
  ) : AuthenticatorScreen()

  /**
   * Represents the state where a warning occurred during authentication. [warning] represents
   * all the possible warnings that can occur.
   */
  data class ShowWarning(val warning: WarningText) : AuthenticatorScreen() {
    /**
     * Sealed, so a `when` over the warning with no else branch must list every subtype. Adding a
     * subtype breaks such code until it is handled there.
     */
    sealed class WarningText {
      object AccountStatusErrorText : WarningText()
      object EmailPasswordLoginFailedText : WarningText()
      object DeviceCodeLoginFailedText : WarningText()
      object ProvidedDeviceCodeAuthFailedText : WarningText()
      object NetworkErrorText : WarningText()
      object ServerErrorText : WarningText()
      object SessionExpired : WarningText()
      /**
       * Unlike the fixed objects above, this carries its own title and message. As a data class,
       * two instances with the same title and message are equal.
       */
      data class CustomWarningText(
        val title: String,
        val message: String
      ) : WarningText()
    }
  }

  /**
   * Represents the state where an alert from a response from the login server was received.
   */
  data class ShowLoginAlert(val alert: Alert) : AuthenticatorScreen()

  /** Represents the state where the user is picking a two-factor authentication method. */
  data class PickTwoFactorMethod(
    val methods: List<TwoFactorDetailsMethod>,
    val canSkipEnroll: Boolean,
  ) : AuthenticatorScreen()

  /** Represents the state where we should ask the user to pick a sms phone number. */
  data class PickSms(val smsTwoFactorDetails: List<TwoFactorDetails>) :
    AuthenticatorScreen()

  /** Represents the state where we should ask the user to enroll in sms 2fa. */
  data class EnrollSms(val canSkipEnroll: Boolean) : AuthenticatorScreen()

  /** Represents the state where we should ask the user to enroll in Google Auth via QR code. */
  data class EnrollGoogleAuthQr(override val twoFactorDetails: TwoFactorDetails) :
    AuthenticatorScreen(),
    EnrollGoogleAuth

  /** Represents the state where we should ask the user to enroll in Google Auth via a code. */
  data class EnrollGoogleAuthCode(
    override val twoFactorDetails: TwoFactorDetails
  ) :
    AuthenticatorScreen(),
    EnrollGoogleAuth

  /** Represents the state where the user verifies a two-factor code sent by sms. */
  data class VerifyCodeSms @JvmOverloads constructor(
    val smsTwoFactorDetails: TwoFactorDetails,
    val login: TwoFactorVerificationEndpoint,
    val resendCodeLinkEnabled: Boolean,
    val showResendSuccessToastCounter: Int = 0,
    val requestedVerificationCodeStatus: RequestedVerificationCode = RequestedVerificationCode.NONE,
    val codeRequested: Boolean = false,
  ) : AuthenticatorScreen() {
    /**
     * NONE is the constructor default. Adding a constant breaks any exhaustive `when` over this
     * enum that has no else branch.
     */
    enum class RequestedVerificationCode {
      NONE, AUTO, MANUAL
    }
  }

  /** Represents the state where the user verifies a Google Auth two-factor code. */
  data class VerifyCodeGoogleAuth(
    val allTwoFactorDetails: List<TwoFactorDetails>,
    val googleAuthTwoFactorDetails: TwoFactorDetails,
    val login: TwoFactorVerificationEndpoint
  ) : AuthenticatorScreen()

  /** Represents the shared traits of the screens where the user might be able to add Google Auth. */
  interface EnrollGoogleAuth {
    /**
     * Both EnrollGoogleAuthQr and EnrollGoogleAuthCode implement this, so callers can read the
     * details without checking which of the two they hold.
     */
    val twoFactorDetails: TwoFactorDetails
  }
}
