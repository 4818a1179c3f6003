package com.squareup.util

/** Makes identifiers that no other call returns. */
interface Unique {
  fun generate(): String
}
