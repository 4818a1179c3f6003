/*
 * Supplies the applets to offer, and NoSwitcherApplets always returns an empty list.
 */
package com.squareup.statusbar.event

interface SwitcherApplets {
  fun getApplets(): List<SwitcherApplet>

  object NoSwitcherApplets : SwitcherApplets {
    override fun getApplets(): List<SwitcherApplet> = emptyList()
  }
}
