/*
 * Declares a stateless, Parcelable singleton subtype of SalesReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesReport : SalesReport()
