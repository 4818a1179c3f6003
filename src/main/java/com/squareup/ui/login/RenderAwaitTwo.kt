/*
 * Suspends until the Single succeeds and returns its value; a null value throws.
 */
package com.squareup.ui.login

import io.reactivex.Single
import kotlinx.coroutines.rx2.await

internal suspend fun <T : Any> renderAwaitTwo(single: Single<T?>): T = single.await()!!
