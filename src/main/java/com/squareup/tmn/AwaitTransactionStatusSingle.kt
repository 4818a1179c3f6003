/*
 * Suspends until this Single emits, returning its value or throwing its error.
 */
package com.squareup.tmn

import io.reactivex.Single

import kotlinx.coroutines.rx2.await

suspend fun <T : Any> Single<T>.awaitTransactionStatusSingle(): T = await()
