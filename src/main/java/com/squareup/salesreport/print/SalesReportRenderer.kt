/*
 * Draws a SalesReportPayload into a single thermal-printer bitmap by writing to one
 * ThermalBitmapBuilder. renderBitmap calls one extension function per section in a fixed order
 * (header, sales summary, payments, discounts, categories, then items if present) and calls render
 * only after all of them, so the sections appear top to bottom in that order. Every section except
 * the header is skipped entirely, heading and dividers included, when it has no rows.
 */
package com.squareup.salesreport.print

import android.graphics.Bitmap
import com.squareup.marketfont.MarketFont
import com.squareup.print.ThermalBitmapBuilder

class SalesReportRenderer(
  private val builder: ThermalBitmapBuilder
) {
  fun renderBitmap(payload: SalesReportPayload): Bitmap = builder.run {
    renderReportHeader(payload.headerSection)
    renderSalesSummaryRows(payload.salesSection)
    renderPaymentRows(payload.paymentsSection)
    renderDiscounts(payload.discountSection)
    renderCategorySales(payload.categorySection)
    // The items section is nullable; when it is null, neither an items heading nor any item rows
    // are drawn.
    payload.itemsSection?.let {
      renderItems(it)
    }
    return render()
  }

  private fun ThermalBitmapBuilder.renderReportHeader(
    payload: SalesReportPayload.HeaderSection
  ) {
    fullWidthHeadlineText(payload.headerText)
    smallSpace()
    fullWidthText(payload.reportDateRangeText)
    // Optional header lines are drawn only when non-blank, so an empty or whitespace-only string
    // leaves no blank line in the header.
    if (payload.reportedOnDateText.isNotBlank()) {
      fullWidthText(payload.reportedOnDateText)
    }
    if (payload.selectedEmployeeText.isNotBlank()) {
      fullWidthText(payload.selectedEmployeeText)
    }
    if (payload.selectedDeviceText.isNotBlank()) {
      fullWidthText(payload.selectedDeviceText)
    }
    mediumSpace()
  }

  /**
   * Draws a section title framed by dividers above and below; each section renderer calls it only
   * when that section has at least one row.
   */
  private fun ThermalBitmapBuilder.textWithDividers(title: String) {
    smallSpace()
    mediumDivider()
    tinySpace()
    fullWidthMediumText(title)
    tinySpace()
    mediumDivider()
  }

  private fun ThermalBitmapBuilder.renderSalesSummaryRows(
    salesSummarySection: SalesReportPayload.SalesSummarySection
  ) {
    if (salesSummarySection.sectionRows.isNotEmpty()) {
      textWithDividers(salesSummarySection.headerText)
      salesSummarySection.sectionRows.forEach { (label, amount, weight) ->
        tinySpace()
        // Rows whose weight is MEDIUM use the medium-weight two-column call; any other weight
        // falls back to the regular one.
        if (weight == MarketFont.Weight.MEDIUM) {
          twoColumnsLeftExpandingTextMedium(label, amount)
        } else {
          twoColumnsLeftExpandingText(label, amount)
        }
      }
    }
  }

  private fun ThermalBitmapBuilder.renderPaymentRows(
    paymentsSection: SalesReportPayload.PaymentsSection
  ) {
    if (paymentsSection.sectionRows.isNotEmpty()) {
      textWithDividers(paymentsSection.headerText)
      paymentsSection.sectionRows.forEach { (label, amount, weight) ->
        tinySpace()
        if (weight == MarketFont.Weight.MEDIUM) {
          twoColumnsLeftExpandingTextMedium(label, amount)
        } else {
          twoColumnsLeftExpandingText(label, amount)
        }
      }
    }
  }

  private fun ThermalBitmapBuilder.renderDiscounts(
    discountSection: SalesReportPayload.DiscountSection
  ) {
    if (discountSection.sectionRows.isNotEmpty()) {
      textWithDividers(discountSection.headerText)
      // Only label and amount are read here, so every discount row is drawn in regular weight.
      discountSection.sectionRows.forEach { (label, amount) ->
        tinySpace()
        twoColumnsLeftExpandingText(label, amount)
      }
    }
  }

  private fun ThermalBitmapBuilder.renderCategorySales(
    categorySection: SalesReportPayload.CategorySection
  ) {
    if (categorySection.sectionRows.isNotEmpty()) {
      textWithDividers(categorySection.headerText)
      categorySection.sectionRows.forEach { (label, amount) ->
        tinySpace()
        twoColumnsLeftExpandingText(label, amount)
      }
    }
  }

  private fun ThermalBitmapBuilder.renderItems(itemsSection: SalesReportPayload.ItemSection) {
    if (itemsSection.sectionRows.isNotEmpty()) {
      textWithDividers(itemsSection.headerText)
      itemsSection.sectionRows.forEach { (label, quantity, variations) ->
        tinySpace()
        twoColumnsLeftExpandingText(label, quantity)
        // Variations may be null; each one is drawn under its item with a two-space indent on the
        // label, so "Small" prints as "  Small".
        variations?.forEach { (label, quantity) ->
          tinySpace()
          twoColumnsLeftExpandingText("  $label", quantity)
        }
      }
    }
  }
}
