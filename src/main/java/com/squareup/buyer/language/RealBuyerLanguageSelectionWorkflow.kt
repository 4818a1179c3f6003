/*
 * Shows a buyer language picker as a card-layer screen and finishes with Exit, either after
 * applying the chosen locale or when the buyer goes back. Each render declares the status bar
 * worker again and builds BuyerLanguageScreen with display text for four choices. The English
 * choice comes from englishSelector, which depends on the device country, and the other three are
 * fixed locales. The screen's callbacks send actions into the render context's sink, and those
 * actions drive the output. A legacy launcher is also exposed so pool-based hosts can start this
 * workflow.
 */
package com.squareup.buyer.language

import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.statusbar.workers.HideStatusBarWorker
import com.squareup.thread.Main
import com.squareup.util.Locales
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.withPersistence
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.legacyintegration.LegacyState
import shadow.com.squareup.workflow.legacyintegration.createLegacyLauncher

/**
 * Displays [BuyerLanguageScreen] to select a buyer locale.
 */
class RealBuyerLanguageSelectionWorkflow @Inject constructor(
  private val hideStatusBarWorker: HideStatusBarWorker,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val englishSelector: BuyerLocaleEnglishSelector,
  @Main.Immediate private val mainDispatcher: CoroutineDispatcher = Dispatchers.Unconfined
) : StatelessWorkflow<Unit, Exit, Map<PosLayering, Screen<*, *>>>(), BuyerLanguageSelectionWorkflow {
  private val exit = action { setOutput(Exit) }
  /**
   * The override is updated before Exit is emitted, so the new locale is already published when
   * the parent reacts to the output.
   */
  private fun selectLocale(locale: Locale) = action {
    buyerLocaleOverride.updateLocale(locale)
    setOutput(Exit)
  }

  override fun render(
    props: Unit,
    context: RenderContext<Nothing, Exit>
  ): Map<PosLayering, Screen<*, *>> {
    // Because every render declares the worker again, it keeps running for as long as this
    // workflow is rendered.
    context.runningWorker(hideStatusBarWorker) { it }
    val sink = context.actionSink
    val screen = BuyerLanguageScreen(
        englishDisplay = englishSelector.currentEnglishLocale.withDisplayText(),
        canadianFrenchDisplay = Locale.CANADA_FRENCH.withDisplayText(),
        usSpanishDisplay = Locales.US_SPANISH.withDisplayText(),
        japaneseDisplay = Locale.JAPANESE.withDisplayText(),
        onLocaleSelected = { sink.send(selectLocale(it)) },
        goBack = { sink.send(exit) })

    // Events reach this screen only through its callbacks, since its legacy input is disabled, and
    // the rendering is opted out of persistence.
    return Screen(BuyerLanguageScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
        .toPosLayer(PosLayering.CARD)
        .withPersistence(false)
  }

  /**
   * The launcher runs on mainDispatcher, which falls back to Dispatchers.Unconfined when none is
   * injected.
   */
  override fun asLegacyLauncher(): WorkflowPool.Launcher<LegacyState<Unit, Map<PosLayering, Screen<*, *>>>, Unit, Exit> =
    createLegacyLauncher(mainDispatcher = mainDispatcher)
}
