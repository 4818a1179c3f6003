/*
 * Records whether a deposit can be removed, and keeps its initially requested amount if it can.
 */
package com.squareup.invoices.workflow.edit.paymentrequest

import com.squareup.protos.common.Money

internal sealed class RemovalInfo {
  data class Removable(val initialRequestedAmount: Money) : RemovalInfo()
  object NonRemovable : RemovalInfo()
}
