/*
 * Adapts Runnable and KotlinRunnable variants into Kotlin Unit-returning lambdas, each forwarding
 * its arguments to the wrapped run call.
 */
@file:JvmName("UnitFunctions")

package com.squareup.util.kotlin.interop

fun kotlinRunnable(runnable: Runnable): () -> Unit = { runnable.run() }

fun <T> kotlinRunnable(runnable: KotlinRunnable<T>): (T) -> Unit = { t: T -> runnable.run(t) }

fun <T1, T2> kotlinRunnable(runnable: KotlinRunnable2<T1, T2>): (T1, T2) -> Unit = { t1: T1, t2: T2 -> runnable.run(t1, t2) }
