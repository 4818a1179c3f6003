/*
 * Lists the reader issue screen requests that ReaderIssueNavigator dispatches on. The two
 * deprecated variants carry ReaderWarningParameters, while the concrete and NFC variants carry a
 * ready-made screen key.
 */
package com.squareup.cardreader.ui.api

import com.squareup.container.ContainerTreeKey
import com.squareup.container.LayoutScreen

sealed class ReaderIssueScreenRequest {
  @Deprecated("Use ShowConcreteWarningScreen")
  data class ShowWarningScreen(val params: ReaderWarningParameters) : ReaderIssueScreenRequest()
  @Deprecated("Use ShowConcreteWarningScreen")
  data class ShowErrorScreen(val params: ReaderWarningParameters) : ReaderIssueScreenRequest()
  data class ShowConcreteWarningScreen(val screen: LayoutScreen) : ReaderIssueScreenRequest()
  data class ShowNfcWarningScreen(val screen: ContainerTreeKey) : ReaderIssueScreenRequest()
}
