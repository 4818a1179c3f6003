package com.squareup.ui.help

import com.squareup.protos.messagehub.service.CustomIssueField

/**
 * Sealed, so a when over these three states can be exhaustive without an else branch. Adding a
 * state breaks every exhaustive when expression that lacks it.
 */
sealed class MessagingViewState {
  /**
   * The attached device cannot send messages.
   *
   * @param title The text to display at the top of the Messages screen
   * @param helpTipTitle The title of the info dialog
   * @param helpTipSubtitle The subtitle of the info dialog
   */
  data class Disallowed(
    val title: String,
    val helpTipTitle: String,
    val helpTipSubtitle: String
  ) : MessagingViewState()

  /**
   * An error occurred loading fields.
   */
  object UnableToLoad : MessagingViewState()

  /**
   * The state reached once all fields are successfully obtained and it's ready to render standard
   * messaging.
   *
   * @param customIssueFields The list of loaded fields
   */
  data class Ready(val customIssueFields: List<CustomIssueField>) : MessagingViewState()
}
