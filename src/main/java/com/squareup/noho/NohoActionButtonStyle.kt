/*
 * Maps each top-bar action style to a button type, a flag for showing the bottom edge, and a
 * minimum width.
 */
package com.squareup.noho

import com.squareup.resources.DimenModel
import com.squareup.resources.ResourceDimen
import com.squareup.resources.px
import com.squareup.sdk.reader.api.R

/**
 * View portrayals for primary actions in the topbar
 */
enum class NohoActionButtonStyle(
  val buttonType: NohoButtonType,
  val showsBottomEdge: Boolean,
  val minimumWidth: DimenModel
) {
  PRIMARY(
      buttonType = NohoButtonType.PRIMARY,
      showsBottomEdge = false,
      minimumWidth = ResourceDimen(R.dimen.noho_topbar_action_width)
  ),
  /**
   * This is the only style that uses the link type, shows the bottom edge and has a zero minimum
   * width.
   */
  SECONDARY(
      buttonType = NohoButtonType.LINK,
      showsBottomEdge = true,
      // No minimum width.
      minimumWidth = 0.px),
  DESTRUCTIVE(
      buttonType = NohoButtonType.DESTRUCTIVE,
      showsBottomEdge = false,
      minimumWidth = ResourceDimen(R.dimen.noho_topbar_action_width)
  )
}
