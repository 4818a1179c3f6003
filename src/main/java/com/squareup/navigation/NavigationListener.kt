package com.squareup.navigation

import shadow.flow.Traversal

/** Told of every traversal the main container dispatches, before it runs. */
interface NavigationListener {
  fun onDispatch(traversal: Traversal)
}
