/*
 * Renders a LinkDebitCardEntryScreen as a debit card form with an action bar whose up button
 * cancels and whose primary button links the card. Each showRendering first installs a no-op card
 * listener and the PAN validation strategy, then onScreen rebinds the listener, action bar and
 * editor to the new screen. The editor's validity callbacks toggle the primary button. Linking
 * turns the editor's card into keyed CardData for the screen's callback. Binding and Factory let
 * the workflow inflate the layout and build this runner with injected analytics.
 */
package com.squareup.debitcard

import android.view.View
import com.squareup.glyph.GlyphTypeface
import com.squareup.instantdeposit.InstantDepositAnalytics
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.protos.client.bills.CardData
import com.squareup.register.widgets.card.CardEditor
import com.squareup.register.widgets.card.CardPanValidationStrategy
import com.squareup.register.widgets.card.OnCardListener
import com.squareup.register.widgets.card.PartialCard
import com.squareup.sdk.reader.api.R
import com.squareup.util.hideSoftKeyboard
import com.squareup.widgets.MessageView
import javax.inject.Inject
import shadow.com.squareup.Card
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner

class LinkDebitCardEntryLayoutRunner(private val view: View, private val analytics: InstantDepositAnalytics) :
        LayoutRunner<LinkDebitCardEntryScreen> {

    private val actionBar = ActionBarView.findIn(view)
    private val cardEditor = view.findViewById<CardEditor>(R.id.debit_card_input_editor)!!
    private val instructions = view.findViewById<MessageView>(R.id.instructions)!!

    /**
     * Runs on every rendering before onScreen, so the no-op listener set here is always replaced
     * by onScreen's listener, which calls onLink.
     */
    private fun setUpCardEditor() {
        setUpCardEditorListener()
        cardEditor.requestFocus()
        cardEditor.setStrategy(CardPanValidationStrategy())
    }

    /**
     * The button is enabled only while the editor holds a complete card; the listener's valid and
     * invalid callbacks call this.
     */
    private fun updateLinkButton() {
        actionBar.setPrimaryButtonEnabled(cardEditor.card != null)
    }

    override fun showRendering(
        rendering: LinkDebitCardEntryScreen,
        containerHints: ContainerHints
    ) {
        setUpCardEditor()
        onScreen(rendering)
    }

    private fun onScreen(screen: LinkDebitCardEntryScreen) {
        setUpActionBar(screen)
        // onChargeCard links whatever card the editor currently holds and ignores the card passed
        // to the callback.
        setUpCardEditorListener { onLink(screen) }
        cardEditor.init(screen.countryCode, true, CardPanValidationStrategy())
        cardEditor.setCardInputHint(R.string.instant_deposits_link_debit_card_editor_hint)
        instructions.setText(view.resources.getText(
                R.string.instant_deposits_link_debit_card_instructions))
    }

    private fun setUpActionBar(screen: LinkDebitCardEntryScreen) {
        val resources = view.resources
        // The primary button starts enabled only if the editor already holds a card; after that,
        // updateLinkButton keeps it in sync.
        actionBar.setConfig(MarinActionBar.Config.Builder()
                .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
                        resources.getText(R.string.instant_deposits_link_debit_card))
                .showUpButton { onCancel(screen) }
                .setPrimaryButtonText(resources.getText(R.string.link))
                .showPrimaryButton { onLink(screen) }
                .setPrimaryButtonEnabled(cardEditor.card != null)
                .build())
    }

    private fun onCancel(screen: LinkDebitCardEntryScreen) {
        analytics.cancelCardLinking(screen.hasLinkedCard)
        screen.onCancelCardEntryClicked()
    }

    /**
     * Expects the editor to hold a card, which the primary button's enabled state ensures for
     * clicks; the keyboard is hidden before the screen callback runs.
     */
    private fun onLink(screen: LinkDebitCardEntryScreen) {
        view.hideSoftKeyboard()
        screen.onLinkCardClicked(getCardData(cardEditor.card!!))
    }

    private fun getCardData(card: Card): CardData {
        val expiry = CardData.KeyedCard.Expiry.Builder()
                .month(card.expirationMonth)
                .year(card.expirationYear)
                .build()
        // This local shadows the parameter, but inside its own initializer card still refers to
        // the Card parameter.
        val card = CardData.KeyedCard.Builder()
                .card_number(card.pan)
                .expiry(expiry)
                .cvv(card.verification)
                .postal_code(card.postalCode)
                .build()
        return CardData.Builder().keyed_card(card).build()
    }

    /**
     * The default no-op action lets setUpCardEditor track validity before any screen is bound.
     */
    private fun setUpCardEditorListener(onChargeCardAction: (Card) -> Unit = {}) {
        cardEditor.setOnCardListener(object : OnCardListener {
            override fun onPanValid(
                card: Card,
                willShowDetails: Boolean
            ) = false

            override fun onChargeCard(card: Card) {
                onChargeCardAction(card)
            }

            override fun onCardChanged(partialCard: PartialCard) {}

            override fun onCardInvalid(panWarning: Card.PanWarning?) {
                updateLinkButton()
            }

            override fun onCardValid(card: Card) {
                updateLinkButton()
            }
        })
    }

    /**
     * Delegates to a binding that inflates link_debit_card_view for LinkDebitCardEntryScreen and
     * builds runners through the injected Factory; the cast widens its type to LayoutBinding<Any,
     * Nothing>.
     */
    @Suppress("UNCHECKED_CAST")
    class Binding(
        linkDebitCardEntryLayoutRunnerFactory: Factory
    ) : AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing> by AbstractWorkflowViewFactory.bindLayout(
            LinkDebitCardEntryScreen::class,
            R.layout.link_debit_card_view,
            runnerConstructor = { view -> linkDebitCardEntryLayoutRunnerFactory.create(view) }
    ) as AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing>

    class Factory @Inject constructor(private val analytics: InstantDepositAnalytics) {
        fun create(view: View): LinkDebitCardEntryLayoutRunner {
            return LinkDebitCardEntryLayoutRunner(view, analytics)
        }
    }
}
