/*
 * Builds typed local settings backed by the device SharedPreferences, choosing the setting class
 * from the requested class; any other class throws NotImplementedError.
 */
package com.squareup.settings

import android.content.SharedPreferences

import javax.inject.Inject

class RealLocalSettingFactory @Inject constructor(
  @DeviceSettings private val prefs: SharedPreferences
) : LocalSettingFactory {
  override fun <T : Any> create(clazz: Class<T>, key: String, defaultValue: T?): LocalSetting<T> {
    // Only boxed classes match, so a primitive class such as int falls to the error branch.
    return when (clazz) {
      // Boolean, Int and Long casts fail on a null default; only String accepts null.
      Boolean::class.javaObjectType -> BooleanLocalSetting(
          prefs, key, defaultValue as Boolean
      )
      Int::class.javaObjectType -> IntegerLocalSetting(prefs, key, defaultValue as Int)
      Long::class.javaObjectType -> LongLocalSetting(prefs, key, defaultValue as Long)
      String::class.java -> StringLocalSetting(
          prefs, key, defaultValue as String?
      )
      else -> throw NotImplementedError("Can't handle $clazz")
    } as LocalSetting<T>
  }
}
