package com.squareup.ui.login

import com.squareup.account.AccountEvents
import com.squareup.location.CountryGuesser
import com.squareup.protos.multipass.common.GoogleauthTwoFactor
import com.squareup.protos.multipass.common.SmsTwoFactor
import com.squareup.protos.multipass.common.TwoFactorDetails
import com.squareup.protos.register.api.LoginRequest
import com.squareup.protos.register.api.SelectUnitRequest
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.ForgotPasswordBody
import com.squareup.thread.enforcer.checkMainThread
import com.squareup.ui.login.AuthenticationCallResult.Failure.FailureWithAlert
import com.squareup.ui.login.AuthenticationCallResult.Failure.FailureWithWarning
import com.squareup.ui.login.AuthenticatorOutput.FinalResult
import com.squareup.ui.login.AuthenticatorOutput.IntermediateValue
import com.squareup.ui.login.AuthenticatorOutput.IntermediateValue.UnitSelectionReady.SessionToken.WithMerchant
import com.squareup.ui.login.AuthenticatorOutput.IntermediateValue.UnitSelectionReady.SessionToken.WithoutMerchant
import com.squareup.ui.login.AuthenticatorScreen.DeviceCode
import com.squareup.ui.login.AuthenticatorScreen.EmailPassword
import com.squareup.ui.login.AuthenticatorScreen.EnrollGoogleAuth
import com.squareup.ui.login.AuthenticatorScreen.EnrollGoogleAuthCode
import com.squareup.ui.login.AuthenticatorScreen.EnrollGoogleAuthQr
import com.squareup.ui.login.AuthenticatorScreen.EnrollSms
import com.squareup.ui.login.AuthenticatorScreen.ForgotPassword
import com.squareup.ui.login.AuthenticatorScreen.ForgotPasswordFailed
import com.squareup.ui.login.AuthenticatorScreen.PickMerchant
import com.squareup.ui.login.AuthenticatorScreen.PickSms
import com.squareup.ui.login.AuthenticatorScreen.PickTwoFactorMethod
import com.squareup.ui.login.AuthenticatorScreen.PickUnit
import com.squareup.ui.login.AuthenticatorScreen.ProvidedDeviceCodeAuth
import com.squareup.ui.login.AuthenticatorScreen.ShowLoginAlert
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.CustomWarningText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.DeviceCodeLoginFailedText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.EmailPasswordLoginFailedText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.ProvidedDeviceCodeAuthFailedText
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeGoogleAuth
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeSms
import com.squareup.ui.login.AuthenticatorScreenRendering.DeviceCodeRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.EmailPasswordRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.EnrollGoogleAuthCodeRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.EnrollGoogleAuthQrRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.EnrollSmsRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.ForgotPasswordFailedRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.ForgotPasswordRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.PickMerchantRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.PickSmsRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.PickTwoFactorMethodRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.PickUnitRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.ProvidedDeviceCodeAuthRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.ShowLoginAlertRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.ShowWarningRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.VerifyCodeGoogleAuthRendering
import com.squareup.ui.login.AuthenticatorScreenRendering.VerifyCodeSmsRendering
import com.squareup.ui.login.Operation.Companion.NONE
import com.squareup.ui.login.OperationType.EnrollTwoFactor
import com.squareup.ui.login.OperationType.LoginWithDeviceCode
import com.squareup.ui.login.OperationType.ResetPassword
import com.squareup.ui.login.OperationType.SelectUnit
import com.squareup.ui.login.OperationType.VerifyLoginByCaptcha
import com.squareup.ui.login.OperationType.VerifyTwoFactorByEnroll
import com.squareup.ui.login.OperationType.VerifyTwoFactorByUpgradeSession
import com.squareup.ui.login.TwoFactorDetailsMethod.GOOGLE_AUTH
import com.squareup.ui.login.TwoFactorDetailsMethod.SMS
import com.squareup.ui.login.TwoFactorVerificationEndpoint.ENROLL
import com.squareup.ui.login.TwoFactorVerificationEndpoint.LOGIN
import com.squareup.ui.login.UnitSelectionFlow.Go
import com.squareup.ui.login.UnitSelectionFlow.Pause
import com.squareup.util.Strings
import kotlin.reflect.KClass
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.timber.log.Timber

/**
 * Back from this single screen emits Canceled.
 */
val START_STATE = AuthenticatorState(
    screens = AuthenticatorStack(
        listOf(AuthenticatorScreen.EmailPassword())
    )
)

