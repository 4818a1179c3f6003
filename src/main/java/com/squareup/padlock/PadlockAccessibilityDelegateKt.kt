@file:JvmName("PadlockAccessibilityDelegateKt")

package com.squareup.padlock

import com.squareup.padlock.Padlock.Key

/** Returns the virtual view ID for the key. */
fun Key.toVirtualViewId(): Int = ordinal

/**
 * This is the inverse of toVirtualViewId, mapping an ordinal back to its Key.
 */
internal fun Int.toKey(): Key = Key.valueOf(this)
