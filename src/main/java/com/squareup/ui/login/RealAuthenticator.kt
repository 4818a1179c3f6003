/*
 * Runs the sign-in flow as a workflow state machine whose state holds a stack of screens, one
 * pending Operation, a temporary session token, the units and merchants the server returned, and a
 * world-mode flag. User events reach handleEvent through the input built in render, and each event
 * yields a WorkflowAction that pushes or pops screens or sets an Operation. On each render,
 * getObservableForCall turns the current Operation into a worker whose single result becomes the
 * next action through one of the callback methods. The flow ends by emitting a FinalResult, or it
 * hands back an IntermediateValue when the parent has paused unit selection. Each action built
 * through modifyState, and so through enterState, clears the password on an EmailPassword screen
 * sitting just below the top of the stack.
 */
package com.squareup.ui.login

import android.widget.Toast
import androidx.annotation.StringRes
import com.squareup.account.AccountEvents
import com.squareup.account.accountservice.AppAccountCache
import com.squareup.badbus.BadBus
import com.squareup.location.CountryGuesser
import com.squareup.protos.multipass.common.GoogleauthTwoFactor
import com.squareup.protos.multipass.common.SmsTwoFactor
import com.squareup.protos.multipass.common.TrustedDeviceDetails
import com.squareup.protos.multipass.common.TwoFactorDetails
import com.squareup.protos.register.api.EnrollTwoFactorResponse
import com.squareup.protos.register.api.LoginRequest
import com.squareup.protos.register.api.LoginResponse
import com.squareup.protos.register.api.SelectUnitRequest
import com.squareup.protos.register.api.SelectUnitResponse
import com.squareup.protos.register.api.SendVerificationCodeTwoFactorResponse
import com.squareup.protos.register.api.Unit
import com.squareup.receiving.FailureMessage
import com.squareup.receiving.FailureMessageFactory
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.safetynetrecaptcha.CaptchaResult
import com.squareup.safetynetrecaptcha.SafetyNetRecaptchaVerifier
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.ForgotPasswordBody
import com.squareup.server.account.ForgotPasswordResponse
import com.squareup.thread.Main
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import com.squareup.thread.enforcer.checkMainThread
import com.squareup.ui.login.AuthenticationCallResult.Failure
import com.squareup.ui.login.AuthenticationCallResult.Failure.FailureWithAlert
import com.squareup.ui.login.AuthenticationCallResult.Failure.FailureWithWarning
import com.squareup.ui.login.AuthenticationCallResult.Success
import com.squareup.ui.login.AuthenticatorEvent.CreateAccount
import com.squareup.ui.login.AuthenticatorEvent.EnrollInGoogleAuth
import com.squareup.ui.login.AuthenticatorEvent.EnrollInSms
import com.squareup.ui.login.AuthenticatorEvent.PromptToEnrollSms
import com.squareup.ui.login.AuthenticatorEvent.PromptToResetPassword
import com.squareup.ui.login.AuthenticatorEvent.PromptToVerifyGoogleAuthCode
import com.squareup.ui.login.AuthenticatorEvent.PromptToVerifySmsCode
import com.squareup.ui.login.AuthenticatorEvent.ResendSmsCode
import com.squareup.ui.login.AuthenticatorEvent.RetryResetPassword
import com.squareup.ui.login.AuthenticatorEvent.ShowGoogleAuthCodeInsteadOfQr
import com.squareup.ui.login.AuthenticatorEvent.SkipTwoFactorEnrollment
import com.squareup.ui.login.AuthenticatorEvent.SwitchLoginPromptToDeviceCode
import com.squareup.ui.login.AuthenticatorOutput.FinalResult
import com.squareup.ui.login.AuthenticatorOutput.FinalResult.SessionTokenFetched.AuthenticationMethod.DEVICE_CODE
import com.squareup.ui.login.AuthenticatorOutput.FinalResult.SessionTokenFetched.AuthenticationMethod.EMAIL_PASSWORD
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
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.NetworkErrorText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.ProvidedDeviceCodeAuthFailedText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.ServerErrorText
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeGoogleAuth
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeSms
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeSms.RequestedVerificationCode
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
import com.squareup.ui.login.OperationType.None
import com.squareup.ui.login.OperationType.ResetPassword
import com.squareup.ui.login.OperationType.ResumeAutomaticUnitSelection
import com.squareup.ui.login.OperationType.SelectUnit
import com.squareup.ui.login.OperationType.SendVerificationCode
import com.squareup.ui.login.OperationType.VerifyLoginByCaptcha
import com.squareup.ui.login.OperationType.VerifyTwoFactorByEnroll
import com.squareup.ui.login.OperationType.VerifyTwoFactorByUpgradeSession
import com.squareup.ui.login.TwoFactorDetailsMethod.GOOGLE_AUTH
import com.squareup.ui.login.TwoFactorDetailsMethod.SMS
import com.squareup.ui.login.TwoFactorVerificationEndpoint.ENROLL
import com.squareup.ui.login.TwoFactorVerificationEndpoint.LOGIN
import com.squareup.ui.login.UnitSelectionFlow.Go
import com.squareup.ui.login.UnitSelectionFlow.Pause
import com.squareup.util.isBlank
import com.squareup.util.nullIfBlank
import com.squareup.util.ToastFactory
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import javax.inject.Inject
import kotlin.reflect.KClass
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.applyTo
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacyintegration.makeLegacyWorkflowInput
import shadow.com.squareup.workflow.rx2.asWorker
import shadow.okio.Buffer
import shadow.timber.log.Timber

/**
 * The injected dependencies are the trusted-device store, the authentication endpoint, the main
 * scheduler that call results are observed on, the bus supplying session-expiry events, the
 * country guesser, the failure-message and toast factories, the device-code feature flag, the
 * persistent account cache that resetSessionState clears, and the captcha verifier.
 */
