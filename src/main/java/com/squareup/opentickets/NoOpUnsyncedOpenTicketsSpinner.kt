/*
 * Setting up the spinner on a view does nothing, while showSpinner throws
 * UnsupportedOperationException for both true and false.
 */
package com.squareup.opentickets

import android.view.View

object NoOpUnsyncedOpenTicketsSpinner : UnsyncedOpenTicketsSpinner {
  override fun setUpSpinner(view: View) {
  }

  override fun showSpinner(show: Boolean) {
    throw UnsupportedOperationException("Should not be able to display glass spinner for checking open tickets")
  }
}
