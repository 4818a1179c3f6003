/*
 * Lets callers ask whether a given invoice timeline call-to-action is enabled.
 */
package com.squareup

import com.squareup.protos.client.invoice.InvoiceTimeline

interface TimelineCtaEnabled {
  fun isEnabled(callToAction: InvoiceTimeline.CallToAction): Boolean
}
