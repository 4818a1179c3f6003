/*
 * Defines a Configuration with no time window, query or search instrument.
 */
@file:JvmName("ConfigurableTransactionsLoaderKt")

package com.squareup.transactionhistory

val UNFILTERED_CONFIGURATION: Configuration = Configuration(
    timeInterval = null, queryString = null, searchInstrument = null
)
