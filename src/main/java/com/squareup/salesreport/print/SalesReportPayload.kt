/*
 * Holds a sales report as already formatted text in header, sales summary, payments, discount,
 * category and optional items sections, and turns it into a thermal printer bitmap. The print
 * framework calls renderBitmap, which wraps the supplied builder in a SalesReportRenderer and
 * passes it this whole payload, so any formatting has to happen before construction.
 */
package com.squareup.salesreport.print

import android.graphics.Bitmap
import com.squareup.analytics.RegisterActionName
import com.squareup.marketfont.MarketFont
import com.squareup.print.PrintablePayload
import com.squareup.print.ThermalBitmapBuilder

/**
 * Print payload used to print sales report data.
 *
 *
 * An object of this class is easily renderable to a bitmap for printing on thermal printers.
 */
data class SalesReportPayload(
  val headerSection: HeaderSection,
  val salesSection: SalesSummarySection,
  val paymentsSection: PaymentsSection,
  val discountSection: DiscountSection,
  val categorySection: CategorySection,
  val itemsSection: ItemSection?
) : PrintablePayload() {

  override fun renderBitmap(
    thermalBitmapBuilder: ThermalBitmapBuilder,
    isReprint: Boolean
  ): Bitmap {
    // A new renderer is built on every call and isReprint is not forwarded, so the renderer sees
    // only the builder and this payload.
    return SalesReportRenderer(thermalBitmapBuilder).renderBitmap(this)
  }

  override fun getAnalyticsName(): RegisterActionName {
    return RegisterActionName.PRINT_SALES_SUMMARY_PAPER
  }

  data class HeaderSection(
    val headerText: String,
    val reportedOnDateText: String,
    val reportDateRangeText: String,
    val selectedEmployeeText: String,
    val selectedDeviceText: String
  )

  /**
   * Unlike the other sections, this one is held by the payload as the nullable itemsSection.
   */
  data class ItemSection(
    val headerText: String,
    val sectionRows: MutableList<ItemSectionRow>
  ) {

    /**
     * Because variants reuses ItemSectionRow, a row can nest child rows; null and an empty list
     * are distinct values here.
     */
    data class ItemSectionRow(
      val nameAndQuantity: String,
      val formattedMoney: String,
      val variants: MutableList<ItemSectionRow>?
    )
  }

  data class PaymentsSection(
    val headerText: String,
    val sectionRows: MutableList<PaymentSectionRow>
  ) {

    /**
     * Each row carries its own font weight instead of the section fixing one for all rows.
     */
    data class PaymentSectionRow(
      val rowText: String,
      val value: String,
      val weight: MarketFont.Weight
    )
  }

  data class DiscountSection(
    val headerText: String,
    val sectionRows: MutableList<DiscountSectionRow>
  ) {

    data class DiscountSectionRow(
      val nameAndQuantity: String,
      val formattedMoney: String
    )
  }

  data class CategorySection(
    val headerText: String,
    val sectionRows: MutableList<CategorySectionRow>
  ) {

    data class CategorySectionRow(
      val nameAndQuantity: String,
      val formattedMoney: String
    )
  }

  data class SalesSummarySection(
    val headerText: String,
    val sectionRows: MutableList<SalesSectionRow>
  ) {

    data class SalesSectionRow(
      val rowText: String,
      val value: String,
      val weight: MarketFont.Weight
    )
  }
}
