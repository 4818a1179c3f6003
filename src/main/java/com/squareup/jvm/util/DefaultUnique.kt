/*
 * Supplies unique strings, each a freshly generated random UUID.
 */
package com.squareup.jvm.util

import com.squareup.util.Unique
import java.util.UUID

/** See [UniqueModule]. */
internal object DefaultUnique : Unique {
  override fun generate() = UUID.randomUUID().toString()
}
