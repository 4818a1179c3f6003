/*
 * Pairs a parent and child component class as one value-compared key.
 */
package com.squareup.dagger

private data class ComponentBuilderKey(
  private val parentComponent: Class<*>,
  private val childComponent: Class<*>
)
