/*
 * Dagger providers that derive time values from CurrentTime and CurrentTimeZone; none is scoped,
 * so each injection computes a fresh value based on now.
 */
package com.squareup.time

import dagger.Module
import dagger.Provides
import java.util.TimeZone
import kotlin.jvm.JvmStatic
import org.threeten.bp.Clock
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

@Module
object TimeCommonModule {
  /**
   * Bridges to java.util.TimeZone through the zone ID string.
   */
  @JvmStatic
  @Provides
  fun provideTimeZone(currentTimeZone: CurrentTimeZone): TimeZone =
    TimeZone.getTimeZone(currentTimeZone.zoneId().id)

  @Provides
  fun provideClock(currentTime: CurrentTime) =
    currentTime.clock()

  @Provides
  fun provideInstant(clock: Clock) =
    clock.instant()

  @Provides
  fun provideLocalDate(clock: Clock) =
    LocalDate.now(clock)

  @Provides
  fun provideZonedDateTime(clock: Clock) =
    ZonedDateTime.now(clock)
}