class RealAuthenticator @Inject constructor(
  private val trustedDeviceDetailsStore: TrustedDeviceDetailsStore,
  private val authenticationServiceEndpoint: AuthenticationServiceEndpoint,
  @Main private val mainScheduler: Scheduler,
  bus: BadBus,
  private val countryGuesser: CountryGuesser,
  private val failureMessageFactory: FailureMessageFactory,
  private val toastFactory: ToastFactory,
  private val supportsDeviceCodeLogin: SupportsDeviceCodeLogin,
  private val persistentAccountCache: AppAccountCache,
  private val safetyNetCaptchaVerifier: SafetyNetRecaptchaVerifier
) : StatefulWorkflow<
    AuthenticatorInput,
    AuthenticatorState,
    AuthenticatorOutput,
    AuthenticatorRendering
    >() {

  // Gives enrollTwoFactor and upgradeSession responses one common shape so
  // verifyTwoFactorCodeCallback can serve both. The token may be null here; the callback rejects a
  // blank or null token with require.
  data class TokenAndDeviceDetails(
    val token: String?,
    val deviceDetails: TrustedDeviceDetails?
  )

  // Built once from the bus at construction. render wraps it in a worker on every pass, and each
  // expiry event pushes a SessionExpired warning.
  private val sessionExpiredBusEvents: Observable<AccountEvents.SessionExpired> =
    bus.events(AccountEvents.SessionExpired::class.java)

  // A snapshot with bytes is decoded with readAuthenticatorState, which must stay in step with
  // writeAuthenticatorState in snapshotState. A null snapshot, or a snapshot with null bytes,
  // falls through to a fresh start state computed from the props.
  override fun initialState(
    props: AuthenticatorInput,
    snapshot: Snapshot?
  ): AuthenticatorState {
    return snapshot?.run {
      bytes
        ?.let { bytes ->
          Buffer().write(bytes).readAuthenticatorState()
        }
    } ?: props.toStartState()
  }

  /**
   * Update state if needed.
   */
  override fun onPropsChanged(
    old: AuthenticatorInput,
    new: AuthenticatorInput,
    state: AuthenticatorState
  ): AuthenticatorState {
    // This is a lambda so it is only evaluated as the first when condition. It is true only when
    // both the old and the new launch mode are Start and their asLandingScreen flags differ.
    // Start(true) to Start(false) gives true; DeviceCodeEntry to Start gives false.
    val landingScreenChanged = {
      val oldLaunchMode = old.launchMode
      val newLaunchMode = new.launchMode
      oldLaunchMode is AuthenticatorLaunchMode.Start &&
        newLaunchMode is AuthenticatorLaunchMode.Start &&
        oldLaunchMode.asLandingScreen != newLaunchMode.asLandingScreen
    }
    // This yields a state only on the change from a non-Go flow to Go, and only if that Go carries
    // a resumeState. Go to Go, or Go with a null resumeState, gives null, and the existing state
    // is then kept.
    val resumedState: (AuthenticatorState) -> AuthenticatorState? = {
      (new.unitSelectionFlow as? UnitSelectionFlow.Go)
        ?.takeIf { old.unitSelectionFlow !is UnitSelectionFlow.Go }
        ?.resumeState
    }

    // A landing-screen change takes precedence over resuming from a paused unit selection. Props
    // that match neither case return the state unchanged.
    return when {
      // We need to update the email password landing screen.
      landingScreenChanged() -> {
        AndroidMainThreadEnforcer.checkMainThread()

        // Only the top screen is rewritten. Any other top screen while the landing flag changes is
        // treated as an illegal state and throws.
        val existingScreen = state.screens.top
        if (existingScreen !is EmailPassword) {
          error(
            "Expected to be on screen ${EmailPassword::class.java.simpleName}, " +
              "was ${state.screens.top?.let { it::class.java.simpleName }}"
          )
        }

        // The cast holds because landingScreenChanged returned true only when the new launch mode
        // is Start.
        val newScreen = existingScreen.copy(
          asLandingScreen = (new.launchMode as AuthenticatorLaunchMode.Start).asLandingScreen
        )
        Timber.d("Authenticator updating screen: %s -> %s", existingScreen, newScreen)
        // Pops and re-pushes the top screen so the rest of the stack and the pending operation
        // stay untouched.
        state.copy(
          screens = state.screens.pop()
            .plus(newScreen)
        )
      }
      else -> resumedState(state) ?: state
    }
  }

  // Each render declares three workers: session expiry, country guess, and the service call for
  // the current operation. The service-call worker is keyed by the operation type's string, so a
  // new call starts only when that string changes. When the operation returns to None, the worker
  // is a never-completing Single, and the previous call's worker is no longer declared, so the
  // workflow runtime cancels it.
  override fun render(
    props: AuthenticatorInput,
    state: AuthenticatorState,
    context: RenderContext<AuthenticatorState, in AuthenticatorOutput>
  ): AuthenticatorRendering {
    // The copy shows the state-level values on the top screen for this render and for the
    // service-call worker. It is not stored by itself, but handleEvent runs on this copy, so
    // enterState results built from it do keep those values.
    val stateWithProps = state.populateScreenPropertiesFromState()

    // Listen for session expiration events
    context.runningWorker(sessionExpiredBusEvents.asWorker()) {
      // Pushes the SessionExpired warning over whatever screen is showing. Dismissing that warning
      // is routed in handleEvent to goBackToStart, which keeps only the bottom screen.
      modifyState("sessionExpired") { currentState ->
        currentState.pushScreen(ShowWarning(ShowWarning.WarningText.SessionExpired))
      }
    }

    // Listen for country guess
    context.runningWorker(countryGuesser.countryGuess.asWorker()) {
      // Each country guess updates the world-mode flag on the current state, which triggers a fresh
      // render.
      modifyState("countryGuess") { currentState -> currentState.onCountryGuessedCallback(it) }
    }

    // Service call
    context.runningWorker(
      stateWithProps.getObservableForCall(props).asWorker(),
      stateWithProps.operation.type.toString()
    ) { it }

    // While a call other than captcha verification is pending, every screen gets a disabled input
    // and user events are dropped. This is why most event handlers can assert
    // checkNoLoadInProgress.
    val input = when {
      // The check uses state rather than stateWithProps; both carry the same operation, because
      // populateScreenPropertiesFromState changes only the top screen.
      state.isLoadInProgress -> WorkflowInput.disabled<AuthenticatorEvent>()
      else -> context.makeLegacyWorkflowInput { event: AuthenticatorEvent ->
        stateWithProps.handleEvent(props, event)
      }
    }

    // The whole stack is rendered, bottom first, and every screen shares the same input. The
    // rendering consumer therefore sees back-stack screens as well as the top one.
    val screens = stateWithProps.screens
      .map { screen -> screen.toScreen(input) }

    // The operation is passed along so the rendering can show its loading text or spinner while
    // the call runs.
    return AuthenticatorRendering(
      screens,
      stateWithProps.operation,
      input
    )
  }

  // Writes the whole state, including the pending operation, so a restored workflow resumes any
  // in-flight call by re-running its worker in render.
  override fun snapshotState(state: AuthenticatorState): Snapshot {
    return Snapshot.write { sink -> sink.writeAuthenticatorState(state) }
  }

  /**
   * Get the starting state for Authenticator.
   *
   * This method has three responsibilities (only one should apply at a time):
   * - Resume flow at the state provided by the [UnitSelectionFlow.Go] input prop;
   * - Start a device code flow for the device code launch modes;
   * - Start the email/password login flow based on the input [AuthenticatorLaunchMode].
   */
  private fun AuthenticatorInput.toStartState(): AuthenticatorState {
    // A Go flow with a non-null resumeState wins over any launch mode. A Pause flow, or Go without
    // a resumeState, starts from the launch mode instead.
    return (unitSelectionFlow as? UnitSelectionFlow.Go)?.resumeState
      ?: when (val launchMode = launchMode) {
        is AuthenticatorLaunchMode.ProvidedDeviceCodeAuthOnly -> providedDeviceCodeAuthStartState(
          launchMode.deviceCode.secretValue
        )
        is AuthenticatorLaunchMode.DeviceCodeEntry -> deviceCodeStartState()
        is AuthenticatorLaunchMode.Start -> defaultStartState(
          launchMode.asLandingScreen,
          supportsDeviceCodeLogin.enabled
        )
      }
  }

  // The stack starts with a single EmailPassword screen. Because resetSessionState also clears the
  // persistent account cache, merely computing a start state has that side effect.
  private fun defaultStartState(
    asLandingScreen: Boolean,
    supportsDeviceCodeLogin: Boolean
  ): AuthenticatorState {
    val emailPasswordScreen = EmailPassword(asLandingScreen, supportsDeviceCodeLogin)
    val startState =
      START_STATE.copy(screens = AuthenticatorStack(listOf(emailPasswordScreen)))
    return startState.resetSessionState()
  }

  // The resulting stack is EmailPassword (not a landing screen, device code enabled) with
  // DeviceCode on top, so going back from DeviceCode lands on the email screen. If the feature
  // flag is off, this throws IllegalStateException.
  private fun deviceCodeStartState(): AuthenticatorState {
    check(supportsDeviceCodeLogin.enabled) {
      "Device code login not supported, but device code login start state requested."
    }
    return defaultStartState(false, true).switchLoginPromptToDeviceCode()
  }

  // The stack holds only ProvidedDeviceCodeAuth, and a LoginWithDeviceCode operation is already
  // set. The first render therefore starts the login call with no user action. Going back from
  // this single screen emits Canceled, because goBackFrom treats a one-screen stack as the start.
  private fun providedDeviceCodeAuthStartState(deviceCode: String): AuthenticatorState {
    check(supportsDeviceCodeLogin.enabled) {
      "Device code login not supported, but device code login start state requested."
    }
    // The request carries only the device code. Trusted device details are not attached on this
    // path.
    val loginRequest = LoginRequest.Builder()
      .device_code(deviceCode)
      .build()

    // resetSessionState runs before pushLoading because it sets the operation to NONE. In the
    // reverse order, the login operation would be wiped.
    return START_STATE
      .copy(
        screens = AuthenticatorStack(listOf(ProvidedDeviceCodeAuth))
      )
      .resetSessionState().pushLoading(
        Operation(
          R.string.sign_in_signing_in,
          OperationType.LoginWithDeviceCode(loginRequest)
        )
      )
  }

  // Rewrites the password on every EmailPassword screen in the stack, not only the top. No load
  // check is made, although input is disabled during calls anyway.
  private fun AuthenticatorState.updatePassword(newPassword: SecretString): AuthenticatorState {
    // Screens other than EmailPassword are kept as the same instances.
    val newScreens = screens.map { screen ->
      if (screen is EmailPassword) screen.copy(password = newPassword) else screen
    }
    return copy(screens = AuthenticatorStack(newScreens))
  }

  /**
   * Handle events.
   */
  internal fun AuthenticatorState.handleEvent(
    input: AuthenticatorInput,
    event: AuthenticatorEvent
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> = when (event) {
    is AuthenticatorEvent.LoginWithEmail ->
      enterState("loginWithEmail", loginWithEmail(event.email, event.password.secretValue))
    is AuthenticatorEvent.PasswordTextChanged ->
      enterState("updatePassword", updatePassword(event.password))
    is AuthenticatorEvent.LoginWithDeviceCode ->
      enterState("loginWithDeviceCode", loginWithDeviceCode(event.deviceCode))
    // Events are handled against the render-time state captured in render. Most branches compute
    // the next state eagerly and wrap it with enterState, which replaces whatever state the action
    // is later applied to. A CreateAccount event emits its final output and leaves the state
    // unchanged.
    CreateAccount ->
      WorkflowAction.emitOutput("CreateAccount event", FinalResult.CreateAccount)
    is PromptToResetPassword ->
      enterState("promptToResetPassword", promptToResetPassword(event.emailForPrefill))
    is AuthenticatorEvent.ResetPassword ->
      enterState("resetPassword", resetPassword(event.email))
    // Returned as a full action rather than a state, because retrying may instead end the workflow
    // with an output.
    RetryResetPassword -> retryResetPassword(input)
    // Also clears the session and the account cache before showing the device-code prompt.
    SwitchLoginPromptToDeviceCode ->
      enterState("switchLoginPromptToDeviceCode", switchLoginPromptToDeviceCode())
    // Can end in an output, a state change, or both, so it returns an action.
    SkipTwoFactorEnrollment -> skipTwoFactorEnrollment(input)
    // Enrollment starts a network call immediately. The QR screen appears only after
    // enrollTwoFactorCallback sees the response.
    EnrollInGoogleAuth ->
      enterState("enrollInGoogleAuth", enrollInGoogleAuth())
    is EnrollInSms ->
      enterState("enrollInSms", enrollInSms(event.phoneNumber))
    // Uses the canSkipEnroll flag stored on the state.
    PromptToEnrollSms ->
      enterState("promptToEnrollSms", promptToEnrollSms())
    // Requires an EnrollGoogleAuth screen on top; it throws otherwise.
    PromptToVerifyGoogleAuthCode ->
      enterState("promptToVerifyGoogleAuthCode", promptToVerifyGoogleAuthCode())
    // Behaviour depends on the screen's requested-code status; see resendSmsCode.
    ResendSmsCode ->
      enterState("resendSmsCode", resendSmsCode())
    is AuthenticatorEvent.SwitchVerificationPromptToSms ->
      enterState("switchVerificationPromptToSms", switchVerificationPromptToSms())
    is AuthenticatorEvent.VerifyGoogleAuthCode ->
      enterState("verifyGoogleAuthCode", verifyGoogleAuthCode(event.code, event.rememberDevice))
    is AuthenticatorEvent.VerifySmsCode ->
      enterState("verifySmsCode", verifySmsCode(event.code, event.rememberDevice))
    is AuthenticatorEvent.SelectMerchant -> selectMerchant(
        input,
        event.merchantToken
    )
    is AuthenticatorEvent.SelectUnit ->
      enterState("selectUnit", selectUnit(event.unitToken))
    // Pushes the code screen over the QR screen, so going back returns to the QR.
    ShowGoogleAuthCodeInsteadOfQr ->
      enterState("showGoogleAuthCodeInsteadOfQr", showGoogleAuthCodeInsteadOfQr())
    is PromptToVerifySmsCode -> enterState(
      "promptToVerifySmsCode",
      promptToVerifySmsCode(
        event.twoFactorDetails,
        event.login
      )
    )
    is AuthenticatorEvent.GoBackFrom<*> -> goBackFrom(input, event.screen)
    is AuthenticatorEvent.WarningDialogDismissed -> when (event.warning) {
      is ProvidedDeviceCodeAuthFailedText -> WorkflowAction.emitOutput(
        "deviceCodeAuthCanceled",
        FinalResult.Canceled
      )
      is ShowWarning.WarningText.SessionExpired -> goBackToStart()
      else -> goBackFrom(input, ShowWarning::class.java)
    }
  }

  // Clears session data, and the account cache, before showing the reset screen. The prefill is
  // the given email when it is not blank. Otherwise it is the emailForPrefill of the nearest
  // EmailPassword screen, searched from the top down, or null if none has one.
  internal fun AuthenticatorState.promptToResetPassword(
    emailForPrefill: String?
  ): AuthenticatorState {
    // Clearing first also sets the operation to NONE, which replaceScreen's checkNoLoadInProgress
    // relies on.
    val cleanedState = resetSessionState()
    val email = emailForPrefill.nullIfBlank()
      ?: cleanedState.screens.screens.asReversed()
        .asSequence()
        .mapNotNull { screen -> (screen as? EmailPassword)?.emailForPrefill }
        .firstOrNull()

    // A null email leaves the reset screen's field empty.
    val forgotPasswordScreen = ForgotPassword(email)

    // When an alert is on top, it is swapped out rather than stacked. Going back from
    // ForgotPassword then returns to the screen that was under the alert.
    return when (cleanedState.screens.top is ShowLoginAlert) {
      // replaceScreen throws if the top is not a ShowLoginAlert, which the condition has just
      // ruled out.
      true -> cleanedState.replaceScreen(ShowLoginAlert::class, forgotPasswordScreen)
      else -> cleanedState.pushScreen(forgotPasswordScreen)
    }
  }

  // Maps each operation type to a Single that emits exactly one action. Results are moved to the
  // main scheduler because every callback asserts it runs on the main thread. Apart from
  // resetPasswordCallback, the callbacks are extensions on this render-time state, so the action
  // they return carries a state derived from this snapshot.
  private fun AuthenticatorState.getObservableForCall(
    input: AuthenticatorInput
  ): Single<out WorkflowAction<AuthenticatorState, AuthenticatorOutput>> {
    // The receiver here is stateWithProps from render, so the temporarySessionToken and units read
    // below are those of the current render.
    return when (val operationType = operation.type) {
      // No operation means a Single that never emits, so the worker stays idle until the operation
      // changes.
      None -> Single.never()
      is OperationType.ResetPassword ->
        authenticationServiceEndpoint.resetPassword(operationType.request)
          .observeOn(mainScheduler)
          .map { result ->
            resetPasswordCallback(operationType.request.email, result)
          }
      is VerifyLoginByCaptcha ->
        safetyNetCaptchaVerifier.verifyWithRecaptcha(operationType.apiKey)
          .observeOn(mainScheduler)
          .map { captchaResult ->
            verifyLoginByCaptchaCallback(
              operationType.requestTemplate,
              captchaResult
            )
          }
      is OperationType.LoginWithEmail ->
        authenticationServiceEndpoint.login(operationType.request)
          .observeOn(mainScheduler)
          .map(emailLoginCallback(operationType.request, input))
      is OperationType.LoginWithDeviceCode ->
        authenticationServiceEndpoint.login(operationType.request)
          .observeOn(mainScheduler)
          .map { result ->
            deviceCodeLoginCallback(operationType.request, result)
          }
      is OperationType.SelectUnit ->
        authenticationServiceEndpoint.selectUnit(
            temporarySessionToken,
            operationType.request
        )
          .observeOn(mainScheduler)
          .map { result ->
            selectUnitCallback(result)
          }
      is ResumeAutomaticUnitSelection -> Single.just(
        WorkflowAction.emitOutput(
          FinalResult.SessionTokenFetched(
            temporarySessionToken,
            EMAIL_PASSWORD
          )
        )
      )
      is VerifyTwoFactorByEnroll -> {
        // Verification during enrollment goes to the enroll endpoint with the details that now
        // carry the code. A success then goes through the same token handling as a login-time
        // verification.
        authenticationServiceEndpoint.enrollTwoFactor(
            temporarySessionToken,
            operationType.request
        )
          .observeOn(mainScheduler)
          .map { response ->
            verifyTwoFactorCodeCallback(input, response) {
              // The lambda is a receiver function on the response type, so these names are that
              // response's fields.
              TokenAndDeviceDetails(session_token, trusted_device_details)
            }
          }
      }
      is VerifyTwoFactorByUpgradeSession -> {
        // Login-time verification upgrades the temporary session. The response yields the new
        // token and any trusted device details to remember.
        authenticationServiceEndpoint.upgradeSession(
            temporarySessionToken,
            operationType.request
        )
          .observeOn(mainScheduler)
          .map { response ->
            verifyTwoFactorCodeCallback(input, response) {
              // Same extraction as for enrollment, applied to the upgradeSession response type.
              TokenAndDeviceDetails(session_token, trusted_device_details)
            }
          }
      }
      is EnrollTwoFactor ->
        authenticationServiceEndpoint.enrollTwoFactor(
            temporarySessionToken,
            operationType.request
        )
          .observeOn(mainScheduler)
          .map { result ->
            enterState("enrollTwoFactorCallback", enrollTwoFactorCallback(result))
          }
      is SendVerificationCode -> {
        // Uses the session token captured inside the operation when it was created, not the one on
        // the current state.
        authenticationServiceEndpoint.sendVerificationCode(
            operationType.sessionToken,
            operationType.twoFactorDetails,
            operationType.throttle
        )
          .observeOn(mainScheduler)
          .map { result ->
            enterState(
              "sendVerificationCodeTwoFactorCallback",
              sendVerificationCodeTwoFactorCallback(result)
            )
          }
      }
    }
  }

  // Pops the failure screen to recover the ForgotPassword screen, then re-sends the reset with the
  // email that screen holds. If going back instead produces an output (only when the stack had at
  // most one screen, so Canceled), that action is returned unchanged.
  private fun AuthenticatorState.retryResetPassword(
    input: AuthenticatorInput
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()
    // A retry while a call is pending throws IllegalStateException.
    checkNoLoadInProgress()
    // Only a ForgotPasswordFailed screen may start a retry; any other top screen throws.
    val screenBeforeRetry = screens.top
    if (screenBeforeRetry !is ForgotPasswordFailed) {
      error("Expected to be on ForgotPasswordFailed screen, was on ${screens.top}")
    }

    // Built once and applied locally below, so the same action can still be returned when no retry
    // happens.
    val goBackAction = goBackFrom(input, ForgotPasswordFailed::class.java)

    // applyTo yields the state after going back and the output, if any, without running the action
    // in the workflow.
    goBackAction
      .applyTo(this)
      .let { (stateBeforeRetry, outputAfterRetry) ->
        if (outputAfterRetry == null) {
          // Assumes ForgotPassword sits directly under the failure screen. Any other screen makes
          // this cast throw ClassCastException.
          val forgotPasswordScreen =
            stateBeforeRetry.screens.top as ForgotPassword
          // resetPassword stored the email on this screen, so a missing value here means the stack
          // was built another way.
          val email = forgotPasswordScreen.emailForPrefill
              ?: error("Expected ForgotPassword screen to have an email address.")
          // Returns a new action that jumps straight to the re-sent reset, skipping the
          // intermediate popped state.
          return enterState("resetPassword", stateBeforeRetry.resetPassword(email))
        }
      }

    return goBackAction
  }

  // Clears the session and the account cache, then stacks DeviceCode over the current screen.
  private fun AuthenticatorState.switchLoginPromptToDeviceCode(): AuthenticatorState {
    return resetSessionState().pushScreen(DeviceCode())
  }

  // Stores the email on the top EmailPassword screen for later prefill, then sets a LoginWithEmail
  // operation. The password is not stored here; it goes into the request only.
  internal fun AuthenticatorState.loginWithEmail(
    email: String,
    password: String
  ): AuthenticatorState {
    // Both checks throw IllegalStateException on failure.
    AndroidMainThreadEnforcer.checkMainThread()
    checkNoLoadInProgress()

    AndroidMainThreadEnforcer.checkMainThread()
    // Only the EmailPassword screen can start an email login; any other top screen throws.
    val screen = screens.top
    if (screen !is EmailPassword) {
      error(
        "Expected to be on screen ${EmailPassword::class.java.simpleName}, " +
          "was ${screens.top?.let { it::class.java.simpleName }}"
      )
    }

    // Saving the email lets promptToResetPassword and later returns to this screen prefill it.
    val newScreen = screen.copy(emailForPrefill = email)

    Timber.d("Authenticator updating screen: %s -> %s", screen, newScreen)

    // Replaces the top screen with its updated copy before attaching the operation, so both
    // changes land in one state.
    return copy(
        screens = screens.pop()
          .plus(newScreen)
      )
      .let { newState ->
        val loginRequestBuilder = LoginRequest.Builder()
          .email(email)
          .password(password)

        // Attaches every trusted device detail still held after removeExpiredDeviceDetails.
        loginRequestBuilder.trusted_device_details(
          trustedDeviceDetailsStore
            .removeExpiredDeviceDetails()
            .values
            .toMutableList()
        )

        // The request is built here and held in the operation. getObservableForCall sends it on
        // the next render.
        newState.pushLoading(
          Operation(
            R.string.sign_in_signing_in,
            OperationType.LoginWithEmail(loginRequestBuilder.build())
          )
        )
      }
  }

  // Keeps a builder copy of the original request as a template, so the login can be re-sent with a
  // captcha token. isLoadInProgress ignores this operation type, so the input stays enabled during
  // the captcha.
  internal fun AuthenticatorState.verifyLoginByCaptcha(
    request: LoginRequest,
    apiKey: String
  ): AuthenticatorState {
    // Runs inside emailLoginCallback or deviceCodeLoginCallback, which already enforce the main
    // thread.
    AndroidMainThreadEnforcer.checkMainThread()

    // Replaces the login operation that just completed with the captcha verification. The screens
    // are untouched.
    return pushLoading(
      Operation(
        R.string.sign_in_signing_in,
        VerifyLoginByCaptcha(
          request.newBuilder(),
          apiKey
        ),
        false
      )
    )
  }

  // Completes the template with the captcha token and re-sends it as the same kind of login it
  // started as. A request with a device_code retries as a device-code login; otherwise it is an
  // email login.
  internal fun AuthenticatorState.loginWithCaptcha(
    requestTemplate: LoginRequest.Builder,
    captcha: CaptchaResult.Success
  ): AuthenticatorState {
    // build() leaves the template with the token set; the template is not reused after this.
    val request = requestTemplate.captcha_response(captcha.token).build()
    // The request's device_code field alone decides which callback handles the response.
    val type =
      if (request.device_code != null) {
        OperationType.LoginWithDeviceCode(request)
      } else {
        OperationType.LoginWithEmail(request)
      }
    // The captcha screen state is replaced by a regular login operation, which disables the input
    // again.
    return pushLoading(
      Operation(
        R.string.sign_in_signing_in,
        type
      )
    )
  }

  // Lets the user skip enrolling and go straight to unit selection, with the units saved when the
  // login response arrived.
  private fun AuthenticatorState.skipTwoFactorEnrollment(
    input: AuthenticatorInput
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    AndroidMainThreadEnforcer.checkMainThread()
    checkNoLoadInProgress()

    // Skipping is only legal when the server allowed it; otherwise this throws
    // IllegalStateException.
    check(canSkipEnroll) { "Expected runnerDetails.canSkipEnroll to be true." }
    // The loading message is shown only if the single-unit Go path applies; see
    // singleUnitEmployeeLoginFlow.
    return startEmployeeLoginFlow(
      input,
      unitsAndMerchants.units,
      R.string.two_factor_spinner_title_signing_in
    )
  }

  // Moves from Google Authenticator verification to SMS verification, using the options the login
  // returned.
  private fun AuthenticatorState.switchVerificationPromptToSms(): AuthenticatorState {
    AndroidMainThreadEnforcer.checkMainThread()
    checkNoLoadInProgress()

    // Any other top screen throws.
    val twoFactorIntermediateScreen =
      (screens.top as? VerifyCodeGoogleAuth) ?: error(
        "Expected to be in VerifyCodeGoogleAuth state, but is $this"
      )

    // singleOrNull gives the option only when exactly one SMS option exists. It gives null for
    // none or for several.
    val smsDetails = twoFactorIntermediateScreen.allTwoFactorDetails.singleOrNull { it.sms != null }
    // With exactly one number, that number is verified at once, which requests a code.
    return if (smsDetails != null) {
      promptToVerifySmsCode(smsDetails, TwoFactorVerificationEndpoint.LOGIN)
    } else {
      // Reached with zero or several SMS options. The picker requires at least two, so zero
      // options throws there.
      promptToPickSmsNumber(twoFactorIntermediateScreen.allTwoFactorDetails)
    }
  }

  // Handles the enrollment response. Google Authenticator details lead to a QR screen, and SMS
  // details lead to code entry without sending a code automatically.
  private fun AuthenticatorState.enrollTwoFactorCallback(
    response: AuthenticationCallResult<EnrollTwoFactorResponse>
  ): AuthenticatorState {
    AndroidMainThreadEnforcer.checkMainThread()

    // A failure is shown as a warning or alert. pushScreen also clears the pending operation.
    return when (response) {
      is Success -> {
        when {
          // googleauth is checked first, so a response carrying both methods enrolls Google
          // Authenticator.
          response.response.two_factor_details.googleauth != null -> {
            pushScreen(
              EnrollGoogleAuthQr(
                response.response.two_factor_details
              )
            )
          }
          // ENROLL means no code request is started here, and the status stays NONE.
          response.response.two_factor_details.sms != null -> {
            promptToVerifySmsCode(
              response.response.two_factor_details,
              TwoFactorVerificationEndpoint.ENROLL
            )
          }
          else -> throw IllegalArgumentException(
            "Expected either googleauth or sms to be non-null."
          )
        }
      }
      is Failure -> showFailure(response)
    }
  }

  // Chooses how to verify a login that requires two-factor. With no registered options, the user
  // is sent to enrollment. The first Google Authenticator option found is preferred; otherwise the
  // options are treated as SMS numbers.
  private fun AuthenticatorState.startTwoFactorFlow(
    twoFactorOptions: List<TwoFactorDetails>,
    canUseGoogle: Boolean,
    canUseSms: Boolean,
    canSkipEnroll: Boolean
  ): AuthenticatorState {
    // An empty option list means nothing is registered yet, so enrollment is offered with the
    // server's flags.
    if (twoFactorOptions.isEmpty()) {
      return startTwoFactorEnrollment(
        canUseGoogle,
        canUseSms,
        canSkipEnroll
      )
    }

    // The full list is handed to the Google screen so switchVerificationPromptToSms can later
    // choose among the SMS options. For example, [sms, googleauth] shows the Google screen with
    // that googleauth entry.
    for (twoFactorDetail in twoFactorOptions) {
      if (twoFactorDetail.googleauth != null) {
        return pushScreen(
          VerifyCodeGoogleAuth(
            twoFactorOptions,
            twoFactorDetail,
            TwoFactorVerificationEndpoint.LOGIN
          )
        )
      }
    }

    // By this point no option has googleauth. A single option is verified directly; several go to
    // the number picker.
    return if (twoFactorOptions.size == 1) {
      promptToVerifySmsCode(twoFactorOptions[0], TwoFactorVerificationEndpoint.LOGIN)
    } else {
      promptToPickSmsNumber(twoFactorOptions)
    }
  }

  // LOGIN requests a code right away with throttle false and marks the status AUTO. ENROLL leaves
  // the status NONE and sets no operation.
  private fun AuthenticatorState.promptToVerifySmsCode(
    twoFactorDetails: TwoFactorDetails,
    login: TwoFactorVerificationEndpoint
  ): AuthenticatorState {
    // Login verification requests a code right away; enrollment does not.
    var operation: Operation
    // The status drives resendSmsCode and the resend toast in
    // sendVerificationCodeTwoFactorCallback.
    var requestedVerificationCode: RequestedVerificationCode
    // Any value other than LOGIN, which here can only be ENROLL, takes the else branch.
    if (login == TwoFactorVerificationEndpoint.LOGIN) {
      // The null first argument means no loading text. The operation is built with the current
      // temporary token, which getObservableForCall then sends as is.
      operation = Operation(
        null,
        SendVerificationCode(
          temporarySessionToken,
          twoFactorDetails,
          false
        ),
        false
      )
      // AUTO records that the code was requested automatically, so its arrival does not raise the
      // resend toast.
      requestedVerificationCode = RequestedVerificationCode.AUTO
    } else {
      // NONE here keeps the screen idle until the user asks for a code.
      operation = Operation.NONE
      // A later resend from this status sends a fresh code request.
      requestedVerificationCode = RequestedVerificationCode.NONE
    }

    // The order matters: pushScreen resets the operation to NONE, so pushLoading must run after it
    // or the code request would be lost.
    return pushScreen(
      VerifyCodeSms(
        twoFactorDetails,
        login,
        true,
        requestedVerificationCodeStatus = requestedVerificationCode
      )
    ).pushLoading(operation)
  }

  // Handles a resend tap by moving the screen's status to MANUAL, so the next successful send
  // increments the resend-toast counter. From NONE it also starts a throttled code request. From
  // AUTO it only relabels the status.
  private fun AuthenticatorState.resendSmsCode(): AuthenticatorState {
    // Stays NONE unless the NONE branch below sets a request. pushLoading(NONE) then leaves no
    // pending operation.
    var operation = Operation.NONE

    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()
    // Only the SMS code screen supports resending; any other top screen reaches the error at the
    // end.
    val verifyCodeSmsScreen = screens.top
    // Every path inside this branch returns, so falling out of it means the top screen had the
    // wrong type.
    if (verifyCodeSmsScreen is VerifyCodeSms) {
      // A local copy; the screen is updated with it below.
      var status = verifyCodeSmsScreen.requestedVerificationCodeStatus
      // The when covers all three statuses, so adding a status requires a branch here.
      when (status) {
        // No request was made yet, so a throttled request is started now.
        RequestedVerificationCode.NONE -> {
          // MANUAL marks this request as user-initiated for the toast logic.
          status = RequestedVerificationCode.MANUAL
          // Sends to the screen's own SMS details with throttle true.
          operation = Operation(
            null,
            SendVerificationCode(
              temporarySessionToken,
              verifyCodeSmsScreen.smsTwoFactorDetails,
              true
            ),
            false
          )
        }
        // Only the status changes. No second request is sent from this branch.
        RequestedVerificationCode.AUTO -> {
          // Relabelling AUTO as MANUAL makes the success callback increment the toast counter.
          status = RequestedVerificationCode.MANUAL
        }
        // Reaching this state throws IllegalStateException; the message states why it should not
        // occur.
        RequestedVerificationCode.MANUAL ->
          error("Resending a verification code should be disabled while a manual request is in flight.")
      }

      // Clear the transient `codeRequested` state.
      val newContent = verifyCodeSmsScreen.copy(
        codeRequested = false,
        requestedVerificationCodeStatus = status
      )
      // Logs the change with the old and new screen values.
      Timber.d("Authenticator updating screen: %s -> %s", verifyCodeSmsScreen, newContent)
      // The operation is set after the screen swap so it survives; for the AUTO branch it becomes
      // NONE.
      return copy(
          screens = screens.pop()
            .plus(newContent)
        )
        .pushLoading(operation)
    }

    // Reached only when the top screen is not VerifyCodeSms.
    error(
      "Expected to be on screen ${VerifyCodeSms::class.java.simpleName}, " +
        "was ${screens.top?.let { it::class.java.simpleName }}"
    )
  }

  // Common success and failure handling for two-factor verification through either endpoint. A
  // success stores the new token, remembers the device if the server sent details, and continues
  // into unit selection with the units saved at login.
  internal fun <T> AuthenticatorState.verifyTwoFactorCodeCallback(
    input: AuthenticatorInput,
    response: AuthenticationCallResult<out T>,
    parseTokenAndDeviceDetails: T.() -> TokenAndDeviceDetails
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()

    // Both branches produce an action; a failure never emits an output.
    return when (response) {
      is Success -> {
        // The caller's lambda picks the token and device details out of the endpoint's response
        // type.
        response.response.parseTokenAndDeviceDetails()
          .let { (token, deviceDetails) ->
            require(!isBlank(token)) { "Missing session token or server error." }

            // withTemporarySessionData skips blank tokens, but the require above has already
            // rejected them.
            val newState = withTemporarySessionData(token)
            // Persisted so later logins can attach the details in loginWithEmail.
            deviceDetails?.let { trustedDeviceDetailsStore.update(it) }

            // Units come from the state rather than the response, because they were saved when the
            // login response arrived.
            newState.startEmployeeLoginFlow(
              input,
              newState.unitsAndMerchants.units
            )
          }
      }
      is Failure -> {
        // Shows the failure as a warning or alert, which also clears the pending operation.
        enterState("show verify 2fa failure", showFailure(response))
      }
    }
  }

  // Blanks the token, the units and merchants, and the operation, and clears the persistent
  // account cache. Screens and the world flag are kept.
  private fun AuthenticatorState.resetSessionState(): AuthenticatorState {
    // The cache is cleared on every call, including when a start state is computed.
    persistentAccountCache.clearCache()
    // Setting the operation to NONE also stops any in-flight call worker on the next render.
    return copy(
      temporarySessionToken = SecretString.EMPTY,
      unitsAndMerchants = UnitsAndMerchants.EMPTY,
      operation = Operation.NONE
    )
  }

  // Returns the mapping function used by getObservableForCall. Its main-thread check therefore
  // runs while the function is built during render, not when the result arrives. A success saves
  // the token and units, then checks captcha first, then two-factor, and otherwise goes to unit
  // selection.
  internal fun AuthenticatorState.emailLoginCallback(
    request: LoginRequest,
    input: AuthenticatorInput
  ): (response: AuthenticationCallResult<LoginResponse>) -> WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Runs during render, as explained above.
    AndroidMainThreadEnforcer.checkMainThread()
    // The label lets each success branch return early from the lambda.
    return label@{ result ->
      when (result) {
        is Success -> {
          // Saved before any branch so later steps (captcha retry, two-factor, unit pickers) read
          // the token and units from state. A blank token leaves the previous token in place.
          val newState = withTemporarySessionData(
            result.response.session_token,
            UnitsAndMerchants(result.response.unit)
          )

          // A null flag falls back to the proto default. When a captcha is required, the original
          // request is kept as a template and re-sent after verification.
          if (result.response.captcha_required ?: LoginResponse.DEFAULT_CAPTCHA_REQUIRED) {
            return@label enterState(
              "verifyLoginByCaptcha",
              newState.verifyLoginByCaptcha(
                request,
                result.response.captcha_api_key
              )
            )
          }

          // Two-factor is checked only after captcha, so a response requiring both is handled
          // first by the captcha path.
          if (result.response.requires_two_factor ?: LoginResponse.DEFAULT_REQUIRES_TWO_FACTOR) {
            return@label enterState(
              "startTwoFactorFlow",
              newState.startTwoFactorFlow(
                result.response.two_factor_details,
                result.response.can_use_google_authenticator,
                result.response.can_use_sms,
                result.response.can_skip_two_factor_enroll
                    ?: LoginResponse.DEFAULT_CAN_SKIP_TWO_FACTOR_ENROLL
              )
            )
          } else {
            // No two-factor needed: the units from this response decide single-unit,
            // single-merchant or merchant-picker handling.
            return@label newState.startEmployeeLoginFlow(
              input,
              result.response.unit
            )
          }
        }
        is Failure -> enterState(
            "show emailLogin failure",
            showFailure(result)
        )
      }
    }
  }

  // Continues a login after captcha. A success re-sends the login with the token. Network and
  // other errors show a warning, and pushScreen clears the captcha operation.
  internal fun AuthenticatorState.verifyLoginByCaptchaCallback(
    requestTemplate: LoginRequest.Builder,
    result: CaptchaResult
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()

    // The when covers the three captcha result types handled here.
    return when (result) {
      is CaptchaResult.Success -> {
        // The template decides whether an email or device-code login is re-sent.
        enterState(
          "login",
          loginWithCaptcha(requestTemplate, result)
        )
      }
      is CaptchaResult.NetworkError -> enterState(
          "show emailLoginCaptcha failure",
          pushScreen(ShowWarning(NetworkErrorText))
      )
      is CaptchaResult.Error -> enterState(
          "show emailLoginCaptcha failure",
          pushScreen(ShowWarning(ServerErrorText))
      )
    }
  }

  // Unlike the other callbacks, this one is not bound to a captured state. Its actions apply to
  // whatever state is current when they run.
  internal fun resetPasswordCallback(
    email: String,
    successOrFailure: SuccessOrFailure<ForgotPasswordResponse>
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()

    // The two branches correspond to SuccessOrFailure's HandleSuccess and ShowFailure.
    return when (successOrFailure) {
      is HandleSuccess -> {
        // The email is passed on so the login screen can be prefilled after going back.
        showForgotPasswordToastThenGoBack(successOrFailure.response.message, email)
      }
      is ShowFailure -> {
        // Falls back to the forgot_password_failed string when the failure carries no message of
        // its own.
        val failureMessage = failureMessageFactory.get(
            successOrFailure,
            R.string.forgot_password_failed
        ) { FailureMessage.Parts(it.title, it.message) }
        // Pushing the failure screen also clears the ResetPassword operation.
        modifyState("resetPassword: failure") { state ->
          state.pushScreen(ForgotPasswordFailed(failureMessage.title, failureMessage.body))
        }
      }
    }
  }

  // Shows the server's message, if any, as a short toast. It then pops the ForgotPassword screen
  // and writes the email into every EmailPassword screen left in the stack.
  private fun showForgotPasswordToastThenGoBack(
    message: String?,
    email: String
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // A null or empty message skips the toast but still goes back.
    if (!message.isNullOrEmpty()) {
      toastFactory.showText(message, Toast.LENGTH_SHORT)
    }
    // Pops exactly one screen, the ForgotPassword screen on top at this point.
    return modifyState("resetPassword: success") { state ->
      val newScreens = state.screens.pop().screens.map { screen ->
        if (screen is EmailPassword) screen.copy(emailForPrefill = email) else screen
      }
      // Only screens change here; the state's other fields are carried over by copy.
      state.copy(screens = AuthenticatorStack(newScreens))
    }
  }

  // Handles a device-code login. A required captcha goes to verification, a success ends the flow
  // with the token, and a failure shows a warning that depends on which screen started the login.
  internal fun AuthenticatorState.deviceCodeLoginCallback(
    request: LoginRequest,
    response: AuthenticationCallResult<LoginResponse>
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()

    // A success either branches to captcha or ends the flow.
    return when (response) {
      is Success -> {
        // A null flag falls back to the proto default.
        if (response.response.captcha_required ?: LoginResponse.DEFAULT_CAPTCHA_REQUIRED) {
          // The device-code request is kept as the template, so loginWithCaptcha re-sends it as a
          // device-code login.
          enterState(
            "verifyLoginByCaptcha",
            verifyLoginByCaptcha(request, response.response.captcha_api_key)
          )
        } else {
          // Emits the final output and stores the token in one action. Device-code logins skip
          // unit selection entirely.
          modifyState(
            { "deviceCodeLoginCallback: success" },
            FinalResult.SessionTokenFetched(
              SecretString(response.response.session_token),
              DEVICE_CODE
            )
          ) {
            // Built from the captured state, so the current state at apply time is ignored.
            this@deviceCodeLoginCallback.withTemporarySessionData(response.response.session_token)
          }
        }
      }
      is Failure -> {
        // When the code came from the launch props, the dedicated warning is used. handleEvent
        // turns its dismissal into Canceled.
        if (screens.top is ProvidedDeviceCodeAuth) {
          enterState(
            "show deviceCodeAuth failure",
            pushScreen(ShowWarning(ProvidedDeviceCodeAuthFailedText))
          )
        } else {
          // Otherwise the failure is shown as a generic warning or alert.
          enterState("show deviceCodeLogin failure", showFailure(response))
        }
      }
    }
  }

  // A success ends the flow with the unit-scoped session token, tagged EMAIL_PASSWORD; a failure
  // shows a warning or alert.
  internal fun AuthenticatorState.selectUnitCallback(
    response: AuthenticationCallResult<SelectUnitResponse>
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()

    // Both outcomes are final for this step: output or failure screen.
    return when (response) {
      is Success -> {
        // The output and the state update travel in one action.
        modifyState(
          { "selectUnitCallback: success" },
          FinalResult.SessionTokenFetched(
            SecretString(response.response.session_token),
            EMAIL_PASSWORD
          )
        ) {
          // A blank token in the response leaves the stored token unchanged; the emitted token is
          // built from the response either way.
          this@selectUnitCallback.withTemporarySessionData(response.response.session_token)
        }
      }
      is Failure -> {
        // The failure screen also clears the SelectUnit operation.
        enterState("show selectUnit failure", showFailure(response))
      }
    }
  }

  // Marks the SMS screen as having a code requested. A user-initiated (MANUAL) request also
  // increments the resend-toast counter. The status then returns to NONE and the operation is
  // cleared.
  internal fun AuthenticatorState.sendVerificationCodeTwoFactorCallback(
    response: AuthenticationCallResult<SendVerificationCodeTwoFactorResponse?>
  ): AuthenticatorState {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()
    // A failure shows a warning or alert instead.
    return when (response) {
      is Success -> {
        // A second main-thread assertion on the success path.
        AndroidMainThreadEnforcer.checkMainThread()

        // Only the SMS code screen is valid here.
        val existingScreen = screens.top
        // Any other top screen throws.
        if (existingScreen !is VerifyCodeSms) {
          error(
            "Expected to be on screen ${VerifyCodeSms::class.java.simpleName}, " +
              "was ${screens.top?.let { it::class.java.simpleName }}"
          )
        }

        // codeRequested is set on every success.
        val requestedScreen = existingScreen.copy(codeRequested = true)
        // Example: status MANUAL with counter 2 gives counter 3 and status NONE. Status AUTO
        // leaves the counter unchanged and sets status NONE.
        val newScreen =
          (if (requestedScreen.requestedVerificationCodeStatus == RequestedVerificationCode.MANUAL) {
            // Raising the counter is what marks a resend as successful.
            requestedScreen.copy(
              showResendSuccessToastCounter = requestedScreen.showResendSuccessToastCounter + 1
            )
          } else {
            // AUTO or NONE passes through without a counter change.
            requestedScreen
          })
            .copy(
              requestedVerificationCodeStatus = RequestedVerificationCode.NONE
            )
        // Logs the change with the old and new screen values.
        Timber.d("Authenticator updating screen: %s -> %s", existingScreen, newScreen)
        // The operation must be cleared explicitly, because this swaps the top screen without
        // going through pushScreen.
        copy(
            screens = screens.pop()
              .plus(newScreen)
          )
          .copy(operation = Operation.NONE)
      }
      is Failure -> {
        showFailure(response)
      }
    }
  }

  // Chooses how to finish after authentication, based on the unit list. One unit finishes or
  // pauses at once; several units under one merchant show PickUnit; otherwise PickMerchant. A
  // loadingMsg of -1 means no spinner text.
  internal fun AuthenticatorState.startEmployeeLoginFlow(
    input: AuthenticatorInput,
    unitList: List<Unit>,
    @StringRes loadingMsg: Int = -1
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    return when {
      // The single-unit check comes first, so one unit never reaches the merchant comparison.
      unitList.size == 1 -> singleUnitEmployeeLoginFlow(input, unitList, loadingMsg)
      // Several units, all under one merchant, go to that merchant's unit picker.
      allSameMerchant(unitList) -> multiUnitSingleMerchantEmployeeLoginFlow(input, unitList)
      else -> enterState("startEmpLoginFlow", pushScreen(PickMerchant()))
    }
  }

  // The only unit needs no choice. Under Go, the flow ends with the current token at once. Under
  // Pause, the parent receives a state that later finishes the same way.
  private fun AuthenticatorState.singleUnitEmployeeLoginFlow(
    input: AuthenticatorInput,
    unitList: List<Unit>,
    @StringRes loadingMsg: Int
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Guards direct callers; startEmployeeLoginFlow only calls this with exactly one unit.
    if (unitList.size != 1) {
      // The message describes the condition being enforced.
      error("There should only be a single unit available to select. ")
    }

    // The when covers Go and Pause.
    return when (input.unitSelectionFlow) {
      is UnitSelectionFlow.Go -> enterState(
        "startEmpLoginFlow singleunit",
        if (loadingMsg != -1) {
          // The None type gives a Single that never emits, so this only shows the loading text
          // while the output is delivered.
          pushLoading(Operation(loadingMsg, None))
        } else {
          // -1 is the sentinel for no loading text.
          this
        },
        FinalResult.SessionTokenFetched(temporarySessionToken, EMAIL_PASSWORD)
      )
      is UnitSelectionFlow.Pause -> {
        // The current state keeps its operation type but drops the loading text. The resume state
        // carries ResumeAutomaticUnitSelection. Once the parent passes it back through Go,
        // onPropsChanged adopts it, and the worker emits SessionTokenFetched right away.
        enterState(
          "pauseAutomaticUnitSelection singleunit",
          copy(operation = Operation(null, operation.type, false)),
          IntermediateValue.UnitSelectionReady(
            IntermediateValue.UnitSelectionReady.SessionToken.WithMerchant(temporarySessionToken),
            copy(operation = Operation(null, ResumeAutomaticUnitSelection, false))
          )
        )
      }
    }
  }

  // Shows the unit picker for the single merchant. Under Go the picker is shown directly.
  // Otherwise the picker state is handed to the parent as UnitSelectionReady, and the visible
  // screens stay as they are.
  private fun AuthenticatorState.multiUnitSingleMerchantEmployeeLoginFlow(
    input: AuthenticatorInput,
    unitList: List<Unit>
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws only when both conditions hold.
    if (unitList.size != 1 && !allSameMerchant(unitList)) {
      error(
        "There should be more than one unit to select, " +
          "and all units should belong to the same merchant."
      )
    }

    // Every unit shares this merchant, so the first unit's token stands for all of them.
    val merchantToken = unitList[0].merchant_token
    // pushScreen also clears the operation in newState.
    val newState = pushScreen(PickUnit(merchantToken))

    // Pause, or any other flow, takes the else branch.
    return when (input.unitSelectionFlow) {
      is UnitSelectionFlow.Go -> enterState("startEmpLoginFlow singlemerchant", newState)
      else -> {
        // Keep the current screens, drop the loading message and make the operation
        // not cancelable; the pick unit state is handed to the caller.
        val state = copy(
          operation = newState.operation.copy(loadingTextId = null, showSpinner = false)
        )
        // The parent receives the ready-made picker state along with a merchant-scoped token.
        enterState(
          "startEmpLoginFlow singlemerchant",
          state,
          IntermediateValue.UnitSelectionReady(
            IntermediateValue.UnitSelectionReady.SessionToken.WithMerchant(temporarySessionToken),
            newState
          )
        )
      }
    }
  }

  // Returns to the bottom screen of the stack and clears all session data. This is used when the
  // session-expired warning is dismissed.
  private fun AuthenticatorState.goBackToStart(): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
    // Throws unless called on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()
    // Logged before the reset.
    Timber.d("Authenticator popping back to start")
    // Throws if a call is still pending.
    checkNoLoadInProgress()
    // Also clears the account cache and the operation.
    val resetState = resetSessionState()

    // take(1) keeps only the first, bottom screen, and leaves an empty stack empty.
    return enterState(
      "goBackToStart",
      resetState.copy(
        screens = AuthenticatorStack(screens.screens.take(1))
      )
    )
  }
}

