/*
 * Drives accessible PIN entry on a secure-touch card reader as a state machine. It waits for the
 * reader to enable secure touch, then waits for the accessible keypad view to report that it is
 * active. After that it follows reader events to count digits, to show or hide a zero or
 * one-through-nine layout around a reported center, and to finish. Reader events reach the state
 * through workers started in render, which turn each event into an Action; the view reaches it
 * through callbacks that send Actions to the action sink. A separate worker plays audio for reader
 * events while the keypad is in use, and the audio player is destroyed when this workflow stops
 * running its cleanup worker.
 */
package com.squareup.securetouch.accessibility

import com.squareup.container.PosLayering
import com.squareup.securetouch.AccessibilityKeypadCenter
import com.squareup.securetouch.AccessibilityKeypadType
import com.squareup.securetouch.FinishedSecureTouchResult
import com.squareup.securetouch.KeypadClearPressed
import com.squareup.securetouch.KeypadDigitPressed
import com.squareup.securetouch.KeypadInvalidAction
import com.squareup.securetouch.MadeKeypadActive
import com.squareup.securetouch.MotionReleaseEventDevOnly
import com.squareup.securetouch.MotionTouchEventDevOnly
import com.squareup.securetouch.SecureTouchDisabled
import com.squareup.securetouch.SecureTouchEnabled
import com.squareup.securetouch.SecureTouchFailure
import com.squareup.securetouch.SecureTouchFeature
import com.squareup.securetouch.SecureTouchFeatureEvent
import com.squareup.securetouch.SecureTouchKeypadActive
import com.squareup.securetouch.SecureTouchPoint
import com.squareup.securetouch.SecureTouchResult
import com.squareup.securetouch.SecureTouchUserCancelled
import com.squareup.securetouch.SecureTouchUserDone
import com.squareup.securetouch.accessibility.AccessibleKeypadScreen.AccessibleKeypadScreenData.DisplayingDigits
import com.squareup.securetouch.accessibility.AccessibleKeypadScreen.AccessibleKeypadScreenData.HidingDigits
import com.squareup.securetouch.accessibility.AccessibleKeypadScreen.AccessibleKeypadScreenData.WaitingForKeypadLayout
import com.squareup.securetouch.accessibility.AccessibleKeypadScreen.AccessibleKeypadScreenData.WaitingForReader
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.DisplayedAccessibleKeypad
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.EnablingKeypad
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.ShowingDigitZero
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.ShowingDigitsOneThroughNine
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.UsingAccessibleKeypad
import com.squareup.thread.Main
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.rx2.asWorker
import shadow.com.squareup.workflow.runningWorker
import shadow.timber.log.Timber

