/*
 * Runs the secure touch PIN keypad as a state machine in which each SecureTouchState renders a map
 * of screens keyed by PosLayering. Reader events from cardreader.eventsFromReader() become state
 * changes through workers that render starts for the current state only. Turning the reader's
 * secure touch on or off always passes through EnablingKeypad or DisablingKeypad, which show a
 * spinner and hold the next action until the reader confirms. The accessibility path either hands
 * control to a child workflow and forwards its result, or shows a mode selection screen that keeps
 * TalkBack on and follows headphone changes. No state survives a restore: snapshots are empty and
 * rendering is marked withPersistence(false).
 */
package com.squareup.securetouch

import com.squareup.accessibility.AccessibilitySettings
import com.squareup.container.PosLayering
import com.squareup.container.PosLayering.CARD_OVER_SHEET
import com.squareup.container.PosLayering.DIALOG
import com.squareup.container.toPosScreen
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.securetouch.SecureTouchMode.AccessibilityMode
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.DisableHighContrastModeEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.DismissEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.EnableAccessibleKeypadEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.EnableHighContrastModeEvent
import com.squareup.securetouch.SecureTouchScreen.SecureTouchScreenData
import com.squareup.securetouch.accessibility.RestoreAccessibilitySettingsLifecycleWorker
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityInput
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityWorkflow
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.HARDWARE_SECURE_TOUCH_ACCESSIBILITY_MODE
import com.squareup.settings.server.Features.Feature.HARDWARE_SECURE_TOUCH_HIGH_CONTRAST_MODE
import com.squareup.text.Formatter
import com.squareup.wavpool.swipe.HeadsetConnectionListener
import com.squareup.wavpool.swipe.HeadsetConnectionState
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import javax.inject.Inject
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.MainAndModal
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.runningWorker
import shadow.com.squareup.workflow.withPersistence
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.rx2.asWorker

