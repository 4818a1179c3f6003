package com.squareup.util.kotlin.interop

/** A one-argument action for Java callers of Kotlin functions returning Unit. */
fun interface KotlinRunnable<T> {
  fun run(t: T)
}

/** A two-argument action for Java callers of Kotlin functions returning Unit. */
fun interface KotlinRunnable2<T1, T2> {
  fun run(t1: T1, t2: T2)
}