/**
 * Default base state with a plain EmailPassword screen. Start-state builders copy it and replace
 * the stack.
 */
val START_STATE = AuthenticatorState(
    screens = AuthenticatorStack(
        listOf(AuthenticatorScreen.EmailPassword())
    )
)

/**
 * Saves the email on the ForgotPassword screen, which must be on top or updateScreen throws, and
 * sets the reset operation. retryResetPassword later reads this saved email.
 */
internal fun AuthenticatorState.resetPassword(
  email: String
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // A second submission while one is pending throws.
  checkNoLoadInProgress()

  // The saved email is what a retry after a failed reset re-sends.
  return updateScreen<ForgotPassword> { screen ->
    // Keep the entered email on the ForgotPassword screen.
    screen.copy(emailForPrefill = email)
  }.pushLoading(
      Operation(
          R.string.forgot_password_sending,
          ResetPassword(ForgotPasswordBody(email))
      )
  )
}

/**
 * Validates the code before any network call. An empty code only marks the DeviceCode screen with
 * an error. A length outside DEVICE_CODE_SUPPORTED_LENGTH shows a warning. Only a code of a
 * supported length starts a login.
 */
fun AuthenticatorState.loginWithDeviceCode(
  deviceCode: String
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // Throws if a call is pending.
  checkNoLoadInProgress()

  // updateScreen requires DeviceCode on top; any other screen throws.
  if (deviceCode.isEmpty()) {
    // No operation is set, so nothing is sent.
    return updateScreen<DeviceCode> { screen ->
      screen.withErrorIndicated()
    }
  }

  // The range check runs locally, and the warning looks the same as a failed device-code login.
  if (deviceCode.length !in DEVICE_CODE_SUPPORTED_LENGTH) {
    // No operation is set on this path.
    return pushScreen(AuthenticatorScreen.ShowWarning(DeviceCodeLoginFailedText))
  }

  // Only the device code is sent; trusted device details are not attached.
  val request = LoginRequest.Builder()
      .device_code(deviceCode)
      .build()

  // Sets the login operation without changing the screens.
  return pushLoading(
      Operation(R.string.sign_in_signing_in, LoginWithDeviceCode(request))
  )
}

