/*
 * Pairs a sales summary report with a local date-time; @Parcelize generates the Parcelable code
 * for both fields.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.LocalDateTime

@Parcelize
data class ChartedSale(val dateTime: LocalDateTime, val salesSummaryReport: SalesSummaryReport) : Parcelable
