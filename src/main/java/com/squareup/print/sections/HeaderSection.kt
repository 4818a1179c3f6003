package com.squareup.print.sections

import com.squareup.permissions.Employee
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.ReceiptPayload.RenderType
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import java.util.Date

/** The top of a printout: the business, what kind of slip it is, when, and who served. */
data class HeaderSection(
  val businessName: String?,
  val title: String?,
  val date: String,
  val time: String,
  val employeeName: String?
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    businessName?.let { builder.centeredText(it) }
    title?.let { builder.centeredText(it) }
    builder.centeredText("$date $time")
    employeeName?.let { builder.centeredText(it) }
    builder.mediumSpace()
  }

  companion object {
    /**
     * The title names a formal or gift receipt, or an auth slip (and its copy); a plain receipt
     * or a bill (null render type) has none.
     */
    @JvmStatic fun createSection(
      settings: AccountStatusSettings,
      formatter: ReceiptFormatter,
      date: Date,
      employee: Employee?,
      renderType: RenderType?,
      isAuthSlip: Boolean,
      isAuthSlipCopy: Boolean,
      features: Features
    ): HeaderSection = HeaderSection(
        settings.userSettings.businessName,
        null,
        formatter.getDateDetailString(date),
        formatter.getTimeDetailStringWithSeconds(date),
        employee?.firstName
    ).withTitle(formatter, renderType, isAuthSlip, isAuthSlipCopy)

    private fun HeaderSection.withTitle(
      formatter: ReceiptFormatter,
      renderType: RenderType?,
      isAuthSlip: Boolean,
      isAuthSlipCopy: Boolean
    ): HeaderSection {
      val titleId = when {
        isAuthSlip || isAuthSlipCopy -> R.string.receipt_auth_slip_title
        renderType == RenderType.FORMAL_RECEIPT -> R.string.receipt_formal_title
        renderType == RenderType.GIFT_RECEIPT -> R.string.receipt_gift_title
        else -> 0
      }
      if (titleId == 0) return this
      val title = formatter.label(titleId) +
          (if (isAuthSlipCopy) " - " + formatter.label(R.string.receipt_customer_copy) else "")
      return copy(title = title)
    }
  }
}
