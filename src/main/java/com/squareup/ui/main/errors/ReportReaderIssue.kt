package com.squareup.ui.main.errors

import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest

/**
 * Payment event carrying a reader issue to report.
 */
data class ReportReaderIssue(val issue: ReaderIssueScreenRequest) : PaymentEvent()
