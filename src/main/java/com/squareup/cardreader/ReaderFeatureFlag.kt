package com.squareup.cardreader

/**
 * One named boolean reader flag, an immutable value compared by name and value.
 */
data class ReaderFeatureFlag(val name: String, val value: Boolean)
