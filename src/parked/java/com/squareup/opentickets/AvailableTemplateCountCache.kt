/*
 * Caches how many ticket templates each ticket group has available: written by group id, read by
 * LibraryEntry.
 */
package com.squareup.opentickets

import com.squareup.shared.catalog.synthetictables.LibraryEntry

interface AvailableTemplateCountCache {
  fun updateAvailableTemplateCountForGroup(
    ticketGroupId: String,
    count: Int
  )

  fun getAvailableTemplateCountForGroup(ticketGroup: LibraryEntry): Int

  fun clear()
}
