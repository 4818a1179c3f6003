/*
 * Drives the accessible PIN tutorial as a state machine over three states: a tutorial page, a quit
 * dialog tied to a page, and a done screen. On each render, the current state becomes one legacy
 * screen placed in a PosLayering map. The screen's callbacks send Action objects through the
 * action sink. Each action either sets the next state or emits Unit output to end the tutorial.
 * Nothing is saved, so a restarted workflow always begins at page 0.
 */
package com.squareup.accessibility.pin.impl

import com.squareup.accessibility.pin.AccessiblePinTutorialState
import com.squareup.accessibility.pin.AccessiblePinTutorialWorkflow
import com.squareup.accessibility.pin.DisplayingQuitDialog
import com.squareup.accessibility.pin.DisplayingTutorial
import com.squareup.accessibility.pin.DisplayingTutorialDone
import com.squareup.container.PosLayering
import com.squareup.container.toPosScreen
import javax.inject.Inject
import shadow.com.squareup.workflow.MainAndModal
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Runs the accessible PIN tutorial: the tutorial pages, a quit dialog and a done screen.
 */
class RealAccessiblePinTutorialWorkflow @Inject constructor() :
  StatefulWorkflow<Unit, AccessiblePinTutorialState, Unit, Map<PosLayering, Screen<*, *>>>(),
  AccessiblePinTutorialWorkflow {
  /**
   * The snapshot is ignored, which matches snapshotState writing Snapshot.EMPTY; restoring always
   * lands on DisplayingTutorial(0).
   */
  override fun initialState(
    props: Unit,
    snapshot: Snapshot?
  ): AccessiblePinTutorialState = DisplayingTutorial(0)

  override fun render(
    props: Unit,
    state: AccessiblePinTutorialState,
    context: RenderContext<AccessiblePinTutorialState, Unit>
  ): Map<PosLayering, Screen<*, *>> {
    val screens = when (state) {
      is DisplayingTutorial -> {
        // The arguments are, in order: a callback for finishing the pages, a callback for asking
        // to quit that receives the page the screen reports, and the page to show.
        val tutorialScreen: V2Screen = AccessiblePinTutorialStepScreen(
          { context.actionSink.send(Action.DisplayTutorialDone) },
          { context.actionSink.send(Action.OfferQuitDialog(it)) },
          state.page
        )
        // Tutorial pages go in the body layer, while the quit dialog goes through toPosLayering
        // below.
        PosLayering.bodyScreen(
          Screen(
            AccessiblePinTutorialStepScreen::class.asLegacyScreenKey(""),
            tutorialScreen,
            WorkflowInput.disabled()
          )
        )
      }

      is DisplayingQuitDialog -> {
        // The dialog closes over state.page, so quitting from page 2 and then resuming renders
        // DisplayingTutorial(2) instead of restarting.
        val dialog: V2Screen = AccessiblePinTutorialDialogScreen {
          when (it) {
            AccessiblePinTutorialDialogScreen.AccessiblePinTutorialDialogEvent.ResumeTutorial -> {
              context.actionSink.send(Action.DisplayTutorialPage(state.page))
            }

            AccessiblePinTutorialDialogScreen.AccessiblePinTutorialDialogEvent.SkipTutorial -> {
              context.actionSink.send(Action.ExitTutorial)
            }
          }
        }
        // The MainAndModal map is converted so that main screens land in CARD_OVER_SHEET and modal
        // screens land in DIALOG.
        MainAndModal.partial(
          Screen(
            AccessiblePinTutorialDialogScreen::class.asLegacyScreenKey(""),
            dialog,
            WorkflowInput.disabled()
          )
        ).toPosLayering()
      }

      DisplayingTutorialDone -> {
        // The first callback restarts the tutorial at page 0, and the second and third both end it
        // with ExitTutorial.
        val doneScreen: V2Screen = AccessiblePinTutorialDoneScreen(
          { context.actionSink.send(Action.DisplayTutorialPage(0)) },
          { context.actionSink.send(Action.ExitTutorial) },
          { context.actionSink.send(Action.ExitTutorial) }
        )
        PosLayering.bodyScreen(
          Screen(
            AccessiblePinTutorialDoneScreen::class.asLegacyScreenKey(""),
            doneScreen,
            WorkflowInput.disabled()
          )
        )
      }
    }

    return screens
  }

  override fun snapshotState(state: AccessiblePinTutorialState): Snapshot = Snapshot.EMPTY

  /**
   * Applies [PosLayering.CARD_OVER_SHEET] to main screen and [PosLayering.DIALOG] to modal.
   */
  private fun Map<MainAndModal, Screen<*, *>>.toPosLayering(): Map<PosLayering, Screen<*, *>> =
    toPosScreen(
      PosLayering.CARD_OVER_SHEET,
      PosLayering.DIALOG
    )

  sealed class Action : WorkflowAction<AccessiblePinTutorialState, Unit> {
    object ExitTutorial : Action() {
      override fun WorkflowAction.Updater<AccessiblePinTutorialState, Unit>.apply() {
        // This sets no nextState; it only emits output, and the parent reacts to that output.
        setOutput(Unit)
      }
    }

    data class DisplayTutorialPage(val page: Int) : Action() {
      override fun WorkflowAction.Updater<AccessiblePinTutorialState, Unit>.apply() {
        // The page value is not range-checked here, so callers must send a valid page index.
        nextState = DisplayingTutorial(page)
      }
    }

    data class OfferQuitDialog(val page: Int) : Action() {
      override fun WorkflowAction.Updater<AccessiblePinTutorialState, Unit>.apply() {
        // Keeping the page inside DisplayingQuitDialog is what lets ResumeTutorial return to the
        // same page.
        nextState = DisplayingQuitDialog(page)
      }
    }

    object DisplayTutorialDone : Action() {
      override fun WorkflowAction.Updater<AccessiblePinTutorialState, Unit>.apply() {
        nextState = DisplayingTutorialDone
      }
    }
  }
}
