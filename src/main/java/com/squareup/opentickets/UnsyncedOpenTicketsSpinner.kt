package com.squareup.opentickets

import android.view.View

/** A glass spinner shown while open tickets not yet synced are being checked. */
interface UnsyncedOpenTicketsSpinner {
  fun setUpSpinner(view: View)

  fun showSpinner(show: Boolean)
}
