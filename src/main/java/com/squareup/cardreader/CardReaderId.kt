package com.squareup.cardreader

/** Identifies one connected card reader: equal ids name the same reader. */
data class CardReaderId(@JvmField val id: Int)
