/*
 * Result of choosing a delivery method; instrumentToken defaults to null.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.client.invoice.Invoice

data class DeliveryMethodResult(
    val paymentMethod: Invoice.PaymentMethod,
    val instrumentToken: String? = null
)
