/*
 * Renders a LinkDebitCardResultScreen into the debit-card link result layout, either as a loading
 * spinner or as a glyph message with buttons. Each rendering flows showRendering → onScreen, which
 * picks onLoading or onHasResult from the action bar title; the result path configures the action
 * bar, then progressComplete and the glyph text. The back handler, the up button and the OK button
 * all call the screen's cancel callback. The companion object ties the screen class to its layout
 * so the workflow view factory can build this runner.
 */
package com.squareup.debitcard

import android.view.View
import android.widget.ProgressBar
import com.squareup.debounce.Debouncers
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.marin.widgets.MarinGlyphMessage
import com.squareup.marketfont.MarketButton
import com.squareup.sdk.reader.api.R
import com.squareup.util.setVisibleOrGone
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class LinkDebitCardResultLayoutRunner(private val view: View) :
        LayoutRunner<LinkDebitCardResultScreen> {

    /**
     * Views are looked up once when the runner is built and reused for every later rendering.
     */
    private val actionBar = ActionBarView.findIn(view)
    private val progressBar = view.findViewById<ProgressBar>(R.id.instant_deposits_link_debit_card_progress)!!
    private val glyphMessage = view.findViewById<MarinGlyphMessage>(R.id.instant_deposits_link_debit_card_glyph_message)!!
    private val okButton = view.findViewById<MarketButton>(R.id.instant_deposits_link_debit_card_ok_button)!! as MarketButton
    private val learnMoreButton = view.findViewById<MarketButton>(R.id.instant_deposits_link_debit_card_learn_more_button)!! as MarketButton
    private val messageContainer = view.findViewById<View>(R.id.instant_deposits_message_container)!!

    override fun showRendering(rendering: LinkDebitCardResultScreen, containerHints: ContainerHints) {
        view.setBackHandler { }
        onScreen(rendering)
    }

    private fun onScreen(screen: LinkDebitCardResultScreen) {
        // Replaces the empty handler set in showRendering, so back presses reach this rendering's
        // cancel callback.
        view.setBackHandler { screen.onCancelLinkResultClicked.invoke() }
        // A blank action bar title means the result is still loading.
        if (screen.actionBarTitle.isBlank()) {
            onLoading()
        } else {
            onHasResult(screen)
        }
    }

    private fun onLoading() {
        messageContainer.visibility = View.GONE
        okButton.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    private fun onHasResult(screen: LinkDebitCardResultScreen) {
        setUpActionBar(screen)
        // With clientUpgradeRequired, only the spinner is hidden and the action bar set; the
        // message container and buttons keep whatever visibility they already had.
        if (screen.clientUpgradeRequired) {
            progressBar.visibility = View.GONE
        } else {
            showGlyphMessage(screen)
        }
    }

    private fun setUpActionBar(screen: LinkDebitCardResultScreen) {
        actionBar.setConfig(MarinActionBar.Config.Builder()
                .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, screen.actionBarTitle)
                .showUpButton(Runnable { screen.onCancelLinkResultClicked.invoke() })
                .build())
    }

    private fun showGlyphMessage(screen: LinkDebitCardResultScreen) {
        progressComplete(screen)
        glyphMessage.setGlyph(screen.glyph)
        glyphMessage.setTitle(screen.title)
        glyphMessage.setMessage(screen.message)
    }

    private fun progressComplete(screen: LinkDebitCardResultScreen) {
        progressBar.visibility = View.GONE
        messageContainer.visibility = View.VISIBLE

        // Each rendering sets a new listener, so taps always call the latest screen's callbacks
        // rather than an earlier rendering's.
        okButton.setOnClickListener(Debouncers.debounceRunnable(Runnable { screen.onCancelLinkResultClicked.invoke() }))
        // The OK button's label changes with showLearnMoreButton, but it calls the same cancel
        // callback either way.
        if (screen.showLearnMoreButton) {
            okButton.setText(R.string.instant_deposits_try_another_debit_card)
        } else {
            okButton.setText(R.string.ok)
        }
        okButton.visibility = View.VISIBLE

        learnMoreButton.setOnClickListener(Debouncers.debounceRunnable(Runnable { screen.onSecondaryLinkButtonClicked.invoke() }))
        // The second button is only shown when showLearnMoreButton is true, and it calls
        // onSecondaryLinkButtonClicked.
        learnMoreButton.setVisibleOrGone(screen.showLearnMoreButton)
    }

    /**
     * The binding from bindLayout is cast to LayoutBinding<Any, Nothing>, which is why the
     * unchecked-cast warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    companion object : AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing> by AbstractWorkflowViewFactory.bindLayout(
            LinkDebitCardResultScreen::class,
            R.layout.link_debit_card_result_view,
            runnerConstructor = { LinkDebitCardResultLayoutRunner(it) }
    ) as AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing>
}
