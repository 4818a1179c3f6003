/*
 * Holds the analytics label string for a tap on the invoice payment type.
 */
package com.squareup.tenderpayment.events

const val INVOICE_CLICKED_ANALYTICS_NAME = "Payment Type: Invoice"
