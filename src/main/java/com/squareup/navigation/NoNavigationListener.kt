package com.squareup.navigation

import shadow.flow.Traversal
import javax.inject.Inject

/** Does nothing with the traversals it is told of. */
class NoNavigationListener @Inject constructor() : NavigationListener {
  override fun onDispatch(traversal: Traversal) = Unit
}