class RealSecureTouchWorkflow @Inject constructor(
  private val cardreader: SecureTouchFeature,
  private val secureTouchAccessibilityWorkflow: SecureTouchAccessibilityWorkflow,
  private val features: Features,
  private val transaction: Transaction,
  private val moneyFormatter: Formatter<Money>,
  private val accessibilitySettings: AccessibilitySettings,
  private val restoreAccessibilitySettingsLifecycleWorker: RestoreAccessibilitySettingsLifecycleWorker,
  headsetConnectionListener: HeadsetConnectionListener
) : StatefulWorkflow<SecureTouchInput, SecureTouchState, SecureTouchResult, Map<PosLayering, Screen<*, *>>>() {

  /**
   * Obtained once at construction; the mode selection state turns it into a worker whose events
   * update isHeadphoneUnplugged.
   */
  private val headphoneConnectionState = headsetConnectionListener.onHeadsetStateChanged()

  // Turns TalkBack on whenever it is reported as off.
  private val forceTalkBackOn: Completable =
    accessibilitySettings.talkBackState
      .filter { !it }
      .flatMapCompletable { Completable.fromCallable { accessibilitySettings.setTalkBackEnabled(true) } }

  /**
   * The snapshot is ignored, so the start state comes only from input: with the flag on and an
   * AccessibilityMode input it goes straight to the child flow with launchedFromDialog false, and
   * otherwise it waits for the keypad with the given pinEntryState.
   */
  override fun initialState(
    input: SecureTouchInput,
    snapshot: Snapshot?
  ): SecureTouchState {
    return if (shouldBeInSecureTouchAccessibilityMode(input)) {
      LaunchSecureTouchAccessibilityFlow(launchedFromDialog = false)
    } else {
      AwaitingKeypad(input.pinEntryState)
    }
  }

  /**
   * Nothing is saved, which matches initialState never reading the snapshot.
   */
  override fun snapshotState(state: SecureTouchState) = Snapshot.EMPTY

  private fun shouldBeInSecureTouchAccessibilityMode(props: SecureTouchInput): Boolean {
    // With the accessibility feature off this returns false whatever secureTouchMode the input
    // carries.
    return if (!features.isEnabled(HARDWARE_SECURE_TOUCH_ACCESSIBILITY_MODE)) {
      false
    } else props.secureTouchMode is AccessibilityMode
  }

  override fun render(
    input: SecureTouchInput,
    state: SecureTouchState,
    context: RenderContext<SecureTouchState, in SecureTouchResult>
  ): Map<PosLayering, Screen<*, *>> {
    return when (state) {
      is AwaitingKeypad -> {
        onlyPosScreen(awaitingKeypadScreen(context, state))
      }
      is UsingKeypad -> {
        // Kick off workers when we're listening for input
        context.onReaderOutput<SecureTouchDisabled> { action { setOutput(FinishedSecureTouchResult.Failed) } }
        // A disabled report and a failure both end the workflow with Failed directly, without
        // going through DisablingKeypad.
        context.onReaderOutput<SecureTouchFailure> { action { setOutput(FinishedSecureTouchResult.Failed) } }
        // Each key press is folded into the state by afterTouchOn, which may also leave this
        // state.
        context.onReaderOutput<SecureTouchKeyPressEvent> {
          action {
            nextState = afterTouchOn(state, it)
          }
        }
        onlyPosScreen(usingKeypadScreen(context, state))
      }
      is ShowingEnableAccessibleKeypadDialog -> {
        // The dialog is stacked over a blank secure touch screen and then mapped onto the POS
        // layers.
        enableAccessibleKeypadDialog(context, state).toPosLayering()
      }
      is ShowingSecureTouchModeSelectionScreen -> {
        // This worker runs only while this state is rendered, so TalkBack is switched back on
        // whenever it is reported off while the selection screen shows.
        context.runningWorker(forceTalkBackOn.asWorker())

        // Re-render when the headphone connection changes
        context.runningWorker(
            headphoneConnectionState.toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()
        ) {
          action {
            // For example, an event with connected false sets isHeadphoneUnplugged to true; copy
            // keeps the entry state and contrast setting.
            nextState = state.copy(isHeadphoneUnplugged = !it.connected)
          }
        }
        // The worker is built from the flag held in this state, so the restore behaviour is fixed
        // when the state is created.
        context.runningWorker(restoreAccessibilitySettingsLifecycleWorker.create(state.setTalkBackEnabledOnFinish))
        onlyPosScreen(secureTouchModeSelectionScreen(context, state))
      }
      is LaunchSecureTouchAccessibilityFlow -> {
        // The tutorial is shown only when the flow was reached from the dialog; the child's output
        // is passed up unchanged as this workflow's result.
        context.renderChild(
            secureTouchAccessibilityWorkflow,
            SecureTouchAccessibilityInput(
                input.pinEntryState, showAccessibilityTutorial = state.launchedFromDialog
            )
        ) {
          action { setOutput(it) }
        }
      }
      is EnablingKeypad -> {
        // Set up a worker that will transform the reader events to component events.
        context.onReaderOutput<SecureTouchEnabled> {
          // The action stored in the state runs only once the reader reports SecureTouchEnabled,
          // and it decides the next state.
          state.onSecureTouchEnabled
        }
        onlyPosScreen(spinnerScreen(state))
      }
      is DisablingKeypad -> {
        // Same pattern as EnablingKeypad: the stored action waits for the reader's
        // SecureTouchDisabled.
        context.onReaderOutput<SecureTouchDisabled> { state.onSecureTouchDisabled }
        onlyPosScreen(spinnerScreen(state))
      }
    }.withPersistence(false)
  }

  private fun awaitingKeypadScreen(
    context: RenderContext<SecureTouchState, in SecureTouchResult>,
    keypad: AwaitingKeypad
  ): Screen<*, *> {
    // Here the keypad active handler gets the workflow and context, while the unexpected key
    // handler gets only the state.
    val screen = SecureTouchScreen(
        SecureTouchScreenData.fromSecureTouchState(keypad),
        onKeypadActive = KeypadActiveHandler(this, context, keypad),
        onUnexpectedKeyPress = UnexpectedKeyPressWhileAwaitingKeypad(keypad)
    )

    // Legacy input is disabled, so events reach the workflow only through the handlers built into
    // the screen.
    return Screen(
        SecureTouchScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  private fun usingKeypadScreen(
    context: RenderContext<SecureTouchState, in SecureTouchResult>,
    keypad: UsingKeypad
  ): Screen<*, *> {
    // In this state it is the unexpected key handler that gets the workflow and context, the
    // reverse of awaitingKeypadScreen.
    val screen = SecureTouchScreen(
        SecureTouchScreenData.fromSecureTouchState(keypad),
        onKeypadActive = UsingKeypadKeypadActiveHandler(keypad),
        onUnexpectedKeyPress = UsingKeypadUnexpectedKeyPressHandler(this, context, keypad)
    )

    return Screen(
        SecureTouchScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  private fun secureTouchModeSelectionScreen(
    context: RenderContext<SecureTouchState, in SecureTouchResult>,
    state: ShowingSecureTouchModeSelectionScreen
  ): Screen<*, *> {
    // Picking a keypad mode returns to the keypad in that contrast, carrying over the entry
    // state: as after the accessible keypad dialog, the reader starts secure touch again first.
    fun WorkflowAction.Updater<SecureTouchState, in SecureTouchResult>.returnToKeypad(
      useHighContrastMode: Boolean
    ) {
      // Wrapping the next state in EnablingKeypad means AwaitingKeypad is entered only after the
      // reader reports secure touch enabled again.
      nextState = EnablingKeypad(action {
        nextState = AwaitingKeypad(state.pinEntryState, useHighContrastMode)
      })
      // The output is emitted at once, in the same action, not after the reader confirms.
      setOutput(CancelEnableAccessibleKeypadDialog)
    }
    // Events come from the UI outside render, so each one is sent as an action through the action
    // sink.
    val compatKeypadModeAction = { event: SecureTouchModeSelectionEvent ->
      context.actionSink.send(action {
        when (event) {
          // Dismissing keeps the contrast the keypad had before, e.g. a high contrast keypad
          // returns in high contrast.
          DismissEvent -> returnToKeypad(state.useHighContrastMode)
          EnableHighContrastModeEvent -> returnToKeypad(true)
          DisableHighContrastModeEvent -> returnToKeypad(false)
          EnableAccessibleKeypadEvent -> LaunchAccessibilityFlowUpdater(this)
        }
      })
    }
    // The amount due is read and formatted on every render of this state.
    return Screen(
        SecureTouchModeSelectionScreen::class.asLegacyScreenKey(""),
        SecureTouchModeSelectionScreen(
            moneyFormatter.format(transaction.amountDue),
            state.useHighContrastMode,
            compatKeypadModeAction
        ),
        WorkflowInput.disabled()
    )
  }

  private fun enableAccessibleKeypadDialog(
    context: RenderContext<SecureTouchState, in SecureTouchResult>,
    dialog: ShowingEnableAccessibleKeypadDialog
  ): Map<MainAndModal, Screen<*, *>> {
    // The underlying screen uses empty screen data rather than data derived from the dialog state.
    val underlyingScreen = Screen(
        SecureTouchScreen::class.asLegacyScreenKey(""),
        SecureTouchScreen(
            SecureTouchScreenData(),
            onKeypadActive = KeypadActiveWhileShowingDialog(dialog),
            onUnexpectedKeyPress = UnexpectedKeyPressWhileShowingDialog(dialog)
        ),
        WorkflowInput.disabled()
    )
    val dialogScreen = Screen(
        EnableAccessibleKeypadDialogScreen::class.asLegacyScreenKey(""),
        EnableAccessibleKeypadDialogScreen(EnableAccessibleKeypadDialogEventHandler(this, context, dialog)),
        WorkflowInput.disabled()
    )
    // The dialog becomes the modal over the blank main screen.
    return MainAndModal.stack(underlyingScreen, dialogScreen)
  }

  /**
   * Shared by EnablingKeypad and DisablingKeypad; its screen data still comes from the current
   * state.
   */
  private fun spinnerScreen(currentState: SecureTouchState): Screen<*, *> {
    return Screen(
        SecureTouchScreen::class.asLegacyScreenKey(""),
        SecureTouchScreen(
            SecureTouchScreenData.fromSecureTouchState(currentState),
            onKeypadActive = SpinnerKeypadActiveHandler(currentState),
            onUnexpectedKeyPress = SpinnerUnexpectedKeyPressHandler(currentState)
        ),
        WorkflowInput.disabled()
    )
  }

  /**
   * The reified type filters the reader's event stream by class, giving one worker per event type;
   * BUFFER keeps events queued rather than dropped under backpressure.
   */
  private inline fun <reified T : SecureTouchFeatureEvent> RenderContext<SecureTouchState, in SecureTouchResult>.onReaderOutput(
    crossinline handle: (T) -> WorkflowAction<SecureTouchState, SecureTouchResult>
  ) {
    runningWorker(
        cardreader.eventsFromReader().ofType(T::class.java).toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()
    ) {
      handle(it)
    }
  }

  /**
   * Digit and delete presses adjust the count of entered digits, an invalid action leaves the
   * state as is, and any other event throws IllegalStateException.
   */
  internal fun afterTouchOn(
    state: UsingKeypad,
    event: SecureTouchKeyPressEvent
  ): SecureTouchState {
    return when (event) {
      KeypadDeletePressed -> {
        state.decrement()
      }

      KeypadDigitPressed -> {
        state.increment()
      }

      is SecureTouchUserCancelled -> {
        // Cancel and done first turn secure touch off, so the result is emitted only after the
        // reader reports SecureTouchDisabled.
        DisablingKeypad(action { setOutput(FinishedSecureTouchResult.Cancelled) })
      }

      SecureTouchUserDone -> {
        DisablingKeypad(action { setOutput(FinishedSecureTouchResult.Completed) })
      }

      KeypadAccessibilityPressed -> {
        onKeypadAccessibilityPressed(state)
      }

      is KeypadInvalidAction -> {
        state
      }

      else -> error("No transition for $event")
    }
  }

  /**
   * Either branch disables secure touch first; since the TalkBack setting is read inside the
   * action, it reflects the moment the reader confirms, not the moment of the key press.
   */
  private fun onKeypadAccessibilityPressed(state: UsingKeypad) =
    if (features.isEnabled(HARDWARE_SECURE_TOUCH_HIGH_CONTRAST_MODE)) {
      DisablingKeypad(action {
        nextState = ShowingSecureTouchModeSelectionScreen(
            accessibilitySettings.isTalkBackEnabled,
            state.pinEntryState,
            state.useHighContrastMode
        )
      })
    } else {
      DisablingKeypad(action {
        nextState = ShowingEnableAccessibleKeypadDialog(state.pinEntryState)
      })
    }

  /**
   * Passes CARD_OVER_SHEET and DIALOG as the layers for the stacked screens.
   */
  private fun Map<MainAndModal, Screen<*, *>>.toPosLayering() = this.toPosScreen(CARD_OVER_SHEET, DIALOG)

  /**
   * Wraps a single screen with no modal before mapping it onto the POS layers.
   */
  private fun onlyPosScreen(screen: Screen<*, *>) =
    MainAndModal.onlyScreen(screen).toPosLayering()
}
