/*
 * Declares a stateless, Parcelable singleton subtype of SalesTopItemsReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesTopItemsReport : SalesTopItemsReport()
