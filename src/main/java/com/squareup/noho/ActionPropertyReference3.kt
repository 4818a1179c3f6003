/*
 * Mutable property reference to the action of the NohoRow passed in: get and set read and write
 * that row's action, and set accepts only null or a NohoRow.Action.
 */
package com.squareup.noho

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

private class ActionPropertyReference3(row: NohoRow) : MutablePropertyReference0(row) {
  override val name: String get() = "action"

  override fun getOwner(): KDeclarationContainer = NohoRow::class

  override fun getSignature(): String = "getAction()Lcom/squareup/noho/NohoRow\$Action;"

  override fun get(): Any? = (receiver as NohoRow).action

  override fun set(value: Any?) {
    (receiver as NohoRow).action = value as NohoRow.Action?
  }
}
