package com.squareup.android.util

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.provider.Settings
import com.squareup.util.AndroidId
import com.squareup.util.AndroidSerial
import dagger.Module
import dagger.Provides

@Module
object AndroidUtilModule {
  /** The device's Android id (Settings.Secure.ANDROID_ID). */
  @SuppressLint("HardwareIds")
  @Provides
  @AndroidId
  fun provideAndroidId(context: Application): String? =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

  /** The device's serial number, or null where the platform does not give it to apps. */
  @Suppress("DEPRECATION")
  @Provides
  @AndroidSerial
  fun provideAndroidSerial(context: Application): String? =
    Build.SERIAL.takeUnless { it == Build.UNKNOWN }
}
