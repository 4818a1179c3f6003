package com.squareup.ui.main

import android.content.Context

/** Shows print error popups over the screens of a context while attached. */
interface PrintErrorPopupViewBinder {
  fun attachPrintErrorPopup(context: Context)

  fun detachPrintErrorPopup()
}
