/*
 * Declares a stateless, Parcelable singleton subtype of SalesSummaryReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesSummaryReport : SalesSummaryReport()
