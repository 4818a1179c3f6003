package com.squareup.invoices.workflow.edit

/**
 * Which attachment screen to start, and with what data. Being sealed, an exhaustive `when` must
 * cover Upload, Update and ReadOnly, so adding a case breaks every such `when` until it is
 * handled. Only Update and ReadOnly carry an attachmentToken; Upload has none because no
 * attachment exists yet. Every case carries invoiceTokenType.
 */
sealed class StartAttachmentInfo {
  /**
   * The screen should allow the user to upload an attachment.
   *
   * @property invoiceTokenType The token type of the invoice, or recurring series.
   *
   * @property defaultTitle The default title that should be used for the new attachment.
   *
   * @property uploadValidationInfo The upload limit validation info.
   */
  data class Upload(
    val invoiceTokenType: InvoiceTokenType,
    val defaultTitle: String,
    val uploadValidationInfo: UploadValidationInfo
  ) : StartAttachmentInfo()

  /**
   * An existing attachment needs to be updated.
   *
   * @property invoiceTokenType The token type of the invoice, or recurring series.
   *
   * @property attachmentToken The token of the attachment that will be updated.
   *
   * @property fileName The current name of the attachment.
   *
   * @property extensionToPreserve The extension that the user's update will leave on the file.
   *
   * @property mimeType The type of file data that the attachment contains.
   */
  data class Update(
    val invoiceTokenType: InvoiceTokenType,
    val attachmentToken: String,
    val fileName: String,
    val extensionToPreserve: String,
    val mimeType: String
  ) : StartAttachmentInfo()

  /**
   * The screen should allow the user to view the attachment details.
   *
   * @property invoiceTokenType The token type of the invoice, or recurring series.
   *
   * @property attachmentToken The token of the attachment to view.
   *
   * @property fileName The name of the attachment file to view (e.g. "selfie.png")
   *
   * @property extension The extension of the attachment file (e.g. "png").
   *
   * @property uploadedAt When the attachment was uploaded.
   *
   * @property mimeType The type of file data that the attachment contains.
   */
  data class ReadOnly(
    val invoiceTokenType: InvoiceTokenType,
    val attachmentToken: String,
    val fileName: String,
    val extension: String,
    val uploadedAt: String,
    val mimeType: String
  ) : StartAttachmentInfo()
}
