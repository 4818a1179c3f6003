package com.squareup.ui.main

import android.view.View
import com.squareup.dagger.SingleInMainActivity
import com.squareup.util.hideSoftKeyboard
import javax.inject.Inject

/**
 * Holds on to a view so the onscreen keyboard can be hidden from outside of it.
 */
@SingleInMainActivity
@Deprecated("Just don't, go find a view and do it from there.")
class BadKeyboardHider @Inject constructor() {
  private var view: View? = null

  fun takeView(view: View) {
    this.view = view
  }

  /**
   * Clears only if the same instance is still held, so a late drop cannot clear a newer view.
   */
  fun dropView(view: View) {
    if (view === this.view) {
      this.view = null
    }
  }

  /**
   * Does nothing while no view is held.
   */
  fun hideSoftKeyboard() {
    view?.let {
      it.hideSoftKeyboard()
    }
  }
}
