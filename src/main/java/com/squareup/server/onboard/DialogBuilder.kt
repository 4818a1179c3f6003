package com.squareup.server.onboard

import com.squareup.protos.client.onboard.Dialog
import com.squareup.util.alias

/**
 * Builds a [Dialog]. Each property reads and writes the matching field of the proto builder.
 */
@PanelDsl
class DialogBuilder {
  /**
   * Internal so code in this module can reach the proto builder that every property below writes
   * into.
   */
  internal val builder = Dialog.Builder()

  var title by alias(builder::title)

  var message by alias(builder::message)

  var negativeButtonText by alias(builder::negative_button_text)

  var positiveButtonText by alias(builder::positive_button_text)

  var neutralButtonText by alias(builder::neutral_button_text)
}
