package com.squareup.customreport.data

import android.os.Parcelable
import com.squareup.protos.beemo.api.v3.reporting.GroupByType
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.DAY
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.DAY_OF_WEEK
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.DISCOUNT
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.HOUR_OF_DAY
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.ITEM
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.ITEM_CATEGORY
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.ITEM_VARIATION
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.ITEM_VARIATION_MEASUREMENT_UNIT
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.MONTH
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.NONE
import com.squareup.protos.beemo.api.v3.reporting.GroupByType.PAYMENT_METHOD_SEPARATED
import kotlinx.android.parcel.Parcelize

/** Wrapper for the permitted query types. */
sealed class SalesReportType(val groupByTypes: List<GroupByType>) : Parcelable {
  /**
   * Each report type must name at least one grouping. The check runs when an object is first
   * accessed, not at startup, so a subtype built with an empty list fails only then.
   */
  init {
    // A failed check throws IllegalArgumentException carrying this message.
    require(groupByTypes.isNotEmpty()) {
      "Grouping types can't be empty."
    }
  }

  /**
   * All sales aggregated into one group.
   */
  @Parcelize
  object Aggregate : SalesReportType(listOf(
      NONE
  ))

  /**
   * All sales, then grouped by item category, item and item variation.
   */
  @Parcelize
  object CategorizedItemSales : SalesReportType(
      listOf(
          NONE,
          ITEM_CATEGORY,
          ITEM,
          ITEM_VARIATION
      )
  )

  /**
   * All sales, then grouped by item category, item and item variation measurement unit.
   */
  @Parcelize
  object CategorizedItemWithMeasurementUnitSales : SalesReportType(
      listOf(
          NONE,
          ITEM_CATEGORY,
          ITEM,
          ITEM_VARIATION_MEASUREMENT_UNIT
      )
  )

  /**
   * All sales grouped by discount.
   */
  @Parcelize
  object Discounts : SalesReportType(listOf(
      DISCOUNT
  ))

  /**
   * All sales grouped by item category.
   */
  @Parcelize
  object ItemCategorySales : SalesReportType(
      listOf(
          ITEM_CATEGORY,
          ITEM
      )
  )

  /**
   * All sales grouped by item.
   */
  @Parcelize
  object ItemSales : SalesReportType(
      listOf(
          ITEM,
          ITEM_VARIATION
      )
  )

  /**
   * All sales grouped by item and item variation measurement unit.
   */
  @Parcelize
  object ItemWithMeasurementUnitSales : SalesReportType(
      listOf(
          ITEM,
          ITEM_VARIATION_MEASUREMENT_UNIT
      )
  )

  /**
   * All sales grouped by payment method.
   */
  @Parcelize
  object PaymentMethods : SalesReportType(
      listOf(
          NONE,
          PAYMENT_METHOD_SEPARATED
      )
  )

  /**
   * Chart types always group by exactly one type, so groupByTypes is the one-element list of
   * groupByType and the non-empty check always passes. Being a nested sealed class, a `when` over
   * Charted covers just these four objects, while each still counts as a SalesReportType.
   */
  sealed class Charted(val groupByType: GroupByType) : SalesReportType(
      listOf(
          groupByType
      )
  ) {
  /**
   * Sales amounts grouped by hour of day.
   */
  @Parcelize
  object SalesByHourOfDay : Charted(HOUR_OF_DAY)
  /**
   * Sales amounts grouped by day.
   */
  @Parcelize
  object SalesByDay : Charted(DAY)

  /**
   * Sales amounts grouped by day of the week.
   */
  @Parcelize
  object SalesByDayOfWeek : Charted(DAY_OF_WEEK)

  /**
   * Sales amounts grouped by month.
   */
  @Parcelize
  object SalesByMonth : Charted(MONTH)

}
}
