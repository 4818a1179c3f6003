/*
 * Assembles a Panel proto from a title, navigation and components, each configured through its own
 * nested builder block.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.Panel
import com.squareup.util.alias

@PanelDsl
class PanelBuilder {
  internal val builder = Panel.Builder()

  var title by alias(builder::title)

  fun navigation(configure: NavigationBuilder.() -> Unit) {
    val builder = NavigationBuilder()
    builder.configure()
    // A second navigation call replaces the first.
    this.builder.navigation = builder.builder.build()
  }

  fun components(configure: ComponentsBuilder.() -> Unit) {
    val builder = ComponentsBuilder()
    builder.configure()
    // Components accumulate across calls rather than replacing earlier ones.
    this.builder.components.addAll(builder.components)
  }
}
