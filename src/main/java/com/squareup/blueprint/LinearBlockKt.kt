/*
 * Builder shortcuts that set a child's LinearBlock.Params flags.
 */
@file:JvmName("LinearBlockKt")

package com.squareup.blueprint

var Block<*, LinearBlock.Params>.fill: Boolean
  get() = params.extend
  set(value) {
    params.extend = value
  }

fun Block<*, LinearBlock.Params>.definesSize() {
  params.definesSize = true
}
