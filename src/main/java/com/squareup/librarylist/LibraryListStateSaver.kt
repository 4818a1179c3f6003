package com.squareup.librarylist

/** Keeps the library list's state (its filter and place) from one session to the next. */
interface LibraryListStateSaver {
  fun load(): CheckoutLibraryListState

  fun save(holder: CheckoutLibraryListState)
}
