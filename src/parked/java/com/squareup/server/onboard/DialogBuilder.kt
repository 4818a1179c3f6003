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

  var title by builder::title.alias()

  var message by builder::message.alias()

  var negativeButtonText by builder::negative_button_text.alias()

  var positiveButtonText by builder::positive_button_text.alias()

  var neutralButtonText by builder::neutral_button_text.alias()
}
