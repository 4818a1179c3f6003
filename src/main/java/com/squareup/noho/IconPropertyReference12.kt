/*
 * Mutable property reference to the icon of the NohoRow passed in: get and set read and write that
 * row's icon, and set accepts only null or a NohoRow.Icon.
 */
package com.squareup.noho

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

private class IconPropertyReference12(row: NohoRow) : MutablePropertyReference0(row) {
  override val name: String get() = "icon"

  override fun getOwner(): KDeclarationContainer = NohoRow::class

  override fun getSignature(): String = "getIcon()Lcom/squareup/noho/NohoRow\$Icon;"

  override fun get(): Any? = (receiver as NohoRow).icon

  override fun set(value: Any?) {
    (receiver as NohoRow).icon = value as NohoRow.Icon?
  }
}
