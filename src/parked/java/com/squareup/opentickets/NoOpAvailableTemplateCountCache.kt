/*
 * Template count cache that stores nothing, so updates and clear are ignored and every group reads
 * back zero available templates.
 */
package com.squareup.opentickets

import com.squareup.shared.catalog.synthetictables.LibraryEntry

object NoOpAvailableTemplateCountCache : AvailableTemplateCountCache {
  override fun updateAvailableTemplateCountForGroup(
    ticketGroupId: String,
    count: Int
  ) {
  }

  override fun getAvailableTemplateCountForGroup(ticketGroup: LibraryEntry): Int = 0

  override fun clear() {
  }
}
