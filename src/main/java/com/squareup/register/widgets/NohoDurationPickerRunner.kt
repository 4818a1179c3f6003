/*
 * Holds the state the duration dialog reads and writes: the title, the zero-duration rule, hour
 * and 5-minute-step indices, and a caller's token. showDurationPickerDialog fills these and puts
 * the dialog screen on the Flow. Save converts the indices back into a Duration and publishes it
 * with the token, while cancel only pops the screen.
 */
package com.squareup.register.widgets

import androidx.annotation.StringRes
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.container.goBackPast
import com.squareup.dagger.SingleInMainActivity
import com.squareup.sdk.reader.api.R
import com.squareup.util.toV1Observable
import io.reactivex.BackpressureStrategy
import javax.inject.Inject
import org.threeten.bp.Duration
import rx.Observable
import shadow.flow.Flow

/**
 * Coordinates user flows for the duration picker.
 *
 * See [NohoDurationPickerDialogScreen].
 */
@SingleInMainActivity
open class NohoDurationPickerRunner @Inject constructor(
  private val flow: Flow
) {
  internal var hourIndex: Int = 0
  internal var minuteIndex: Int = 0
  private var token: Long = 0

  internal var allowZeroDuration: Boolean = true

  private val durationPicked = PublishRelay.create<DurationAndToken>()

  @StringRes internal var dialogTitle = R.string.duration_title

  fun showDurationPickerDialog(
    @StringRes dialogTitle: Int,
    durationAndToken: DurationAndToken,
    allowZeroDuration: Boolean = true
  ) {
    this.dialogTitle = dialogTitle
    this.allowZeroDuration = allowZeroDuration

    val duration = durationAndToken.duration
    hourIndex = duration.toHours().toInt()
    // Minutes beyond whole hours are truncated to 5-minute steps: 1 h 47 min gives hourIndex 1 and
    // minuteIndex 9, which Save turns back into 1 h 45 min.
    minuteIndex = (duration.toMinutes() % 60 / 5).toInt()

    token = durationAndToken.token

    flow.set(NohoDurationPickerDialogScreen())
  }

  internal fun onDialogCancelled() {
    flow.goBackPast(NohoDurationPickerDialogScreen::class.java)
  }

  internal fun onDurationPickedFromDialog() {
    val duration = Duration.ofHours(hourIndex.toLong())
        .plusMinutes(minuteIndex * 5L)
    durationPicked.accept(DurationAndToken(duration, token))
  }

  /**
   * Use [DurationAndToken.token] to disambiguate consecutive, identical values relayed to this.
   */
  open fun datePicked(): Observable<DurationAndToken> {
    // PublishRelay keeps nothing, so only subscribers present at Save see the value; under
    // backpressure the newest one is kept.
    return durationPicked.toV1Observable(BackpressureStrategy.LATEST)
  }

  data class DurationAndToken(
    val duration: Duration,
    val token: Long
  )
}
