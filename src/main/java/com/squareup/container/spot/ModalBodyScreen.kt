package com.squareup.container.spot

/**
 * A screen shown modally in the body of the main activity, over the screens under it. Screens
 * under a modal one can be found with `isInScopeOf(ModalBodyScreen::class.java)`.
 */
interface ModalBodyScreen {
  /** True when the master pane is hidden while this screen shows. */
  val hideMaster: Boolean
}
