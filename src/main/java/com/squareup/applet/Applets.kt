package com.squareup.applet

/**
 * Provides the list of applets.
 */
@FunctionalInterface
interface Applets {
  /** The list of applets we manage. */
  val applets: List<Applet>

  /** Empty implementation of [Applets] */
  object NoApplets : Applets {
    // Always empty, so callers see no applets.
    override val applets: List<Applet>
      get() = emptyList()
  }
}
