/*
 * Declares a single call that opens the Activity Applet and a ParentComponent that exposes the
 * starter. NotSupported forwards that call to a delegate built by
 * allMethodsThrowUnsupportedOperation.
 */
package com.squareup.ui.activity

import com.squareup.util.allMethodsThrowUnsupportedOperation

interface ActivityAppletStarter {
  fun activateActivityApplet()

  interface ParentComponent {
    fun activityAppletStarter(): ActivityAppletStarter
  }

  object NotSupported : ActivityAppletStarter {
    private val delegate =
      allMethodsThrowUnsupportedOperation(ActivityAppletStarter::class.java, null)
    override fun activateActivityApplet() = delegate.activateActivityApplet()
  }
}
