/*
 * Declares a stateless, Parcelable singleton subtype of SalesTopCategoriesReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesTopCategoriesReport : SalesTopCategoriesReport()
