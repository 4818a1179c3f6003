/*
 * Declares a stateless, Parcelable singleton subtype of SalesChartReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesChartReport : SalesChartReport()
