@file:JvmName("PreferenceUtilsKt")

package com.squareup.server.account

import com.squareup.server.account.protos.Preferences
import com.squareup.server.account.protos.PreferencesRequest
import java.lang.reflect.Modifier

/**
 * The preferences with each field that the request sets taken from the request; a request field
 * and a preferences field match by name.
 */
fun overlayPreferences(
  preferences: Preferences,
  request: PreferencesRequest
): Preferences {
  val builder = preferences.newBuilder()
  for (field in PreferencesRequest::class.java.fields) {
    if (Modifier.isStatic(field.modifiers)) continue
    val value = field.get(request) ?: continue
    val target = try {
      Preferences.Builder::class.java.getField(field.name)
    } catch (e: NoSuchFieldException) {
      continue
    }
    if (target.type.isInstance(value)) target.set(builder, value)
  }
  return builder.build()
}