internal fun AuthenticatorState.resetPassword(
  email: String
): AuthenticatorState {
  // This throws when called off the main thread, as every state change here does.
  checkMainThread()
  // This throws if an operation other than a captcha check is pending, so a second request cannot
  // start over a running one.
  checkNoLoadInProgress()

  // This throws unless ForgotPassword is on top. The email is stored before the loading operation
  // is set.
  return updateScreen<ForgotPassword> { screen ->
    // Keep the entered email on the ForgotPassword screen.
    screen.copy(email = email)
  }.pushLoading(
      Operation(
          R.string.forgot_password_sending,
          ResetPassword(ForgotPasswordBody(email))
      )
  )
}

fun AuthenticatorState.loginWithDeviceCode(
  deviceCode: String
): AuthenticatorState {
  checkMainThread()
  checkNoLoadInProgress()

  // An empty code marks the field in error on the DeviceCode screen instead of pushing a warning.
  // Any other screen on top throws.
  if (Strings.isEmpty(deviceCode)) {
    return updateScreen<DeviceCode> { screen ->
      screen.withErrorIndicated()
    }
  }

  // A code whose length is outside the supported range pushes a warning, and no request is sent.
  if (deviceCode.length !in DEVICE_CODE_SUPPORTED_LENGTH) {
    return pushScreen(AuthenticatorScreen.ShowWarning(DeviceCodeLoginFailedText))
  }

  val request = LoginRequest.Builder()
      .device_code(deviceCode)
      .build()

  return pushLoading(
      Operation(R.string.sign_in_signing_in, LoginWithDeviceCode(request))
  )
}

fun AuthenticatorState.pickTwoFactorMethod(
  methods: List<TwoFactorDetailsMethod>,
  canSkipEnroll: Boolean
): AuthenticatorState {
  checkMainThread()
  val screen = AuthenticatorScreen.PickTwoFactorMethod(methods, canSkipEnroll)
  return pushScreen(screen)
}

internal fun AuthenticatorState.enrollInGoogleAuth(): AuthenticatorState {
  // An empty googleauth entry only selects the method, and no code is sent at enrollment.
  val twoFactorDetails =
    TwoFactorDetails.Builder().googleauth(GoogleauthTwoFactor.Builder().build()).build()
  return enrollInTwoFactor(twoFactorDetails)
}

internal fun AuthenticatorState.enrollInSms(
  phoneNumber: String
): AuthenticatorState {
  val details =
    TwoFactorDetails.Builder().sms(SmsTwoFactor.Builder().phone(phoneNumber).build()).build()
  return enrollInTwoFactor(details)
}

internal fun AuthenticatorState.showGoogleAuthCodeInsteadOfQr(): AuthenticatorState {
  checkMainThread()
  return (screens.top as? EnrollGoogleAuthQr)?.let {
    pushScreen(AuthenticatorScreen.EnrollGoogleAuthCode(it.twoFactorDetails))
  } ?: throw IllegalStateException("Expected to be in EnrollGoogleAuthQr state, but is $this")
}

internal fun AuthenticatorState.promptToEnrollSms(): AuthenticatorState {
  checkMainThread()
  return promptToEnrollSms(canSkipEnroll)
}

private fun AuthenticatorState.promptToEnrollSms(canSkipEnroll: Boolean) = pushScreen(
    AuthenticatorScreen.EnrollSms(canSkipEnroll)
)

fun AuthenticatorState.promptToVerifyGoogleAuthCode(): AuthenticatorState {
  checkMainThread()

  // This throws unless an EnrollGoogleAuth screen is on top. The verify screen lists only that one
  // method and routes the code to the ENROLL endpoint.
  return (screens.top as? EnrollGoogleAuth)?.let {
    pushScreen(
        VerifyCodeGoogleAuth(
            methods = listOf(it.twoFactorDetails),
            googleAuthTwoFactorDetails = it.twoFactorDetails,
            login = ENROLL
        )
    )
  } ?: throw IllegalStateException("Expected to be in EnrollGoogleAuthCode state, but is $this")
}

internal fun AuthenticatorState.verifyGoogleAuthCode(
  code: String,
  rememberDevice: Boolean
): AuthenticatorState {
  checkMainThread()
  checkNoLoadInProgress()

  return (screens.top as? VerifyCodeGoogleAuth)?.let {
    // A new message is built from the screen's details, adding the typed code and the
    // trusted-device flag.
    val twoFactorDetails = it.googleAuthTwoFactorDetails.newBuilder()
        .googleauth(
            it.googleAuthTwoFactorDetails.googleauth.newBuilder()
                .verification_code(code)
                .build()
        )
        .set_trusted_device(rememberDevice)
        .build()
    // The screen's endpoint decides the operation. ENROLL verifies the enrollment, and LOGIN
    // upgrades the session.
    verifyTwoFactorCode(it.login, twoFactorDetails)
  } ?: throw IllegalStateException("Expected to be in VerifyCodeGoogleAuth state, but is $this")
}

