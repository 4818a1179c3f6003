/*
 * Declares a stateless, Parcelable singleton subtype of SalesPaymentMethodsReport with no fields.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize object NoSalesPaymentMethodsReport : SalesPaymentMethodsReport()
