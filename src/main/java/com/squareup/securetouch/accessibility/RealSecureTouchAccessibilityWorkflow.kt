/*
 * Drives the secure-touch accessibility flow through three states: a starting state that shows an
 * inert glass dialog while a feature flag picks the next step, the PIN tutorial, and accessible
 * PIN entry. Both routes into PIN entry record whether TalkBack is on at that moment and emit
 * EnableSecureTouchAccessibilityMode to the parent. While PIN entry is shown, workers keep
 * TalkBack forced on, copy headset connection changes into state, and run a lifecycle worker built
 * from that state. The PIN entry child's output is passed straight up, and no state is saved in
 * snapshots.
 */
package com.squareup.securetouch.accessibility

import com.squareup.accessibility.AccessibilitySettings
import com.squareup.accessibility.pin.AccessiblePinTutorialWorkflow
import com.squareup.container.PosLayering
import com.squareup.container.toPosScreen
import com.squareup.securetouch.EnableSecureTouchAccessibilityMode
import com.squareup.securetouch.SecureTouchResult
import com.squareup.securetouch.accessibility.RealSecureTouchAccessibilityWorkflow.Action.ProceedToPinEntry
import com.squareup.securetouch.accessibility.RealSecureTouchAccessibilityWorkflow.Action.ProceedToTutorial
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityState.DisplayAccessibilityPinEntry
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityState.DisplayAccessibilityTutorial
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityState.InitiateAccessibility
import com.squareup.settings.server.Features
import com.squareup.wavpool.swipe.HeadsetConnectionListener
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import javax.inject.Inject
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.MainAndModal
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.renderChild
import shadow.com.squareup.workflow.runningWorker
import shadow.com.squareup.workflow.rx2.asWorker
import shadow.timber.log.Timber

class RealSecureTouchAccessibilityWorkflow @Inject constructor(
  private val tutorial: AccessiblePinTutorialWorkflow,
  private val pinEntry: SecureTouchAccessibilityPinEntryWorkflow,
  private val features: Features,
  private val accessibilitySettings: AccessibilitySettings,
  private val restoreAccessibilitySettingsLifecycleWorker: RestoreAccessibilitySettingsLifecycleWorker,
  headsetConnectionListener: HeadsetConnectionListener
) :
  StatefulWorkflow<SecureTouchAccessibilityInput, SecureTouchAccessibilityState, SecureTouchResult, Map<PosLayering, Screen<*, *>>>(),
  SecureTouchAccessibilityWorkflow {

  /**
   * Headset connection events; only subscribed while in PIN entry, where each event is written
   * into state.
   */
  private val headphoneConnectionState = headsetConnectionListener.onHeadsetStateChanged()

  // Turns TalkBack back on whenever it gets switched off.
  private val forceTalkBackOn: Completable = accessibilitySettings
    .talkBackState
    .filter { talkBackEnabled -> talkBackEnabled.not() }
    .flatMapCompletable {
      Completable.fromCallable { accessibilitySettings.setTalkBackEnabled(true) }
    }

  /**
   * The snapshot is ignored, which matches snapshotState saving nothing, so a restore always
   * restarts here.
   */
  override fun initialState(
    props: SecureTouchAccessibilityInput,
    snapshot: Snapshot?
  ): SecureTouchAccessibilityState =
    InitiateAccessibility(
      pinEntryState = props.pinEntryState,
      showAccessibilityTutorial = props.showAccessibilityTutorial
    )

  override fun render(
    props: SecureTouchAccessibilityInput,
    state: SecureTouchAccessibilityState,
    context: RenderContext<SecureTouchAccessibilityState, in SecureTouchResult>
  ): Map<PosLayering, Screen<*, *>> {
    Timber.d(
      "SecureTouchAccessibilityWorkflow state -> %s", state::class.java.simpleName
    )
    return when (state) {

      is InitiateAccessibility -> {
        val showPinTutorial =
          features.enabled(Features.Feature.USE_ACCESSIBLE_PIN_TUTORIAL)
        // The tutorial is shown only when the feature flag and the props flag are both true; any
        // other combination goes straight to PIN entry with the current TalkBack setting.
        context.runningWorker(showPinTutorial.asWorker()) { showTutorial ->
          if (showTutorial && state.showAccessibilityTutorial) {
            ProceedToTutorial
          } else {
            ProceedToPinEntry(accessibilitySettings.isTalkBackEnabled)
          }
        }

        // The dialog takes no input; it only fills the card-over-sheet and dialog layers until the
        // worker above fires.
        MainAndModal.partial(
          Screen(
            GlassDialogScreen::class.asLegacyScreenKey(""),
            GlassDialogScreen,
            WorkflowInput.disabled()
          )
        ).toPosScreen(PosLayering.CARD_OVER_SHEET, PosLayering.DIALOG)
      }

      is DisplayAccessibilityTutorial -> {

        context.renderChild(tutorial) {
          // Any output from the tutorial moves on to PIN entry, reading TalkBack at that moment.
          ProceedToPinEntry(accessibilitySettings.isTalkBackEnabled)
        }
      }

      is DisplayAccessibilityPinEntry -> {
        // The key includes pinEntryState, so a new pinEntryState in props gives a new key and a
        // fresh worker.
        context.runningWorker(
          forceTalkBackOn.asWorker(),
          "force-talk-back-on-worker-${props.pinEntryState}"
        )

        // updates the state property -> setTalkBackEnabledOnFinish
        context.runningWorker(
          headphoneConnectionState.toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .asWorker()
        ) { headPhoneConnection ->
          action {
            // copy keeps pinEntryState; for example, plugging in a headset sets
            // setTalkBackEnabledOnFinish to true, which the restore worker below is then built
            // with.
            nextState = state.copy(setTalkBackEnabledOnFinish = headPhoneConnection.connected)
          }
        }

        // kick off worker that restores the talkback property
        context.runningWorker(
          restoreAccessibilitySettingsLifecycleWorker.create(state.setTalkBackEnabledOnFinish)
        )

        context.renderChild(
          child = pinEntry,
          props = props
        ) {
          // Child output is forwarded unchanged as this workflow's result.
          action { setOutput(it) }
        }
      }
    }
  }

  override fun snapshotState(state: SecureTouchAccessibilityState) = Snapshot.EMPTY

  sealed class Action : WorkflowAction<SecureTouchAccessibilityState, SecureTouchResult> {
    object ProceedToTutorial : Action() {
      override fun Updater<SecureTouchAccessibilityState, in SecureTouchResult>.apply() {
        // Carries pinEntryState over from whichever state is current.
        nextState = DisplayAccessibilityTutorial(nextState.pinEntryState)
      }
    }

    class ProceedToPinEntry(private val talkBackEnabled: Boolean) : Action() {
      override fun Updater<SecureTouchAccessibilityState, in SecureTouchResult>.apply() {
        // talkBackEnabled is the value read by the caller when the action was created, not when it
        // is applied.
        nextState = DisplayAccessibilityPinEntry(nextState.pinEntryState, talkBackEnabled)
        // Emitted together with the state change, so the parent switches to accessibility mode as
        // PIN entry starts.
        setOutput(EnableSecureTouchAccessibilityMode)
      }
    }
  }
}
