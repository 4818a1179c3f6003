/*
 * Opens a duration picker tagged with a random token, and turns the first intermission and the
 * total duration into three formatted segment strings. The builder overload just converts its
 * millisecond duration and delegates to the list overload.
 */
package com.squareup.intermission

import com.squareup.api.items.Intermission
import com.squareup.register.widgets.NohoDurationPickerRunner
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.models.CatalogItemVariation
import com.squareup.text.DurationFormatter
import javax.inject.Inject
import kotlin.random.Random
import org.threeten.bp.Duration

class RealIntermissionHelper @Inject constructor(
  private val durationPickerRunner: NohoDurationPickerRunner,
  private val durationFormatter: DurationFormatter
) : IntermissionHelper {

  /**
   * The same random token that is sent to the dialog is returned.
   */
  override fun startDurationPicker(
    duration: Duration,
    allowZeroDuration: Boolean
  ) = Random.Default.nextLong()
      .also { token ->
        durationPickerRunner.showDurationPickerDialog(
            R.string.duration_title,
            NohoDurationPickerRunner.DurationAndToken(duration, token),
            allowZeroDuration
        )
      }

  override fun getGapTimeInfo(
    intermissions: List<Intermission>,
    duration: Duration
  ): GapTimeInfo? {
    // An empty list means there is no gap time, so the result is null.
    if (intermissions.isEmpty()) return null
    // Any later intermissions are ignored.
    val intermission = intermissions[0]

    val initialDuration = intermission.getInitialDuration()
    val gapDuration = intermission.getGapDuration()
    // The total minus the end offset: a 60 min total with the gap ending at 40 min leaves 20 min.
    val finalDuration = intermission.getFinalDuration(duration)

    return GapTimeInfo(
      initialDuration = durationFormatter.format(initialDuration),
      gapDuration = durationFormatter.format(gapDuration),
      finalDuration = durationFormatter.format(finalDuration)
    )
  }

  override fun getGapTimeInfo(variation: CatalogItemVariation.Builder): GapTimeInfo? {
    return getGapTimeInfo(variation.intermissions, Duration.ofMillis(variation.duration))
  }
}