internal fun AuthenticatorState.verifySmsCode(
  code: String,
  rememberDevice: Boolean
): AuthenticatorState {
  checkMainThread()
  checkNoLoadInProgress()

  return (screens.top as? VerifyCodeSms)?.let {
    val twoFactorDetails = it.smsTwoFactorDetails.newBuilder()
        .sms(it.smsTwoFactorDetails.sms.newBuilder().verification_code(code).build())
        .set_trusted_device(rememberDevice)
        .build()
    verifyTwoFactorCode(it.login, twoFactorDetails)
  } ?: throw IllegalStateException("Expected to be in VerifyCodeSms state, but is $this")
}

/**
 * Selects the merchant with the given [merchantToken]. If that merchant has only one unit,
 * the unit is selected directly; otherwise the [AuthenticatorScreen.PickUnit] screen is shown.
 */
fun AuthenticatorState.selectMerchant(
  input: AuthenticatorInput,
  merchantToken: String
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  checkMainThread()

  val units = unitsAndMerchants.merchantTokenToUnitList[merchantToken]
  // An unknown merchant token throws IllegalArgumentException.
  require(units != null) {
    "Expected merchantToken to be present."
  }

  // A merchant with exactly one unit skips PickUnit and starts unit selection at once. Either way,
  // a Go flow enters the state now, while a paused flow emits it as UnitSelectionReady and leaves
  // the caller to apply it.
  return if (units.size == 1) {
    val nextState = selectUnit(units[0].unit_token)

    if (input.unitSelectionFlow is Go) {
      enterState("selectMerchant", nextState)
    } else {
      WorkflowAction.emitOutput(
          IntermediateValue.UnitSelectionReady(
              WithoutMerchant(temporarySessionToken), nextState
          )
      )
    }
  } else {
    val nextState = pushScreen(PickUnit(merchantToken))

    if (input.unitSelectionFlow is Go) {
      enterState("selectMerchant", nextState)
    } else {
      WorkflowAction.emitOutput(
          IntermediateValue.UnitSelectionReady(
              WithoutMerchant(temporarySessionToken), nextState
          )
      )
    }
  }
}

fun AuthenticatorState.selectUnit(
  unitToken: String
): AuthenticatorState {
  checkMainThread()
  checkNoLoadInProgress()

  val request = SelectUnitRequest.Builder()
      .unit_token(unitToken)
      .build()

  return pushLoading(
      Operation(R.string.sign_in_signing_in, SelectUnit(request))
  )
}

private fun AuthenticatorState.verifyTwoFactorCode(
  flowType: TwoFactorVerificationEndpoint,
  twoFactorDetails: TwoFactorDetails
): AuthenticatorState {
  return when (flowType) {
    ENROLL -> pushLoading(
        Operation(
            R.string.two_factor_spinner_title_verifying_code,
            VerifyTwoFactorByEnroll(twoFactorDetails)
        )
    )
    LOGIN -> pushLoading(
        Operation(
            R.string.two_factor_spinner_title_verifying_code,
            VerifyTwoFactorByUpgradeSession(twoFactorDetails)
        )
    )
  }
}

/**
 * Shows a warning matching the current login screen when the session has expired.
 */
internal fun handleSessionExpired(
  @Suppress("UNUSED_PARAMETER") sessionExpired: AccountEvents.SessionExpired
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  // Only the listed screens can show a session-expired warning, and any other top screen throws.
  return modifyState("sessionExpired") { oldState ->
    val text = when (oldState.screens.top) {
      is EmailPassword -> EmailPasswordLoginFailedText
      is DeviceCode -> DeviceCodeLoginFailedText
      is ProvidedDeviceCodeAuth -> ProvidedDeviceCodeAuthFailedText
      is PickUnit -> AuthenticatorScreen.ShowWarning.WarningText.SessionExpired
      else -> throw IllegalStateException(
          "Expected to be on EmailPassword or DeviceCode login screen, is: ${oldState.screens.top}"
      )
    }
    oldState.pushScreen(AuthenticatorScreen.ShowWarning(text))
  }
}