/**
 * Shows a chooser among the given methods.
 */
fun AuthenticatorState.pickTwoFactorMethod(
  methods: List<TwoFactorDetailsMethod>,
  canSkipEnroll: Boolean
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // canSkipEnroll travels with the screen so the chooser can offer skipping.
  val screen = AuthenticatorScreen.PickTwoFactorMethod(methods, canSkipEnroll)
  // pushScreen also clears any pending operation.
  return pushScreen(screen)
}

/**
 * Sends an enrollment request carrying an empty googleauth message. enrollTwoFactorCallback shows
 * the QR screen when the response's details include googleauth.
 */
internal fun AuthenticatorState.enrollInGoogleAuth(): AuthenticatorState {
  // No fields are set on the inner message.
  val twoFactorDetails =
    TwoFactorDetails.Builder().googleauth(GoogleauthTwoFactor.Builder().build()).build()
  // Sets the enrollment operation without changing the screens.
  return enrollInTwoFactor(twoFactorDetails)
}

/**
 * The number is sent as entered; no formatting or validation happens here.
 */
internal fun AuthenticatorState.enrollInSms(
  phoneNumber: String
): AuthenticatorState {
  // Only the sms part of the details is set.
  val details =
    TwoFactorDetails.Builder().sms(SmsTwoFactor.Builder().phone(phoneNumber).build()).build()
  // Starts enrollment with these details.
  return enrollInTwoFactor(details)
}