class RealSecureTouchAccessibilityPinEntryWorkflow @Inject constructor(
  private val cardreader: SecureTouchFeature,
  private val audioPlayer: SecureTouchAccessibilityPinEntryAudioPlayer,
  @Main private val mainThread: Scheduler
) : StatefulWorkflow<SecureTouchAccessibilityInput, SecureTouchAccessibilityPinEntryState,
    SecureTouchResult, Map<PosLayering, Screen<*, *>>>(),
    SecureTouchAccessibilityPinEntryWorkflow {

  /**
   * Every session starts in EnablingKeypad with the parent's pinEntryState. The snapshot is
   * ignored, and snapshotState writes Snapshot.EMPTY, so a restored workflow starts over from
   * here.
   */
  override fun initialState(
    props: SecureTouchAccessibilityInput,
    snapshot: Snapshot?
  ): SecureTouchAccessibilityPinEntryState = EnablingKeypad(pinEntryState = props.pinEntryState)

  override fun render(
    props: SecureTouchAccessibilityInput,
    state: SecureTouchAccessibilityPinEntryState,
    context: RenderContext<SecureTouchAccessibilityPinEntryState, SecureTouchResult>
  ): Map<PosLayering, Screen<*, *>> {
    // This runs before the when so that it is kept in every state. The Completable never
    // completes, and once the workflow stops running it, its cancellable fires and destroys the
    // audio player.
    context.runningWorker(destroyAudioPlayer.asWorker(), "destroyAudioPlayer")

    return when (state) {
      is EnablingKeypad -> {
        // Only SecureTouchEnabled events are watched in this state; every other reader event is
        // dropped until the keypad is enabled.
        context.onReaderOutput<SecureTouchEnabled> {
          Action.SecureTouchEnabled
        }

        // The keypad view must not report an active layout yet, so that callback throws.
        bodyScreen(
            AccessibleKeypadScreen(
                onKeypadActive = { error("Unexpected active keypad!") },
                screenData = WaitingForReader(pinEntryState = state.pinEntryState)
            )
        )
      }
      is DisplayedAccessibleKeypad -> bodyScreen(
          AccessibleKeypadScreen(
              onKeypadActive = {
                context.actionSink.send(Action.DisplayedAccessibleKeypad(it))
              },
              screenData = WaitingForKeypadLayout(pinEntryState = state.pinEntryState)
          )
      )
      is UsingAccessibleKeypad -> {
        // From here on, reader events drive the state and are voiced. The three keypad states
        // differ only in their screen data and in which dev-only motion callback forwards points.
        context.handleCardreaderEvents()
        context.observeCardreaderEventsAndMaybePlayAudio()
        // While digits are hidden, dev-only touches are forwarded to the parent as output and
        // releases are ignored.
        bodyScreen(
            AccessibleKeypadScreen(
                onKeypadActive = { error("Unexpected active keypad!") },
                motionTouchEventDevOnly = { context.actionSink.send(Action.TouchEventDevOnly(it.atSecureTouchPoint)) },
                motionReleaseEventDevOnly = { },
                screenData = HidingDigits(
                    digitsEntered = state.digitsEntered,
                    pinEntryState = state.pinEntryState
                )
            )
        )
      }
      is ShowingDigitsOneThroughNine -> {
        context.handleCardreaderEvents()
        context.observeCardreaderEventsAndMaybePlayAudio()
        // With one-through-nine shown, the opposite holds: releases are forwarded and touches are
        // ignored. The center from the KeypadCenter event places the digits.
        bodyScreen(
            AccessibleKeypadScreen(
                onKeypadActive = { error("Unexpected active keypad!") },
                motionTouchEventDevOnly = { },
                motionReleaseEventDevOnly = {
                    context.actionSink.send(Action.ReleaseEventDevOnly(it.atSecureTouchPoint))
                },
                screenData = DisplayingDigits(
                    digitsEntered = state.digitsEntered,
                    displayInputDigits = DigitsOneThroughNine(center = state.center),
                    pinEntryState = state.pinEntryState
                )
            )
        )
      }
      is ShowingDigitZero -> {
        // This matches the one-through-nine state, except the layout holds just the digit zero at
        // the reported center.
        context.handleCardreaderEvents()
        context.observeCardreaderEventsAndMaybePlayAudio()
        bodyScreen(
            AccessibleKeypadScreen(
                onKeypadActive = { error("Unexpected active keypad!") },
                motionTouchEventDevOnly = { },
                motionReleaseEventDevOnly = {
                  context.actionSink.send(Action.ReleaseEventDevOnly(it.atSecureTouchPoint))
                },
                screenData = DisplayingDigits(
                    digitsEntered = state.digitsEntered,
                    displayInputDigits = DigitZero(center = state.center),
                    pinEntryState = state.pinEntryState
                )
            )
        )
      }
    }
  }

  override fun snapshotState(state: SecureTouchAccessibilityPinEntryState): Snapshot = Snapshot.EMPTY

  /**
   * Wraps the keypad screen as the body layer under a legacy key with an empty name. Its input is
   * disabled, and view events come back through the screen's callbacks instead.
   */
  private fun bodyScreen(screen: AccessibleKeypadScreen): Map<PosLayering, Screen<*, *>> =
    PosLayering.bodyScreen(
        Screen(
            AccessibleKeypadScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        )
    )

  /**
   * Maps each reader event to an Action; an event with no case here, such as SecureTouchEnabled,
   * becomes noAction. For example, a KeypadDigitPressed while in ShowingDigitZero with 2 digits
   * entered yields UsingAccessibleKeypad with 3.
   */
  private fun RenderContext<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.handleCardreaderEvents() {
    runningWorker(
        cardreader.eventsFromReader().asWorker(),
        handler = {
          when (it) {
            is SecureTouchUserCancelled -> Action.Cancel
            is AccessibilityKeypadCenter -> Action.KeypadCenter(it.center, it.keypadType)
            is KeypadDigitPressed -> Action.KeypadDigitSelected
            is KeypadClearPressed -> Action.ClearDigits
            is SecureTouchUserDone -> Action.Done
            is SecureTouchFailure -> Action.Fail
            is SecureTouchDisabled -> Action.SecureTouchDisabled
            is KeypadInvalidAction -> Action.InvalidAction
            else -> WorkflowAction.noAction()
          }
        }
    )
  }

  /**
   * Starts a worker that sees only events of type T, filtered with ofType. The function is reified
   * so T::class.java is known at runtime, and the handler is crossinline because it is called from
   * inside the worker's lambda.
   */
  private inline fun <reified T : SecureTouchFeatureEvent>
      RenderContext<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.onReaderOutput(
    crossinline handler: (T) -> WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>
  ) {
    runningWorker(
        cardreader.eventsFromReader().ofType(T::class.java).asWorker(),
        handler = { handler(it) }
    )
  }

  /**
   * Runs the audio subscription as a worker with no handler, since it emits nothing. It stops once
   * render leaves the three keypad-in-use states, because only those branches call this.
   */
  private fun RenderContext<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.observeCardreaderEventsAndMaybePlayAudio() {
    runningWorker(
        worker = cardreaderEventToAudioCompletable().asWorker(),
        key = "observeCardreaderEventsAndMaybePlayAudio"
    )
  }

  /**
   * This Completable never completes or emits; it only subscribes to reader events and plays audio
   * for each event that is followed by 30 ms of quiet on the main thread. For example, events at
   * 0, 10 and 20 ms play audio once, for the 20 ms event, at about 50 ms. Cancelling the worker
   * disposes the subscription.
   */
  private fun cardreaderEventToAudioCompletable(): Completable {
    return Completable.create { emitter ->
      val disposable = SerialDisposable()
      disposable.set(
          cardreader.eventsFromReader()
              .debounce(30, TimeUnit.MILLISECONDS, mainThread)
              .subscribe { audioPlayer.playForState(it) }
      )
      emitter.setCancellable { disposable.dispose() }
    }
  }

  /**
   * Does nothing until it is cancelled. It is built once per workflow instance, and its
   * cancellation is the only call to audioPlayer.destroy in this class.
   */
  private val destroyAudioPlayer: Completable = Completable.create {
    it.setCancellable { audioPlayer.destroy() }
  }

  /**
   * Every handled reader or view event becomes one of these actions. Most rewrite nextState, emit
   * output through setOutput, or both; SecureTouchDisabled does neither.
   */
  private sealed class Action :
      WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult> {

    /**
     * Logs the current state and leaves it unchanged.
     */
    object SecureTouchDisabled : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() =
        Timber.d("SecureTouchDisabled event received in $nextState")
    }

    /**
     * Cancel, Fail and Done each emit a finished result without changing the state.
     */
    object Cancel : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        setOutput(FinishedSecureTouchResult.Cancelled)
      }
    }

    object Fail : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        setOutput(FinishedSecureTouchResult.Failed)
      }
    }

    /**
     * Keeps pinEntryState and moves on to waiting for the keypad view to become active.
     */
    object SecureTouchEnabled : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        nextState = SecureTouchAccessibilityPinEntryState.DisplayedAccessibleKeypad(
            pinEntryState = nextState.pinEntryState
        )
      }
    }

    object Done : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        setOutput(FinishedSecureTouchResult.Completed)
      }
    }

    /**
     * Any digit press returns to the hidden layout, which dismisses a shown zero or
     * one-through-nine keypad. The count grows by one, for example from 3 to 4.
     */
    object KeypadDigitSelected : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        nextState = UsingAccessibleKeypad(
            digitsEntered = nextState.digitsEntered + 1,
            pinEntryState = nextState.pinEntryState
        )
      }
    }

    /**
     * Resets the count to 0 and hides any shown layout.
     */
    object ClearDigits : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        nextState = UsingAccessibleKeypad(
            digitsEntered = 0,
            pinEntryState = nextState.pinEntryState
        )
      }
    }

    /**
     * Keeps the count but still drops back to UsingAccessibleKeypad, hiding any shown layout.
     */
    object InvalidAction : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        nextState = UsingAccessibleKeypad(
            digitsEntered = nextState.digitsEntered,
            pinEntryState = nextState.pinEntryState
        )
      }
    }

    /**
     * Shows the layout the reader asked for, centered where the reader reported, and keeps the
     * count. A later KeypadCenter replaces an earlier one.
     */
    data class KeypadCenter(
      val center: SecureTouchPoint,
      val keypadType: AccessibilityKeypadType
    ) : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        // The when is used as an expression and must cover every keypad type, so a new type will
        // not compile here until it is handled.
        val state = when (keypadType) {
          AccessibilityKeypadType.KeypadZero -> ShowingDigitZero(
              center = center,
              digitsEntered = nextState.digitsEntered,
              pinEntryState = nextState.pinEntryState
          )
          AccessibilityKeypadType.KeypadOneThroughNine -> ShowingDigitsOneThroughNine(
              center = center,
              digitsEntered = nextState.digitsEntered,
              pinEntryState = nextState.pinEntryState
          )
        }

        nextState = state
      }
    }

    /**
     * Passes a dev-only touch point straight up as output, with no state change.
     */
    data class TouchEventDevOnly(val secureTouchPoint: SecureTouchPoint) : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        setOutput(MotionTouchEventDevOnly(secureTouchPoint))
      }
    }

    data class ReleaseEventDevOnly(val secureTouchPoint: SecureTouchPoint) : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        setOutput(MotionReleaseEventDevOnly(secureTouchPoint))
      }
    }

    /**
     * The view sends this once its layout is active. The state moves to UsingAccessibleKeypad,
     * which starts the reader and audio workers on the next render, and the layout goes to the
     * parent as MadeKeypadActive.
     */
    data class DisplayedAccessibleKeypad(val layout: SecureTouchKeypadActive) : Action() {
      override fun Updater<SecureTouchAccessibilityPinEntryState, SecureTouchResult>.apply() {
        nextState = UsingAccessibleKeypad(
            digitsEntered = nextState.digitsEntered,
            pinEntryState = nextState.pinEntryState
        )
        setOutput(MadeKeypadActive(layout))
      }
    }
  }
}
