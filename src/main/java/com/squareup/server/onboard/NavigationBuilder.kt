/*
 * Collects navigation settings, an optional exit dialog and an ordered button list into a
 * Navigation proto builder, which PanelBuilder builds after the configure block returns.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.Navigation
import com.squareup.protos.client.onboard.NavigationButton
import com.squareup.protos.client.onboard.NavigationButton.Style.BACK_ARROW
import com.squareup.protos.client.onboard.NavigationButton.Style.PRIMARY
import com.squareup.protos.client.onboard.NavigationButton.Style.SECONDARY
import com.squareup.protos.client.onboard.NavigationButton.Style.X_MARK
import com.squareup.util.alias

@PanelDsl
class NavigationBuilder {
  internal val builder = Navigation.Builder()

  var canGoBack by alias(builder::can_go_back)
  var timeoutMillis by alias(builder::timeout_duration)
  var timeoutAction by alias(builder::timeout_action)

  /**
   * These defaults are set before any configure block runs, so back navigation stays on and the
   * timeout stays zero unless overridden.
   */
  init {
    canGoBack = true
    timeoutMillis = 0
  }

  fun exitDialog(configure: DialogBuilder.() -> Unit) {
    val builder = DialogBuilder()
    builder.configure()
    // The qualified label is needed because the local builder shadows the property; a later call
    // replaces an earlier dialog.
    this@NavigationBuilder.builder.exit_dialog = builder.builder.build()
  }

  /**
   * Each call appends, so buttons keep the order of the calls.
   */
  private fun button(
    style: NavigationButton.Style,
    label: String? = null,
    action: String
  ) = builder.navigation_buttons.add(NavigationButton(style, label, action))

  fun primaryButton(label: String, action: String) =
    button(PRIMARY, label, action)

  fun secondaryButton(label: String, action: String) =
    button(SECONDARY, label, action)

  /**
   * Back and X buttons carry an empty label and default to the action back.
   */
  fun backButton(action: String = "back") =
    button(BACK_ARROW, "", action)

  fun xButton(action: String = "back") =
    button(X_MARK, "", action)
}
