/*
 * Pairs each authenticator screen's data with a WorkflowInput for AuthenticatorEvent, using one
 * subclass of a sealed rendering type per screen, so a `when` over a rendering can be checked for
 * exhaustiveness. Each subclass holds a Screen.Key in its companion object, and its toScreen()
 * packs that key, the data and the input into a legacy Screen. The key's type arguments tie each
 * AuthenticatorScreen data type to the event type, so code that matches on a key gets data of the
 * matching type. A rendering built without an input falls back to WorkflowInput.disabled(), and
 * nothing here holds mutable state or needs calls in a set order.
 */
package com.squareup.ui.login

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

/** Defines screens Authenticator Workflow can display. */
sealed class AuthenticatorScreenRendering {
  /**
   * As a data class it compares both fields, so two renderings with equal screen data but
   * different inputs are not equal.
   */
  data class EmailPasswordRendering(
    val data: AuthenticatorScreen.EmailPassword,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      /**
       * The key is built from the companion object itself, so one key exists per rendering class
       * and every instance of that class shares it.
       */
      val KEY = Screen.Key<AuthenticatorScreen.EmailPassword, AuthenticatorEvent>(this)
    }

    /**
     * The Screen is built from the key and the two fields as they stand, so a rendering made with
     * the default input gives a Screen with the disabled input.
     */
    fun toScreen(): Screen<AuthenticatorScreen.EmailPassword, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Follows the same shape as the email and password rendering, with the forgot-password data in
   * place of the email and password data.
   */
  data class ForgotPasswordRendering(
    val data: AuthenticatorScreen.ForgotPassword,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      /**
       * Kept apart from the other keys because each key is typed by its own AuthenticatorScreen
       * data class, even though every key uses AuthenticatorEvent.
       */
      val KEY = Screen.Key<AuthenticatorScreen.ForgotPassword, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.ForgotPassword, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Carries the data for a failed forgot-password screen, and events go back through the same
   * AuthenticatorEvent input type.
   */
  data class ForgotPasswordFailedRendering(
    val data: AuthenticatorScreen.ForgotPasswordFailed,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.ForgotPasswordFailed, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.ForgotPasswordFailed, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the device code screen data, which has its own rendering apart from the provided device
   * code case below.
   */
  data class DeviceCodeRendering(
    val data: AuthenticatorScreen.DeviceCode,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.DeviceCode, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.DeviceCode, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Unlike the other subclasses it holds no screen data, so its equality and hash depend on the
   * input alone.
   */
  data class ProvidedDeviceCodeAuthRendering(
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.ProvidedDeviceCodeAuth, AuthenticatorEvent>(this)
    }

    /**
     * Passes the single ProvidedDeviceCodeAuth value as the data, so every Screen built here
     * carries that same data object.
     */
    fun toScreen(): Screen<AuthenticatorScreen.ProvidedDeviceCodeAuth, AuthenticatorEvent> =
      Screen(KEY, AuthenticatorScreen.ProvidedDeviceCodeAuth, input)
  }

  /**
   * Wraps the unit picker data, and toScreen() gives a Screen keyed by the PickUnit key.
   */
  data class PickUnitRendering(
    val data: AuthenticatorScreen.PickUnit,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.PickUnit, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.PickUnit, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the merchant picker data in the same data-plus-input shape.
   */
  data class PickMerchantRendering(
    val data: AuthenticatorScreen.PickMerchant,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.PickMerchant, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.PickMerchant, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the warning screen data, separate from the login alert rendering, which has its own key
   * and data type.
   */
  data class ShowWarningRendering(
    val data: AuthenticatorScreen.ShowWarning,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.ShowWarning, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.ShowWarning, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the login alert data under its own key, so code that matches on keys can tell it from a
   * warning.
   */
  data class ShowLoginAlertRendering(
    val data: AuthenticatorScreen.ShowLoginAlert,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.ShowLoginAlert, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.ShowLoginAlert, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the data for choosing a two-factor method, one of several renderings in the two-factor
   * flow.
   */
  data class PickTwoFactorMethodRendering(
    val data: AuthenticatorScreen.PickTwoFactorMethod,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.PickTwoFactorMethod, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.PickTwoFactorMethod, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the SMS picker data, and its toScreen() fits on one line but builds the same Screen from
   * key, data and input.
   */
  data class PickSmsRendering(
    val data: AuthenticatorScreen.PickSms,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.PickSms, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.PickSms, AuthenticatorEvent> = Screen(KEY, data, input)
  }

  /**
   * Wraps the data for the SMS enrollment screen.
   */
  data class EnrollSmsRendering(
    val data: AuthenticatorScreen.EnrollSms,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.EnrollSms, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.EnrollSms, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the data for the QR step of authenticator-app enrollment, with a key kept apart from the
   * code-entry step.
   */
  data class EnrollGoogleAuthQrRendering(
    val data: AuthenticatorScreen.EnrollGoogleAuthQr,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.EnrollGoogleAuthQr, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.EnrollGoogleAuthQr, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the data for the code-entry step of authenticator-app enrollment.
   */
  data class EnrollGoogleAuthCodeRendering(
    val data: AuthenticatorScreen.EnrollGoogleAuthCode,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.EnrollGoogleAuthCode, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.EnrollGoogleAuthCode, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the data for checking an SMS code, and its key is separate from the authenticator-app
   * check.
   */
  data class VerifyCodeSmsRendering(
    val data: AuthenticatorScreen.VerifyCodeSms,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.VerifyCodeSms, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.VerifyCodeSms, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }

  /**
   * Wraps the data for checking an authenticator-app code, and like every subclass it defaults to
   * the disabled input when none is given.
   */
  data class VerifyCodeGoogleAuthRendering(
    val data: AuthenticatorScreen.VerifyCodeGoogleAuth,
    val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
  ) : AuthenticatorScreenRendering() {
    companion object {
      val KEY = Screen.Key<AuthenticatorScreen.VerifyCodeGoogleAuth, AuthenticatorEvent>(this)
    }

    fun toScreen(): Screen<AuthenticatorScreen.VerifyCodeGoogleAuth, AuthenticatorEvent> =
      Screen(KEY, data, input)
  }
}
