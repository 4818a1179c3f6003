/*
 * Reified shortcut lets callers name the setting type instead of passing a Class.
 */
@file:JvmName("LocalSettingFactoryKt")

package com.squareup.settings

inline fun <reified T : Any> LocalSettingFactory.create(
  key: String,
  defaultValue: T? = null
): LocalSetting<T> = create(T::class.java, key, defaultValue)
