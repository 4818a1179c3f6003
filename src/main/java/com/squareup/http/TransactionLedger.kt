package com.squareup.http

import javax.inject.Qualifier

/** The OkHttpClient, Retrofit1 client, RestAdapter and ServiceCreator of the transaction ledger uploads. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TransactionLedger