/**
 * Requires the QR screen on top and reuses its two-factor details for the code screen.
 */
internal fun AuthenticatorState.showGoogleAuthCodeInsteadOfQr(): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // Any other top screen throws IllegalStateException.
  return (screens.top as? EnrollGoogleAuthQr)?.let {
    // The details are carried over unchanged from the QR screen.
    pushScreen(AuthenticatorScreen.EnrollGoogleAuthCode(it.twoFactorDetails))
  } ?: throw IllegalStateException("Expected to be in EnrollGoogleAuthQr state, but is $this")
}

/**
 * Uses the canSkipEnroll flag stored on the state.
 */
internal fun AuthenticatorState.promptToEnrollSms(): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // Delegates to the private overload, which takes the flag explicitly.
  return promptToEnrollSms(canSkipEnroll)
}

/**
 * Takes the flag explicitly, so startTwoFactorEnrollment can pass the flag from the login
 * response.
 */
private fun AuthenticatorState.promptToEnrollSms(canSkipEnroll: Boolean) = pushScreen(
    AuthenticatorScreen.EnrollSms(canSkipEnroll)
)

/**
 * Starts code entry after Google Authenticator enrollment. The ENROLL endpoint makes
 * verifyTwoFactorCode use the enroll call rather than a session upgrade.
 */
