package com.squareup.customreport.data

import android.os.Parcelable

// The report kinds: each is either its No* object (nothing sold in the range) or its With* data.

sealed class SalesReport : Parcelable

sealed class SalesSummaryReport : Parcelable

sealed class SalesChartReport : Parcelable

sealed class SalesDiscountsReport : Parcelable

sealed class SalesTopCategoriesReport : Parcelable

sealed class SalesTopItemsReport : Parcelable

sealed class SalesPaymentMethodsReport : Parcelable
