package com.squareup.ui.help

import io.reactivex.Observable
import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

interface HelpBadge : Scoped {
  /** Returns the current number of badge icons to display. */
  fun count(): Observable<Int>

  /** Returns the number of new tutorials. */
  fun newTutorials(): Observable<Int>

  fun refresh()

  class NoHelpBadge @Inject constructor() : HelpBadge {
    override fun refresh() {
      throw UnsupportedOperationException()
    }

    override fun onEnterScope(scope: MortarScope) {
    }

    override fun onExitScope() {
    }

    override fun count(): Observable<Int> {
      throw UnsupportedOperationException()
    }

    override fun newTutorials(): Observable<Int> {
      throw UnsupportedOperationException()
    }
  }
}
