package com.squareup.applet

import android.content.res.Resources

/**
 * Singleton for use in scenarios when we need an applet but there is no appropriate applet
 * available.
 */
object EmptyApplet : Applet() {
  /**
   * Empty name and text. Activation does nothing.
   */
  override val analyticsName = ""

  override fun activate() = Unit

  override fun pushActivationScreen() = Unit

  override fun getText(resources: Resources) = ""
}
