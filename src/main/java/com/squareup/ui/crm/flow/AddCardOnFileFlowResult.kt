/*
 * Holds the three values a caller gets as one result: a contact, the shared save-card state and a
 * function that rewrites a History.Builder.
 */
package com.squareup.ui.crm.flow

import com.squareup.protos.client.rolodex.Contact
import shadow.flow.History

data class AddCardOnFileFlowResult(
  val contact: Contact,
  val state: SaveCardSharedState,
  val historyFunc: (History.Builder) -> History.Builder
)
