/*
 * Declares a stateless, Parcelable singleton subtype of SalesDiscountsReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesDiscountsReport : SalesDiscountsReport()
