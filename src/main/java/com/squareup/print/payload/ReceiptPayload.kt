/*
 * Holds the sections of one printed receipt, plus a render type and a receipt type. Non-null
 * sections are always present, and nullable ones may be left out. Rendering hands the whole
 * payload to the renderer attached to the chosen RenderType, so layout is decided there. The
 * receipt type only feeds analytics, as a lowercase job-type string and an action name. Builder
 * collects sections in mutable nullable fields, and build() enforces the required ones with
 * non-null assertions.
 */
package com.squareup.print.payload

import android.graphics.Bitmap

import com.squareup.analytics.RegisterActionName
import com.squareup.print.DefaultReceiptPayloadRenderer
import com.squareup.print.FormalReceiptPayloadRenderer
import com.squareup.print.GiftReceiptPayloadRenderer
import com.squareup.print.PrintablePayload
import com.squareup.print.ReceiptPayloadRenderer
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.papersig.SignatureSection
import com.squareup.print.papersig.TipSections
import com.squareup.print.sections.BarcodeSection
import com.squareup.print.sections.CodesSection
import com.squareup.print.sections.EmvSection
import com.squareup.print.sections.FooterSection
import com.squareup.print.sections.HeaderSection
import com.squareup.print.sections.ItemsAndDiscountsSection
import com.squareup.print.sections.MultipleTaxBreakdownSection
import com.squareup.print.sections.RefundsSection
import com.squareup.print.sections.ReturnItemsAndDiscountsSection
import com.squareup.print.sections.ReturnSubtotalAndAdjustmentsSection
import com.squareup.print.sections.SubtotalAndAdjustmentsSection
import com.squareup.print.sections.TenderSection
import com.squareup.print.sections.TotalSection

import java.util.Locale

data class ReceiptPayload(
  val header: HeaderSection,
  val codes: CodesSection,
  val emv: EmvSection,
  val itemsAndDiscounts: ItemsAndDiscountsSection?,
  val subtotalSection: SubtotalAndAdjustmentsSection?,
  val totalSection: TotalSection,
  val tender: TenderSection,
  val refunds: RefundsSection?,
  val returns: ReturnItemsAndDiscountsSection?,
  val returnSubtotals: ReturnSubtotalAndAdjustmentsSection?,
  val tip: TipSections?,
  val signature: SignatureSection?,
  val multipleTaxBreakdown: MultipleTaxBreakdownSection?,
  val footer: FooterSection,
  val barcode: BarcodeSection?,
  val renderType: RenderType,
  val receiptType: ReceiptType?
) : PrintablePayload() {
  enum class ReceiptType {
    ITEMIZED_RECEIPT,
    AUTH_SLIP,
    AUTH_SLIP_COPY
  }

  /**
   * Each constant holds one renderer instance, created when the enum initializes and shared by
   * every payload of that type. Because renderer is a var, reassigning it changes rendering for
   * all payloads using that constant.
   */
  enum class RenderType(var renderer: ReceiptPayloadRenderer) {
    RECEIPT(DefaultReceiptPayloadRenderer()),
    FORMAL_RECEIPT(FormalReceiptPayloadRenderer()),
    GIFT_RECEIPT(GiftReceiptPayloadRenderer())
  }

  /**
   * isReprint is not passed on: the renderer receives only this payload and the bitmap builder.
   */
  override fun renderBitmap(
    thermalBitmapBuilder: ThermalBitmapBuilder,
    isReprint: Boolean
  ): Bitmap {
    return renderType.renderer.renderBitmap(this, thermalBitmapBuilder)
  }

  /**
   * For example, AUTH_SLIP_COPY yields "auth_slip_copy". Locale.US keeps the lowercasing the same
   * on any device locale. A null receiptType gives the uppercase "UNSET" instead.
   */
  override fun getAnalyticsPrintJobType(): String {
    return if (receiptType != null) {
      receiptType.name
          .lowercase(Locale.US)
    } else "UNSET"
  }

  /**
   * Unlike the job type, a null receiptType here throws IllegalStateException rather than
   * returning a fallback, so a payload without a receipt type cannot be reported under an action
   * name.
   */
  override fun getAnalyticsName(): RegisterActionName? {
    return when (receiptType) {
      ReceiptType.ITEMIZED_RECEIPT -> RegisterActionName.PRINT_RECEIPT_PAPER
      ReceiptType.AUTH_SLIP -> RegisterActionName.PRINT_AUTH_SLIP_PAPER
      ReceiptType.AUTH_SLIP_COPY -> RegisterActionName.PRINT_AUTH_SLIP_COPY_PAPER
      else -> throw IllegalStateException("Unexpected receiptType: $receiptType")
    }
  }

  class Builder {
    var header: HeaderSection? = null
    var codes: CodesSection? = null
    var emv: EmvSection? = null
    var itemsAndDiscounts: ItemsAndDiscountsSection? = null
    var subtotalsAndAdjustments: SubtotalAndAdjustmentsSection? = null
    var total: TotalSection? = null
    var tender: TenderSection? = null
    var refunds: RefundsSection? = null
    var returns: ReturnItemsAndDiscountsSection? = null
    var returnSubtotals: ReturnSubtotalAndAdjustmentsSection? = null
    var tip: TipSections? = null
    var signature: SignatureSection? = null
    var multipleTaxBreakdown: MultipleTaxBreakdownSection? = null
    var footer: FooterSection? = null
    var barcodeSection: BarcodeSection? = null
    var renderType: RenderType? = null
    var receiptType: ReceiptType? = null
    /**
     * header, codes, emv, total, tender, footer and renderType must be set first, or the matching
     * !! throws NullPointerException. All other fields pass through as null when unset. Some names
     * differ between builder and payload: barcodeSection becomes barcode, and
     * subtotalsAndAdjustments becomes subtotalSection.
     */
    fun build(): ReceiptPayload {
      return ReceiptPayload(
          header = header!!,
          codes = codes!!,
          emv = emv!!,
          itemsAndDiscounts = itemsAndDiscounts,
          subtotalSection = subtotalsAndAdjustments,
          totalSection = total!!,
          tender = tender!!,
          refunds = refunds,
          returns = returns,
          returnSubtotals = returnSubtotals,
          tip = tip,
          signature = signature,
          multipleTaxBreakdown = multipleTaxBreakdown,
          footer = footer!!,
          barcode = barcodeSection,
          renderType = renderType!!,
          receiptType = receiptType
      )
    }
  }
}