fun AuthenticatorState.promptToVerifyGoogleAuthCode(): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()

  // Any top screen that is not an EnrollGoogleAuth throws.
  return (screens.top as? EnrollGoogleAuth)?.let {
    // The enrolled details are the only option listed.
    pushScreen(
        VerifyCodeGoogleAuth(
            allTwoFactorDetails = listOf(it.twoFactorDetails),
            googleAuthTwoFactorDetails = it.twoFactorDetails,
            login = ENROLL
        )
    )
  } ?: throw IllegalStateException("Expected to be in EnrollGoogleAuthCode state, but is $this")
}

/**
 * Copies the screen's Google Authenticator details with the typed code and the remember-device
 * choice. The screen's endpoint then decides which call verifies them.
 */
internal fun AuthenticatorState.verifyGoogleAuthCode(
  code: String,
  rememberDevice: Boolean
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // Throws if a call is pending.
  checkNoLoadInProgress()

  // Any other top screen throws IllegalStateException.
  return (screens.top as? VerifyCodeGoogleAuth)?.let {
    // Only verification_code and set_trusted_device change; the other fields keep the screen's
    // values.
    val twoFactorDetails = it.googleAuthTwoFactorDetails.newBuilder()
        .googleauth(
            it.googleAuthTwoFactorDetails.googleauth.newBuilder()
                .verification_code(code)
                .build()
        )
        .set_trusted_device(rememberDevice)
        .build()
    // LOGIN verifies through upgradeSession; ENROLL verifies through enrollTwoFactor.
    verifyTwoFactorCode(it.login, twoFactorDetails)
  } ?: throw IllegalStateException("Expected to be in VerifyCodeGoogleAuth state, but is $this")
}

