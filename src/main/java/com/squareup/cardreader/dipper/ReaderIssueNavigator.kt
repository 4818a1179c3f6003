/*
 * Routes each reader issue screen request to a matching display action. The two parameter-based
 * variants replace the Flow history with a single warning or error screen. The concrete variant
 * resets the PosContainer history to only the supplied screen. The NFC variant goes to the
 * injected warning-screen displayer. Flow is injected through Lazy, so it is resolved only when
 * one of the first two branches calls get().
 */
package com.squareup.cardreader.dipper

import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest.ShowConcreteWarningScreen
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest.ShowErrorScreen
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest.ShowNfcWarningScreen
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest.ShowWarningScreen
import com.squareup.ui.NfcProcessor
import com.squareup.ui.main.HistoryFactory
import com.squareup.ui.main.PosContainer
import com.squareup.ui.main.errors.ReaderErrorScreen
import com.squareup.ui.main.errors.RootReaderWarningScreen
import dagger.Lazy
import javax.inject.Inject
import shadow.flow.Direction
import shadow.flow.Flow
import shadow.flow.History

/**
 * Navigator for handling requests to the UI for Dipper reader issue warning and error screens.
 */
open class ReaderIssueNavigator @Inject constructor(
  private val flow: Lazy<Flow>,
  private val displayer: NfcProcessor.DisplaysWarningScreen,
  private val posContainer: PosContainer
) {

  /**
   * @param issueScreen records the request to navigate to one of the reader issue screens
   */
  open fun navigateToReaderIssueScreen(issueScreen: ReaderIssueScreenRequest) {
    when (issueScreen) {
      is ShowWarningScreen -> showReaderWarningScreen(issueScreen)
      is ShowErrorScreen -> showReaderErrorScreen(issueScreen)
      is ShowConcreteWarningScreen -> showReaderConcreteWarningScreen(issueScreen)
      is ShowNfcWarningScreen -> showNfcWarningScreen(issueScreen)
    }
  }

  private fun showReaderWarningScreen(screen: ShowWarningScreen) {
    // A one-entry history drops the existing back stack, so back navigation cannot return to the
    // screen that was showing before the warning.
    flow.get().setHistory(History.single(RootReaderWarningScreen(screen.params)), Direction.BACKWARD)
  }

  private fun showReaderErrorScreen(screen: ShowErrorScreen) {
    flow.get().setHistory(History.single(ReaderErrorScreen(screen.params)), Direction.BACKWARD)
  }

  private fun showReaderConcreteWarningScreen(screen: ShowConcreteWarningScreen) {
    // This branch goes through PosContainer with Direction.REPLACE rather than through Flow with
    // BACKWARD.
    posContainer.resetHistory(HistoryFactory.Simple(History.single(screen.screen)), Direction.REPLACE)
  }

  private fun showNfcWarningScreen(screen: ShowNfcWarningScreen) {
    // No history is changed here; how the NFC screen is shown is left to the displayer.
    displayer.showNfcWarningScreen(screen.screen)
  }
}
