package com.squareup.intermission

import com.squareup.api.items.Intermission
import com.squareup.shared.catalog.models.CatalogItemVariation
import org.threeten.bp.Duration

/**
 * Helper for managing Intermissions state for service variations.
 *
 * An intermission represents a gap of time between the first and final portions of a service.
 */
interface IntermissionHelper {
  /**
   * Starts a duration picker for intermissions via [NohoDurationPickerRunner].
   */
  fun startDurationPicker(
    duration: Duration,
    allowZeroDuration: Boolean = false
  ): Long

  /**
   * Inspects [variation] and builds an appropriate [GapTimeInfo] if applicable.
   *
   * Returns `null` if no such gap time information exists.
   */
  fun getGapTimeInfo(variation: CatalogItemVariation.Builder): GapTimeInfo?

  /**
   * Build a [GapTimeInfo] object from [intermissions] and [duration]
   */
  fun getGapTimeInfo(intermissions: List<Intermission>, duration: Duration): GapTimeInfo?

  companion object {
    /**
     * Minimum service duration, in minutes, once gap time is turned on.
     */
    const val MIN_SERVICE_DURATION_WITH_GAP_TIME = 15L
  }
}