fun AuthenticatorState.onCountryGuessedCallback(
  result: CountryGuesser.Result
): AuthenticatorState {
  return if (result is CountryGuesser.Result.Country) {
    // World mode is the inverse of payment support. Results other than Country leave the state
    // unchanged.
    withTemporarySessionData(isWorldEnabled = !result.supportsPayments)
  } else {
    this
  }
}

fun AuthenticatorState.promptToPickSmsNumber(
  allTwoFactorDetails: List<TwoFactorDetails>
): AuthenticatorState {
  val smsNumbers = allTwoFactorDetails.filter { it.sms != null }
  // Only entries that have sms are offered. Fewer than two throws IllegalStateException.
  check(smsNumbers.size >= 2) {
    "Found fewer than 2 SMS numbers."
  }
  return pushScreen(PickSms(smsNumbers))
}

internal fun AuthenticatorState.startTwoFactorEnrollment(
  canUseGoogleAuth: Boolean,
  canUseSms: Boolean,
  canSkipEnroll: Boolean
): AuthenticatorState = when {
  // A picker appears only when both methods are allowed. With Google Auth alone, enrollment starts
  // at once, and with SMS alone the number prompt appears. Neither allowed throws.
  canUseGoogleAuth && canUseSms -> pickTwoFactorMethod(
      listOf(GOOGLE_AUTH, SMS), canSkipEnroll
  )
  canUseGoogleAuth -> enrollInGoogleAuth()
  // This path uses the canSkipEnroll argument, while the public promptToEnrollSms uses the value
  // stored in state.
  canUseSms -> promptToEnrollSms(canSkipEnroll)
  else -> error("2FA required but Google Auth and SMS are not allowed.")
}

private fun AuthenticatorState.enrollInTwoFactor(
  twoFactorDetails: TwoFactorDetails
): AuthenticatorState {
  checkMainThread()
  return pushLoading(
      Operation(R.string.two_factor_spinner_title_enrolling, EnrollTwoFactor(twoFactorDetails))
  )
}

/**
 * Updates the incoming [AuthenticatorState] by replacing temporary values according to the
 * corresponding method param:
 *
 * [temporarySessionToken] - the value is replaced only if not blank
 * [unitsAndMerchants] - the value is replaced only if not `null`
 * [isWorldEnabled] - the value is replaced only if not `null`
 *
 * Default is `null` for all.
 *
 * @return the updated [AuthenticatorState].
 */
fun AuthenticatorState.withTemporarySessionData(
  temporarySessionToken: String? = null,
  unitsAndMerchants: UnitsAndMerchants? = null,
  isWorldEnabled: Boolean? = null
): AuthenticatorState {
  return this.let {
    // A null or blank token leaves the stored token as it is, so this call can never clear it.
    if (temporarySessionToken.isNullOrBlank()) it
    else it.copy(temporarySessionToken = SecretString(temporarySessionToken))
  }
      .let {
        if (unitsAndMerchants == null) it else it.copy(unitsAndMerchants = unitsAndMerchants)
      }
      .let {
        if (isWorldEnabled == null) it else it.copy(isWorldEnabled = isWorldEnabled)
      }
}

/**
 * @return A new [AuthenticatorState] with the given failure being shown as a
 *   [ShowWarning] or [ShowLoginAlert] screen.
 */
internal fun AuthenticatorState.showFailure(
  authFailure: AuthenticationCallResult.Failure
): AuthenticatorState {
  return when (authFailure) {
    is FailureWithWarning -> {
      val warningText = authFailure.warning

      if (warningText is CustomWarningText) {
        // Only custom texts are checked, and a blank title or message throws
        // IllegalArgumentException.
        require(warningText.title.isNotBlank()) { "Expected title not to be blank." }
        require(warningText.message.isNotBlank()) { "Expected message not to be blank." }
      }

      AuthenticatorScreen.ShowWarning(authFailure.warning)
    }
    is FailureWithAlert -> AuthenticatorScreen.ShowLoginAlert(authFailure.alert)
  }.let { pushScreen(it) }
}

