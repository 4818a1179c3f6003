/*
 * Dagger bindings that map each time interface to its Real implementation and pull in
 * TimeCommonModule's providers, so consumers inject only the interfaces.
 */
package com.squareup.time

import dagger.Binds
import dagger.Module

@Module(includes = [TimeCommonModule::class])
abstract class TimeReleaseModule {
  @Binds
  abstract fun bindCurrent24HourClockMode(real: RealCurrent24HourClockMode): Current24HourClockMode

  @Binds
  abstract fun bindCurrentTime(real: RealCurrentTime): CurrentTime

  @Binds
  abstract fun bindCurrentTimeZone(real: RealCurrentTimeZone): CurrentTimeZone

  @Binds
  abstract fun bindTimeZoneFormatter(real: RealTimeZoneFormatter): TimeZoneFormatter

  @Binds
  abstract fun bindTimeZoneSetter(real: RealTimeZoneSetter): TimeZoneSetter
}
