/*
 * Implements PrintErrorPopupViewBinder with empty attach and detach methods, so attaching or
 * detaching the print error popup has no effect.
 */
package com.squareup.print.popup.error

import android.content.Context
import com.squareup.ui.main.PrintErrorPopupViewBinder
import javax.inject.Inject

class NoOpPrintErrorPopupViewBinder @Inject constructor() : PrintErrorPopupViewBinder {
  override fun attachPrintErrorPopup(context: Context) {
    // NoOp
  }

  override fun detachPrintErrorPopup() {
    // NoOp
  }
}
