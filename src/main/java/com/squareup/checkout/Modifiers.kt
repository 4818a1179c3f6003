/*
 * Flattens a cart item's chosen modifiers into a read-only map keyed by modifier id, taken from
 * either nested sorted maps or an itemization's selected options. Order follows the outer keys,
 * then the inner keys, or else the proto list order. A null input gives an empty map, and a
 * repeated id keeps the last modifier at its first position.
 */
package com.squareup.checkout

import com.squareup.calc.order.Modifier
import com.squareup.protos.client.bills.Itemization
import com.squareup.util.toReadOnly
import java.util.SortedMap

/**
 * Given a mapping of [SortedMap]s of selected modifiers, returns the modifiers keyed by id,
 * in order.
 */
fun <T : Modifier> asAppliedModifiers(selectedModifiers: SortedMap<Int, SortedMap<Int, T>>?): Map<String, T> {
  if (selectedModifiers == null) return emptyMap()
  val appliedModifiers = LinkedHashMap<String, T>()
  for (modifiers in selectedModifiers.values) {
    for (modifier in modifiers.values) {
      appliedModifiers[modifier.id()] = modifier
    }
  }
  return appliedModifiers.toReadOnly()
}

fun asAppliedModifiers(selectedOptions: Itemization.Configuration.SelectedOptions?): Map<String, Modifier> {
  if (selectedOptions == null) return emptyMap()
  val appliedModifiers = LinkedHashMap<String, Modifier>()
  for (protoModifier in selectedOptions.modifier_option) {
    val modifier = OrderModifier.fromItemizationHistory(protoModifier)
    appliedModifiers[modifier.id()] = modifier
  }
  return appliedModifiers.toReadOnly()
}
