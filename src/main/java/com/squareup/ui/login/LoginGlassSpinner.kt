/*
 * Defines a legacy workflow screen key, built from this object, with Unit types.
 */
package com.squareup.ui.login

import shadow.com.squareup.workflow.legacy.Screen

object LoginGlassSpinner {
  val KEY: Screen.Key<Unit, Unit> = Screen.Key(this)
}
