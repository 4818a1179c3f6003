/*
 * Immutable screen model carrying the dialog's three texts plus the charge and cancel callbacks
 * the dialog invokes.
 */
package com.squareup.checkoutflow

import com.squareup.resources.TextModel
import shadow.com.squareup.workflow.legacy.V2Screen

internal data class BlockedByBuyerFacingDisplayDialog(
  val titleText: TextModel<CharSequence>,
  val bodyText: TextModel<CharSequence>,
  val chargeText: TextModel<CharSequence>,
  val onCharge: () -> Unit,
  val onCancel: () -> Unit
) : V2Screen
