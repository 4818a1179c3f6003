/*
 * Results of an invoice attachment flow: canceled, a new upload with its metadata, a title change
 * for a token, or removal by token.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.client.invoice.FileAttachmentMetadata

sealed class InvoiceAttachmentResult {
  object Canceled : InvoiceAttachmentResult()

  data class Uploaded(val attachmentMetadata: FileAttachmentMetadata) : InvoiceAttachmentResult()

  data class Updated(
    val attachmentToken: String,
    val updatedTitle: String
  ) : InvoiceAttachmentResult()

  data class Removed(val attachmentToken: String) : InvoiceAttachmentResult()
}
