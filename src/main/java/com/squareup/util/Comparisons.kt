/*
 * Comparisons for any Comparable that read only the sign of compareTo: 2.greaterThan(1) is true.
 */
package com.squareup.util

fun <T : Comparable<T>> T.greaterThan(other: T): Boolean = compareTo(other) > 0

fun <T : Comparable<T>> T.greaterThanOrEqualTo(other: T): Boolean = compareTo(other) >= 0