fun enterState(
  name: String,
  state: AuthenticatorState,
  result: AuthenticatorOutput? = null
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> =
  modifyState(name = { "enterState($name, $state, $result)" }, result = result) { state }

/**
 * Re-renders with the new [AuthenticatorState] generated by [block]. The password on an
 * [AuthenticatorScreen.EmailPassword] screen just below the top of the stack is scrubbed.
 */
fun modifyState(
  name: () -> String,
  result: AuthenticatorOutput? = null,
  block: (AuthenticatorState) -> AuthenticatorState
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> =
  WorkflowAction.modifyState(name, result) { oldState: AuthenticatorState ->
    block(oldState)
        .let { state ->
          val newStack = scrubPasswordWhenLeavingScreen(state.screens)
          // scrubPasswordWhenLeavingScreen returns the same stack instance when nothing was
          // scrubbed, so the identity check avoids copying state that did not change.
          if (newStack !== state.screens) state.copy(screens = newStack)
          else state
        }
  }

/**
 * Same as the other [modifyState], with a fixed [name].
 */
fun modifyState(
  name: String,
  result: AuthenticatorOutput? = null,
  block: (AuthenticatorState) -> AuthenticatorState
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> = modifyState({ name }, result, block)

/**
 * Clears the password on an [AuthenticatorScreen.EmailPassword] screen that sits directly below
 * the top of the stack.
 */
private fun scrubPasswordWhenLeavingScreen(stack: AuthenticatorStack): AuthenticatorStack {
  val size = stack.screens.size
  if (size < 2) return stack // No screen below the top.

  // The screen directly below the top is the one just left by the last push. For a stack of
  // [EmailPassword, ShowWarning], size is 2, so index 0 gets an empty password. The screen keeps
  // its other fields, and a later pop shows it again without the secret.
  return when (val screen = stack.screens[size - 2]) {
    is AuthenticatorScreen.EmailPassword -> stack.screens.toMutableList().apply {
      set(size - 2, screen.copy(password = SecretString.EMPTY))
    }.let(::AuthenticatorStack)
    else -> stack
  }
}

/**
 * Populates [AuthenticatorState] properties onto the currently active screen.
 */
fun AuthenticatorState.populateScreenPropertiesFromState(): AuthenticatorState {
  // An empty stack is returned unchanged.
  val oldTop = this.screens.top ?: return this
  val newTop: AuthenticatorScreen = when (oldTop) {
    is EmailPassword -> oldTop.copy(isWorldEnabled = isWorldEnabled)
    is ForgotPassword -> oldTop.copy(isWorldEnabled = isWorldEnabled)
    is PickUnit -> oldTop.copy(unitsAndMerchants = unitsAndMerchants)
    is PickMerchant -> oldTop.copy(unitsAndMerchants)
    else -> oldTop
  }

  // If we don't need to update the screen, return the original object.
  if (newTop === oldTop) return this

  return this.copy(
      screens = this.screens.screens.toMutableList()
          .apply {
            // This replaces the top in place, so the stack depth stays the same.
            removeAt(this.size - 1)
            add(newTop)
          }
          .let(::AuthenticatorStack)
  )
}

private inline fun <reified T : AuthenticatorScreen> AuthenticatorState.updateScreen(
  block: (T) -> T
): AuthenticatorState {
  checkMainThread()
  return (screens.top as? T)?.let { oldScreen ->
    val updatedScreen = block(oldScreen)
    Timber.d("Authenticator updating screen: %s -> %s", oldScreen, updatedScreen)
    // Pop followed by plus swaps the top screen, so the depth stays the same and the operation is
    // left alone.
    copy(screens = screens.pop().plus(updatedScreen))
  } ?: throw IllegalStateException(
      "Expected to be on screen ${T::class
          .java.simpleName
      }, was ${screens.top?.javaClass?.simpleName}"
  )
}

/**
 * Add [newTopScreen] on top of the [AuthenticatorStack], returning a new [AuthenticatorState]
 * populated with that stack.
 */
fun AuthenticatorState.pushScreen(newTopScreen: AuthenticatorScreen): AuthenticatorState {
  checkMainThread()

  Timber.d("Authenticator pushing screen: %s", newTopScreen)
  // Pushing a screen equal to the current top returns this state unchanged, so a pending operation
  // stays. Any other push clears the operation to NONE.
  if (this.screens.top == newTopScreen) {
    return this
  }

  return copy(
      screens = screens.plus(newTopScreen), operation = NONE
  )
}

internal fun AuthenticatorState.pushLoading(
  loader: Operation
): AuthenticatorState {
  checkMainThread()

  Timber.d("Authenticator pushing loading from $this…")
  // Only the operation is set. The screens stay as they are until a later push clears it.
  return copy(operation = loader)
}

/**
 * Use for a specific case -- one screen replaces another *and only that other one*.
 */
internal fun AuthenticatorState.replaceScreen(
  oldTopScreen: KClass<out AuthenticatorScreen>,
  newTopScreen: AuthenticatorScreen
): AuthenticatorState {
  checkMainThread()

  checkNoLoadInProgress()

  val top = screens.top
  // This throws unless the top is an instance of the given class, including subclasses.
  return if (!oldTopScreen.java.isInstance(top)) {
    throw IllegalStateException("Expected top screen to be $oldTopScreen, but was $top")
  } else {
    screens.pop()
        .also { Timber.d("Authenticator pushing screen: %s", newTopScreen) }
  }.let {
    if (it.top == newTopScreen) {
      this
    } else {
      copy(screens = it.plus(newTopScreen))
    }
  }
}

internal fun <S : AuthenticatorScreen> AuthenticatorState.goBackFrom(
  input: AuthenticatorInput,
  screen: Class<S>
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  checkMainThread()
  Timber.d("Authenticator popping screen: %s", screen)
  checkNoLoadInProgress()

  return when {
    // Back on the last remaining screen never pops it. It ends the workflow with Canceled, so the
    // stack is never empty from here.
    screens.size <= 1 -> WorkflowAction.emitOutput(
        "back past start of authenticator", FinalResult.Canceled
    )
    screens.top is PickUnit && input.unitSelectionWasConfiguredToPause() -> {
      // The token is wrapped as WithMerchant only when every unit belongs to the same merchant.
      // Otherwise it is sent without a merchant.
      val sessionToken = if (allSameMerchant(this.unitsAndMerchants.units)) {
        val token = this@goBackFrom.temporarySessionToken
        WithMerchant(token)
      } else {
        WithoutMerchant(this@goBackFrom.temporarySessionToken)
      }

      // The password below PickUnit is scrubbed before the pop, because after the pop that screen
      // becomes the top and modifyState scrubs only the screen below the top. The output carries
      // the unpopped state, so a resume returns to PickUnit.
      enterState(
          "back to unit selection ready",
          this.copy(screens = scrubPasswordWhenLeavingScreen(this.screens).pop()),
          IntermediateValue.UnitSelectionReady(sessionToken, this)
      )
    }
    else -> enterState("goBackFrom", this.copy(screens = this.screens.pop()))
  }
}

private fun AuthenticatorInput.unitSelectionWasConfiguredToPause(): Boolean {
  return when (val flow = unitSelectionFlow) {
    is Pause -> true
    is Go -> flow.resumeState != null
  }
}

internal fun AuthenticatorState.checkNoLoadInProgress() {
  val loadSpec = operation
  // A pending captcha verification does not count here, so steps guarded by this check may still
  // run while one is pending.
  check(!isLoadInProgress) {
    "Expected operation to be NONE, was $loadSpec."
  }
}

/**
 * A pending captcha verification does not count as a load in progress.
 */
private val AuthenticatorState.isLoadInProgress: Boolean
  get() = this.operation != NONE && this.operation.type !is VerifyLoginByCaptcha

/**
 * The when has no else, so it must cover every screen type. A new screen subtype fails to compile
 * until it gets a rendering here.
 */
internal fun AuthenticatorScreen.toScreen(
  input: WorkflowInput<AuthenticatorEvent>
): AuthenticatorScreenRendering = when (val screen = this) {
  is EmailPassword -> EmailPasswordRendering(screen, input)
  is ForgotPassword -> ForgotPasswordRendering(screen, input)
  is ForgotPasswordFailed -> ForgotPasswordFailedRendering(screen, input)
  is DeviceCode -> DeviceCodeRendering(screen, input)
  is ProvidedDeviceCodeAuth -> ProvidedDeviceCodeAuthRendering(input)
  is PickUnit -> PickUnitRendering(screen, input)
  is PickMerchant -> PickMerchantRendering(screen, input)
  is ShowWarning -> ShowWarningRendering(screen, input)
  is ShowLoginAlert -> ShowLoginAlertRendering(screen, input)
  is PickTwoFactorMethod -> PickTwoFactorMethodRendering(screen, input)
  is PickSms -> PickSmsRendering(screen, input)
  is EnrollSms -> EnrollSmsRendering(screen, input)
  is EnrollGoogleAuthQr -> EnrollGoogleAuthQrRendering(screen, input)
  is EnrollGoogleAuthCode -> EnrollGoogleAuthCodeRendering(screen, input)
  is VerifyCodeSms -> VerifyCodeSmsRendering(screen, input)
  is VerifyCodeGoogleAuth -> VerifyCodeGoogleAuthRendering(screen, input)
}
