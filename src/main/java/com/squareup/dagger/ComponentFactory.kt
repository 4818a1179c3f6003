package com.squareup.dagger

/** Makes a child component from its parent component. */
interface ComponentFactory {
  fun create(parentComponent: Any): Any
}
