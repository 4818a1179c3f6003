/*
 * Shows the current tutorial step on screen, either as a tooltip next to an anchor view or as a
 * banner over the root view. attach takes the banner from the attached view, builds a tooltip, and
 * subscribes to TutorialCore state on the main scheduler. Each state picks one of the two views
 * and hides the other, then fills in buttons, colors and text, and wires taps and dismissals back
 * to the core. setRootView must be called before a state with an ID or tag anchor arrives, since
 * the anchor lookup reads rootView with !!.
 */
package com.squareup.tutorialv2

import android.view.View
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R
import com.squareup.thread.Main
import com.squareup.tutorialv2.TutorialState.AnchorState
import com.squareup.tutorialv2.view.TutorialBannerView
import com.squareup.tutorialv2.view.TutorialTooltipView
import com.squareup.tutorialv2.view.TutorialView
import com.squareup.util.subscribeWith
import io.reactivex.Scheduler
import javax.inject.Inject
import shadow.timber.log.Timber

class RealTutorialCoordinator
@Inject constructor(
  private val core: TutorialCore,
  @Main private val mainScheduler: Scheduler
) : TutorialCoordinator() {

  private var rootView: View? = null
  private lateinit var banner: TutorialView
  private lateinit var tooltip: TutorialView

  override fun attach(view: View) {
    banner = view as TutorialBannerView
    tooltip = TutorialTooltipView.create(view.context)

    core.state()
        .observeOn(mainScheduler)
        .subscribeWith(view, ::onTutorialState)
  }

  override fun detach(view: View) {
    super.detach(view)
    hideAllViews()
    // Clearing rootView after hiding means anchor lookups need a fresh setRootView call after
    // reattaching.
    rootView = null
  }

  override fun setRootView(rootView: View) {
    this.rootView = rootView
  }

  private fun onTutorialState(state: TutorialState) {
    Timber.d("Received TutorialState: %s", state)

    if (state.hasNoContent()) {
      hideAllViews()
      return
    }

    var view: TutorialView
    // If we have an anchor view available, show the tooltip, otherwise show the banner
    var anchorView = maybeFindAnchor(state)
    if (anchorView != null) {
      view = tooltip
      banner.hide()
    } else {
      anchorView = rootView
      view = banner
      tooltip.hide()
    }

    // A text id of -1 marks an absent button, and a secondary button is shown only when a primary
    // one is. The !! assumes an event is set whenever its text id is.
    if (state.primaryButtonTextId !== -1) {
      view.setPrimaryButton(state.primaryButtonTextId) { core.post(state.primaryButtonEvent!!) }
      if (state.secondaryButtonTextId !== -1) {
        view.setSecondaryButton(state.secondaryButtonTextId) {
          core.post(state.secondaryButtonEvent!!)
        }
      } else {
        view.hideSecondaryButton()
      }
    } else {
      view.hidePrimaryButton()
      view.hideSecondaryButton()
    }

    view.setViewBackgroundColor(state.backgroundColor)
    view.setCloseButtonColor(state.closeButtonColor)
    view.setContentText(state.content(view.resources))
    view.setStepsText(stepsText(state))

    view.setOnInteractionListener(object : TutorialView.OnInteractionListener {
      override fun onDismissed() {
        core.postExitRequest()
      }

      override fun onTapped() {
        core.post(TUTORIAL_TAPPED)
      }
    })

    view.show(anchorView, state.tooltipPosition)
  }

  private fun maybeFindAnchor(state: TutorialState): View? {
    return when (state.anchorState) {
      AnchorState.NO_ANCHOR -> null
      AnchorState.ID_ANCHOR -> rootView!!.findViewById(state.idAnchor)
      AnchorState.TAG_ANCHOR -> rootView!!.findViewWithTag(state.tagAnchor)
    }
  }

  private fun hideAllViews() {
    banner.hide()
    tooltip.hide()
  }

  private fun stepsText(state: TutorialState): CharSequence {
    if (!state.hasStep()) {
      // Without a step, the steps line is set to empty text.
      return ""
    }

    return Phrase.from(rootView, R.string.tutorial_progress)
        .put("step", state.step)
        .put("step_count", state.stepCount)
        .format()
  }

}
