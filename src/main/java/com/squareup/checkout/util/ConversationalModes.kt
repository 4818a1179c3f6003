package com.squareup.checkout.util

import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails
import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails.ConversationalMode.Type.ALLERGY
import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails.ConversationalMode.Type.EXTRA
import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails.ConversationalMode.Type.NO

/**
 * Derives a modifier quantity from its conversational modes:
 *
 * 1. No modes: 1
 * 2. Extra: 2, or 1 when the modifier is preselected and extra is its only mode
 * 3. No or allergy: 0, or 1 when the modifier is preselected and the quantity is for pricing
 * 4. Anything else: 1
 */
internal fun List<FeatureDetails.ConversationalMode>.modifierQuantityForModes(
  isPreselectedModifier: Boolean,
  isQuantityForPricing: Boolean
): Int {
  // An empty mode list counts as a plain selection, quantity 1.
  if (this.isEmpty()) {
    return 1
  }

  // If the extra & no conversational modes are both present, extra takes
  // precedence and we derive our quantity from it.
  val conversationalModeTypes = this.map { it.type }
  // EXTRA is checked first, so a list holding both EXTRA and NO yields 2 (or 1), never 0.
  return when {
    conversationalModeTypes.contains(EXTRA) -> {
      // A preselected modifier whose only mode is extra keeps a quantity of 1.
      when {
        !isPreselectedModifier -> 2
        // With EXTRA present, a size of 1 means EXTRA is the only mode.
        this.size == 1 -> 1
        else -> 2
      }
    }
    // A preselected modifier with NO or ALLERGY is 0 for display and 1 for pricing.
    conversationalModeTypes.contains(NO) || conversationalModeTypes.contains(ALLERGY) -> {
      if (!isPreselectedModifier) {
        0
      } else if (isQuantityForPricing) {
        // Preselected modifiers keep a quantity of 1 for pricing.
        1
      } else {
        0
      }
    }
    else -> 1
  }
}
