package com.squareup.depositschedule

import androidx.annotation.CheckResult
import com.squareup.protos.client.depositsettings.DayOfWeekDepositSettings
import com.squareup.protos.client.depositsettings.DepositInterval
import com.squareup.protos.client.depositsettings.WeeklyDepositSchedule
import com.squareup.protos.common.time.LocalTime
import com.squareup.receiving.FailureMessage
import io.reactivex.Observable
import io.reactivex.Single
import java.util.TimeZone
import kotlin.jvm.JvmField
import kotlin.jvm.JvmName

/**
 * Allows getting and setting of the seller's deposit schedule.
 */
interface DepositScheduleSettings {
  @CheckResult fun getDepositSchedule(): Single<State>
  @CheckResult fun state(): Observable<State>
  @CheckResult fun setSameDayDeposit(sameDayDeposit: Boolean): Single<State>
  @CheckResult fun setAllToOneToTwoBusinessDays(): Single<State>
  @CheckResult fun setAllToSameDay(): Single<State>
  /**
   * Unlike the setters around it, this returns nothing, so callers see its effect only through
   * state().
   */
  fun setAllToCustom()
  fun setDayOfWeek(dayOfWeek: Int)
  @CheckResult fun setCustom(
    dayOfWeek: Int,
    hours24: Int
  ): Single<State>

  /**
   * Updates weekend balance setting.
   *
   * @param weekendBalanceEnabled true if weekend balance is ENABLED for the merchant. false if weekend balance is DISABLED.
   */
  @CheckResult fun setWeekendBalanceEnabled(weekendBalanceEnabled: Boolean): Single<State>

  /**
   * Updates settle-if-optional setting.
   *
   * @param automaticDepositsEnabled when true all settle-if-optional setting on dayOfWeekDepositSettings will be
   * set to automaticDepositsEnabled.
   * See [com.squareup.protos.client.depositsettings.DayOfWeekDepositSettings.settle_if_optional].
   */
  @CheckResult fun setAutomaticDepositsEnabled(automaticDepositsEnabled: Boolean): Single<State>
  fun isVisible() : Boolean

  /**
   * @param depositSpeed is the deposit speed. One of NO_SELECTION if the UI is in an initial state where the speed has not been explicitly
   * set; ONE_TO_TWO_BUSINESS_DAYS if not setting same day deposits; SAME_DAY if we are currently setting same day deposits; CUSTOM if we
   * are setting a custom deposit schedule.
   *
   * @param dayOfWeek index into the day-of-week deposit settings, or -1 if no day of week is set.
   *
   * @param weeklyDepositSchedule the current weekly deposit schedule.
   */
  data class State(
    @JvmField val depositScheduleState: DepositScheduleState = DepositScheduleState.LOADING,
    @JvmField val weeklyDepositSchedule: WeeklyDepositSchedule? = null,
    @JvmField val defaultCutoffTime: LocalTime? = null,
    @JvmField val failureMessage: FailureMessage? = null,
    @JvmField val depositSpeed: DepositSpeed = DepositSpeed.NO_SELECTION,
    @JvmField val dayOfWeek: Int = -1
  ) {
    /**
     * The derived properties below all go through this. They throw IllegalArgumentException while
     * the schedule is null, as in the default LOADING state.
     */
    private fun requireWeeklyDepositSchedule(): WeeklyDepositSchedule {
      return requireNotNull(weeklyDepositSchedule) {
        "Expect weeklyDepositSchedule to be present."
      }
    }

    val dayOfWeekDepositSettings: List<DayOfWeekDepositSettings>
      @JvmName("dayOfWeekDepositSettings")
      get() = requireWeeklyDepositSchedule().day_of_week_deposit_settings

    val depositInterval: DepositInterval
      @JvmName("depositInterval")
      get() = dayOfWeekDepositSettings[dayOfWeek].deposit_interval

    val timeZone: TimeZone
      @JvmName("timeZone")
      get() = TimeZone.getTimeZone(requireWeeklyDepositSchedule().timezone)

    val settleIfOptional: Boolean
      @JvmName("settleIfOptional")
      get() = requireWeeklyDepositSchedule().settle_if_optional ?: false

    val pausedSettlement: Boolean
      /**
       * As with settleIfOptional, an absent field is treated as not paused.
       */
      @JvmName("pausedSettlement")
      get() = requireWeeklyDepositSchedule().paused_settlement ?: false
  }

  enum class SetDepositSpeed {
    UNCHANGED_DEPOSIT_SPEED,
    SET_ALL_TO_ONE_TO_TWO_BUSINESS_DAYS,
    SET_ALL_TO_SAME_DAY,
    SET_TO_ONE_TO_TWO_BUSINESS_DAYS,
    SET_TO_SAME_DAY,
  }

  enum class DepositSpeed {
    NO_SELECTION,
    ONE_TO_TWO_BUSINESS_DAYS,
    SAME_DAY,
    CUSTOM,
  }

  enum class WeekendBalance {
    UNCHANGED_WEEKEND_BALANCE,
    ENABLE_WEEKEND_BALANCE,
    DISABLE_WEEKEND_BALANCE,
  }

  enum class AutomaticDeposits {
    UNCHANGED_AUTOMATIC_DEPOSITS,
    ENABLE_AUTOMATIC_DEPOSITS,
    DISABLE_AUTOMATIC_DEPOSITS,
  }

  enum class DepositScheduleState {
    LOADING,
    SUCCEEDED,
    FAILED
  }
}
