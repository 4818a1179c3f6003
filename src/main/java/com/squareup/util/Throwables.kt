/*
 * Helpers that walk a throwable's cause chain to rethrow it unchecked, describe its innermost
 * cause, or find the first link of a given class.
 */
@file:JvmName("Throwables")

package com.squareup.util

/**
 * Never returns normally: the RuntimeException return type lets callers write throw propagate(e),
 * and checked throwables are wrapped.
 */
fun propagate(throwable: Throwable) : RuntimeException {
  when(throwable) {
    is RuntimeException -> throw throwable
    is Error -> throw throwable
    else -> throw RuntimeException(throwable)
  }
}

fun Throwable?.getRootCause(): String {
  var current = this ?: return ""
  while (true) {
    val cause = current.cause ?: return current.toString()
    // Stops on a cause that points to itself, which would otherwise loop forever.
    if (cause == current) return current.toString()
    current = cause
  }
}

fun matches(throwableClass: Class<out Throwable>, throwable: Throwable?) =
  getThrowableOfType(throwableClass, throwable) != null

inline fun <reified T: Throwable> Throwable?.getMatchingThrowable(): T =
  getMatchingThrowable(T::class.java, this)

/**
 * Throws IllegalArgumentException when no link in the chain matches.
 */
fun <T: Throwable> getMatchingThrowable(throwableClass: Class<T>, throwable: Throwable?): T =
  requireNotNull(getThrowableOfType(throwableClass, throwable)) {
    "$throwable cast to $throwableClass"
  }

private fun <T : Throwable> getThrowableOfType(throwableClass: Class<T>, throwable: Throwable?): T? {
  var current = throwable
  while (current != null) {
    if (throwableClass.isInstance(current)) {
      @Suppress("UNCHECKED_CAST")
      return current as T
    }
    current = current.cause
  }
  return null
}
