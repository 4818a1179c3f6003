/*
 * Base class for every component builder. It owns a Component.Builder, sets that builder's type
 * when constructed, and exposes its validators list through a delegated property.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.Component
import com.squareup.protos.client.onboard.ComponentType
import com.squareup.protos.client.onboard.Validator
import com.squareup.util.alias

@PanelDsl
open class ComponentBuilder(type: ComponentType) {
  internal val builder = Component.Builder()

  var validators: List<Validator> by alias(builder::validators)

  init {
    builder.type = type
  }
}
