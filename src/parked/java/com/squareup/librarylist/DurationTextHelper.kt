/*
 * Builds the secondary duration line for a library entry. Anything other than an appointment
 * service gets an empty string. A single-variation service gets its formatted duration, or a
 * per-unit phrase when it has a measurement unit. Any other variation count, zero included, gets a
 * fixed multiple-durations string.
 */
package com.squareup.librarylist

import com.squareup.api.items.Item
import com.squareup.quantity.UnitDisplayData
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.text.DurationFormatter
import com.squareup.util.Res
import org.threeten.bp.Duration

/**
 * Provides a user-readable string of the duration of a service.
 */
class DurationTextHelper {
  fun getDurationText(
    entry: LibraryEntry,
    durationFormatter: DurationFormatter?,
    res: Res
  ): CharSequence {
    return if (Item.Type.APPOINTMENTS_SERVICE != entry.itemType) {
      ""
    } else if (entry.variations == 1 && !entry.hasCatalogMeasurementUnit()) {
      // durationFormatter must be non-null on this branch or the !! throws; entry.duration is read
      // as milliseconds.
      durationFormatter!!.format(Duration.ofMillis(entry.duration), true)
    } else if (entry.variations == 1 && entry.hasCatalogMeasurementUnit()) {
      res.phrase(R.string.item_library_per_unit)
        .put(
          "unit_name", UnitDisplayData.fromCatalogMeasurementUnit(res, entry.catalogMeasurementUnit)
            .unitName
        )
        .format()
    } else {
      res.getString(R.string.item_library_multiple_durations)
    }
  }
}
