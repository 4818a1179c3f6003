package com.squareup.cardreader.dipper

import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.dagger.SingleInMainActivity
import com.squareup.ui.StackedDelegate
import javax.inject.Inject
import kotlin.Unit

/**
 * Service for handling requests to the UI for Dipper reader issue warning and error screens.
 */
@SingleInMainActivity
class ReaderIssueScreenRequestSink @Inject constructor(
  private val navigator: ReaderIssueNavigator,
) {
  private val defaultIssueHandler: (ReaderIssueScreenRequest) -> Unit = {
    navigator.navigateToReaderIssueScreen(it)
  }

  /**
   * Starts with the navigator-backed handler as its base. Every request goes to whichever delegate
   * get() returns.
   */
  private var issueHandler: StackedDelegate<(ReaderIssueScreenRequest) -> Unit> =
    StackedDelegate(defaultIssueHandler)

  /** Here's your reader issue screen -- navigate to it, please. */
  fun requestReaderIssueScreen(issueScreen: ReaderIssueScreenRequest) {
    issueHandler.get().invoke(issueScreen)
  }

  fun setReaderIssueScreenRequestHandler(
    newHandlerIssue: (ReaderIssueScreenRequest) -> Unit
  ) {
    issueHandler.registerDelegate(newHandlerIssue)
  }

  fun unsetReaderIssueScreenRequestHandler(
    unsetHandlerIssue: (ReaderIssueScreenRequest) -> Unit
  ) {
    // Pass the same function instance that was registered. Two separately written lambdas are
    // never equal.
    issueHandler.unregisterDelegate(unsetHandlerIssue)
  }
}
