package com.squareup.activity.refund

import com.squareup.eventstream.v1.EventStream

/**
 * Action event that logs how many tenders were selected for the refund.
 */
data class RefundSelectedTendersEvent(val tender_count: Int) :
    RefundEvent(EventStream.Name.ACTION, "Refund Flow: Selected tenders")
