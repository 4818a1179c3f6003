/*
 * Every read of id calls UUID.generateId afresh, prefixed with '#'.
 */
package com.squareup.cogs

import com.squareup.shared.catalog.utils.UUID
import javax.inject.Inject

class NewIDGenerator @Inject constructor() {
  val id: String
    get() = "#${UUID.generateId()}"
}
