/*
 * Exposes the selected variation's unit abbreviation, or an empty string when either is null.
 */
package com.squareup.configure.item

val WorkingItem.unitAbbreviation: String
  get() = this.selectedVariation?.unitAbbreviation ?: ""
