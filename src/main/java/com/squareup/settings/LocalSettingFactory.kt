package com.squareup.settings

/**
 * Create a [BooleanLocalSetting], [IntegerLocalSetting], [LongLocalSetting], or [StringLocalSetting]
 * using the specified key and default value.
 */
interface LocalSettingFactory {
  /**
   * Implementations decide which classes are supported. The real one handles the four setting
   * types above.
   */
  fun <T : Any> create(clazz: Class<T>, key: String, defaultValue: T? = null): LocalSetting<T>
}