/**
 * Same as verifyGoogleAuthCode, but for the SMS details on a VerifyCodeSms screen.
 */
internal fun AuthenticatorState.verifySmsCode(
  code: String,
  rememberDevice: Boolean
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // Throws if a call is pending.
  checkNoLoadInProgress()

  // Any other top screen throws IllegalStateException.
  return (screens.top as? VerifyCodeSms)?.let {
    // The phone number stays as on the screen; only the code and the remember flag are added.
    val twoFactorDetails = it.smsTwoFactorDetails.newBuilder()
        .sms(it.smsTwoFactorDetails.sms.newBuilder().verification_code(code).build())
        .set_trusted_device(rememberDevice)
        .build()
    // The endpoint recorded on the screen decides the verification call.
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
  // Throws unless called on the main thread.
  checkMainThread()

  // Looks up the units saved from the login response, grouped by merchant token.
  val units = unitsAndMerchants.merchantTokenToUnitList[merchantToken]
  // An unknown merchant token throws IllegalArgumentException.
  require(units != null) {
    "Expected merchantToken to be present."
  }

  // A single unit skips the unit picker.
  return if (units.size == 1) {
    // selectUnit checks that no call is pending and sets a SelectUnit operation; no request is
    // sent until that state is rendered.
    val nextState = selectUnit(units[0].unit_token)

    // Under Go, the select call starts on the next render.
    if (input.unitSelectionFlow is Go) {
      enterState("selectMerchant", nextState)
    } else {
      // Under Pause, only an output is emitted and the current state stays as is. The parent gets
      // the state holding the pending SelectUnit, and the call runs once that state is resumed.
      WorkflowAction.emitOutput(
          IntermediateValue.UnitSelectionReady(
              WithoutMerchant(temporarySessionToken), nextState
          )
      )
    }
  } else {
    // With several units, the picker for this merchant is shown, or handed over under Pause.
    val nextState = pushScreen(PickUnit(merchantToken))

    // Under Go, the picker is shown directly.
    if (input.unitSelectionFlow is Go) {
      enterState("selectMerchant", nextState)
    } else {
      // Under Pause, the parent receives the picker state and the current state is unchanged.
      WorkflowAction.emitOutput(
          IntermediateValue.UnitSelectionReady(
              WithoutMerchant(temporarySessionToken), nextState
          )
      )
    }
  }
}

/**
 * Sets a SelectUnit operation for the token. selectUnitCallback then ends the flow with the
 * unit-scoped session token.
 */
fun AuthenticatorState.selectUnit(
  unitToken: String
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // Throws if a call is pending.
  checkNoLoadInProgress()

  // Only the unit token is set on the request.
  val request = SelectUnitRequest.Builder()
      .unit_token(unitToken)
      .build()

  // Sets the operation without changing the screens.
  return pushLoading(
      Operation(R.string.sign_in_signing_in, SelectUnit(request))
  )
}

/**
 * Both branches show the same verifying text and differ only in the operation type.
 * getObservableForCall routes both through verifyTwoFactorCodeCallback.
 */
private fun AuthenticatorState.verifyTwoFactorCode(
  flowType: TwoFactorVerificationEndpoint,
  twoFactorDetails: TwoFactorDetails
): AuthenticatorState {
  // The when covers both endpoints.
  return when (flowType) {
    // Verification during enrollment uses the enroll endpoint.
    ENROLL -> pushLoading(
        Operation(
            R.string.two_factor_spinner_title_verifying_code,
            VerifyTwoFactorByEnroll(twoFactorDetails)
        )
    )
    // Verification at login upgrades the temporary session.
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
  // Chooses the warning by the top screen. EmailPassword, DeviceCode, ProvidedDeviceCodeAuth and
  // PickUnit each map to their own text, and any other top screen throws IllegalStateException.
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
    // Pushing the warning also clears any pending operation.
    oldState.pushScreen(AuthenticatorScreen.ShowWarning(text))
  }
}

/**
 * Only a Country result changes the state. isWorldEnabled becomes the opposite of
 * supportsPayments, so a country without payment support turns world mode on. Any other result
 * returns the state unchanged.
 */
fun AuthenticatorState.onCountryGuessedCallback(
  result: CountryGuesser.Result
): AuthenticatorState {
  // Any other CountryGuesser.Result is ignored.
  return if (result is CountryGuesser.Result.Country) {
    // The token and the units are untouched because their arguments default to null.
    withTemporarySessionData(isWorldEnabled = !result.supportsPayments)
  } else {
    // Returns the same instance.
    this
  }
}

/**
 * Shows a picker of the SMS options only, dropping any Google Authenticator entries.
 */
fun AuthenticatorState.promptToPickSmsNumber(
  allTwoFactorDetails: List<TwoFactorDetails>
): AuthenticatorState {
  // Keeps only entries whose sms field is set.
  val smsNumbers = allTwoFactorDetails.filter { it.sms != null }
  // Fewer than two SMS numbers throws IllegalStateException, so callers must send single numbers
  // to code entry instead.
  check(smsNumbers.size >= 2) {
    "Found fewer than 2 SMS numbers."
  }
  // pushScreen also clears any pending operation.
  return pushScreen(PickSms(smsNumbers))
}

/**
 * With both methods allowed, a chooser lists GOOGLE_AUTH then SMS. Google alone starts enrollment
 * at once, SMS alone asks for a phone number first, and neither throws IllegalStateException.
 */
internal fun AuthenticatorState.startTwoFactorEnrollment(
  canUseGoogleAuth: Boolean,
  canUseSms: Boolean,
  canSkipEnroll: Boolean
): AuthenticatorState = when {
  // The chooser receives the server's canSkipEnroll value.
  canUseGoogleAuth && canUseSms -> pickTwoFactorMethod(
      listOf(GOOGLE_AUTH, SMS), canSkipEnroll
  )
  // Starts the network enrollment without any screen change.
  canUseGoogleAuth -> enrollInGoogleAuth()
  // Uses the private overload with the server's flag rather than the state's.
  canUseSms -> promptToEnrollSms(canSkipEnroll)
  else -> error("2FA required but Google Auth and SMS are not allowed.")
}

/**
 * Sets an EnrollTwoFactor operation; enrollTwoFactorCallback handles the response.
 */
private fun AuthenticatorState.enrollInTwoFactor(
  twoFactorDetails: TwoFactorDetails
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // The screens are unchanged; only the operation is set.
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
  // Each let applies one optional replacement in turn and returns the previous state when its
  // argument is absent.
  return this.let {
    // A null, empty or whitespace token keeps the old token. A response without a token therefore
    // never wipes a saved one.
    if (temporarySessionToken.isNullOrBlank()) it
    else it.copy(temporarySessionToken = SecretString(temporarySessionToken))
  }
      .let {
        // UnitsAndMerchants.EMPTY still replaces, because only null is skipped.
        if (unitsAndMerchants == null) it else it.copy(unitsAndMerchants = unitsAndMerchants)
      }
      .let {
        // Only an explicit true or false replaces the flag.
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
  // pushScreen in the final let also clears the pending operation, which ends the failed call's
  // loading state.
  return when (authFailure) {
    is FailureWithWarning -> {
      // The warning is passed on unchanged.
      val warningText = authFailure.warning

      // Only custom texts carry a free-form title and message to check.
      if (warningText is CustomWarningText) {
        // A blank title throws IllegalArgumentException instead of showing an empty dialog.
        require(warningText.title.isNotBlank()) { "Expected title not to be blank." }
        // A blank message throws IllegalArgumentException as well.
        require(warningText.message.isNotBlank()) { "Expected message not to be blank." }
      }

      // The warning becomes the new top screen.
      AuthenticatorScreen.ShowWarning(authFailure.warning)
    }
    is FailureWithAlert -> AuthenticatorScreen.ShowLoginAlert(authFailure.alert)
  }.let { pushScreen(it) }
}

/**
 * The action ignores the state it is applied to and installs the precomputed state, optionally
 * emitting result. The name lambda builds its text only when invoked. Password scrubbing still
 * applies because the action is built by modifyState.
 */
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
          // Reference inequality shows whether scrubbing changed anything, so an unchanged stack
          // keeps the same state instance.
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
  // Only the second screen from the top is inspected. Lower screens keep their passwords.
  val size = stack.screens.size
  // With one screen or none, there is nothing below the top, so typing on a lone EmailPassword
  // screen keeps its password.
  if (size < 2) return stack // No screen below the top.

  // For example, with EmailPassword holding a password under ForgotPassword, the copy gets an
  // empty password. A WarningDialog over any non-EmailPassword screen leaves the stack as is.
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
  // An empty stack returns the state unchanged.
  val oldTop = this.screens.top ?: return this
  // Only these four screen types receive state-level values; other types pass through unchanged.
  val newTop: AuthenticatorScreen = when (oldTop) {
    is EmailPassword -> oldTop.copy(isWorldEnabled = isWorldEnabled)
    is ForgotPassword -> oldTop.copy(isWorldEnabled = isWorldEnabled)
    is PickUnit -> oldTop.copy(unitsAndMerchants = unitsAndMerchants)
    is PickMerchant -> oldTop.copy(unitsAndMerchants)
    else -> oldTop
  }

  // If we don't need to update the screen, return the original object.
  if (newTop === oldTop) return this

  // Swaps the last element, the top, for the populated copy and keeps all lower screens.
  return this.copy(
      screens = this.screens.screens.toMutableList()
          .apply {
            // Removes the current top.
            removeAt(this.size - 1)
            // Adds the populated copy in its place.
            add(newTop)
          }
          .let(::AuthenticatorStack)
  )
}

/**
 * Applies block to the top screen when its type is T and replaces the top with the result. A
 * different top type throws IllegalStateException naming both types. The operation is left as is.
 */
private inline fun <reified T : AuthenticatorScreen> AuthenticatorState.updateScreen(
  block: (T) -> T
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()
  // The reified cast checks the runtime type of the top screen.
  return (screens.top as? T)?.let { oldScreen ->
    val updatedScreen = block(oldScreen)
    // Logs the old and new screen values.
    Timber.d("Authenticator updating screen: %s -> %s", oldScreen, updatedScreen)
    // Pop then plus swaps only the top screen.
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
  // Throws unless called on the main thread.
  checkMainThread()

  // Logged even when the push is skipped below.
  Timber.d("Authenticator pushing screen: %s", newTopScreen)
  // Pushing a screen equal to the current top returns the state as is, leaving the operation
  // untouched.
  if (this.screens.top == newTopScreen) {
    return this
  }

  // Each real push also sets the operation to NONE, ending any pending call. That is why callers
  // that need an operation call pushLoading after pushScreen.
  return copy(
      screens = screens.plus(newTopScreen), operation = NONE
  )
}

/**
 * Sets or replaces the pending operation; the screens are unchanged.
 */
internal fun AuthenticatorState.pushLoading(
  loader: Operation
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()

  // Logs the state the operation is pushed onto.
  Timber.d("Authenticator pushing loading from $this…")
  // Any existing operation is overwritten.
  return copy(operation = loader)
}

/**
 * Use for a specific case -- one screen replaces another *and only that other one*.
 */
internal fun AuthenticatorState.replaceScreen(
  oldTopScreen: KClass<out AuthenticatorScreen>,
  newTopScreen: AuthenticatorScreen
): AuthenticatorState {
  // Throws unless called on the main thread.
  checkMainThread()

  // Throws if a call is pending; unlike pushScreen, this keeps the existing operation.
  checkNoLoadInProgress()

  // The type test uses isInstance, so subclasses of oldTopScreen also match.
  val top = screens.top
  // A mismatched top throws IllegalStateException.
  return if (!oldTopScreen.java.isInstance(top)) {
    throw IllegalStateException("Expected top screen to be $oldTopScreen, but was $top")
  } else {
    // The popped stack is what the new screen goes onto.
    screens.pop()
        .also { Timber.d("Authenticator pushing screen: %s", newTopScreen) }
  }.let {
    // If the screen beneath already equals newTopScreen, the original state is returned as is.
    if (it.top == newTopScreen) {
      this
    } else {
      // Otherwise the new screen replaces the old top, and the rest of the stack and the operation
      // are kept.
      copy(screens = it.plus(newTopScreen))
    }
  }
}

/**
 * The screen argument is used only for logging. One screen or none emits Canceled without changing
 * state. Leaving PickUnit in a flow configured to pause hands the picker state back to the parent.
 * Anything else pops one screen.
 */
internal fun <S : AuthenticatorScreen> AuthenticatorState.goBackFrom(
  input: AuthenticatorInput,
  screen: Class<S>
): WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  // Throws unless called on the main thread.
  checkMainThread()
  // Logged before any checks.
  Timber.d("Authenticator popping screen: %s", screen)
  // Going back while a call is pending throws.
  checkNoLoadInProgress()

  return when {
    // At the first screen, going back ends the whole flow.
    screens.size <= 1 -> WorkflowAction.emitOutput(
        "back past start of authenticator", FinalResult.Canceled
    )
    // Covers a picker shown after a pause, as well as one shown in a flow that is still paused.
    screens.top is PickUnit && input.unitSelectionWasConfiguredToPause() -> {
      // All units under one merchant gives a merchant-scoped token; otherwise the token is marked
      // WithoutMerchant.
      val sessionToken = if (allSameMerchant(this.unitsAndMerchants.units)) {
        // The token is read from this state, not from the props.
        val token = this@goBackFrom.temporarySessionToken
        // Wrapped as a merchant-scoped token.
        WithMerchant(token)
      } else {
        // Otherwise the token is marked WithoutMerchant.
        WithoutMerchant(this@goBackFrom.temporarySessionToken)
      }

      // The current state, with PickUnit on top, goes out as the resume state, while the visible
      // stack drops the picker.
      enterState(
          "back to unit selection ready",
          this.copy(screens = scrubPasswordWhenLeavingScreen(this.screens).pop()),
          IntermediateValue.UnitSelectionReady(sessionToken, this)
      )
    }
    else -> enterState("goBackFrom", this.copy(screens = this.screens.pop()))
  }
}

/**
 * Pause is always true. Go is true only when it carries a resumeState, which happens when this
 * flow was resumed after a pause.
 */
private fun AuthenticatorInput.unitSelectionWasConfiguredToPause(): Boolean {
  // The when covers both flow types.
  return when (val flow = unitSelectionFlow) {
    is Pause -> true
    is Go -> flow.resumeState != null
  }
}

/**
 * Throws IllegalStateException, including the operation in the message, whenever a non-captcha
 * operation is pending.
 */
internal fun AuthenticatorState.checkNoLoadInProgress() {
  // Captured so the message shows the operation that was pending.
  val loadSpec = operation
  // Captcha verification passes, because isLoadInProgress excludes it.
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
 * Maps each screen to its rendering and hands it the shared input. The when has no else branch, so
 * a new AuthenticatorScreen subtype will not compile until it gets a branch here.
 * ProvidedDeviceCodeAuth receives only the input, as it has no screen data.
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
