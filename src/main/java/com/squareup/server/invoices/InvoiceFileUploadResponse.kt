package com.squareup.server.invoices

import com.squareup.server.SimpleResponse

/** The answer to an invoice attachment upload ([InvoiceFileAttachmentService.upload]). */
class InvoiceFileUploadResponse : SimpleResponse()
