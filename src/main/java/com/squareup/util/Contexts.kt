/*
 * Extensions on Android Context for starting foreground services, finding the hosting Activity,
 * reaching the window manager and default display, and reading or overwriting the configuration's
 * uiMode. getActivity walks the ContextWrapper chain through baseContext until it meets an
 * Activity, an Application, a non-wrapper, or a loop back to the start.
 */
@file:JvmName("Contexts")

package com.squareup.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.view.Display
import android.view.WindowManager
import androidx.core.content.ContextCompat

/**
 * The reified T lets callers name the service class as a type argument, which is forwarded to the
 * Class overload below.
 */
inline fun <reified T> Context.startForegroundService() =
  startForegroundService(T::class.java)

fun Context.startForegroundService(cls: Class<*>) =
  ContextCompat.startForegroundService(this, Intent(this, cls))

/**
 * Returns the [Activity] associated with this [Context], or null if this [Context]
 * is not associated with any [Activity].
 * */
fun Context.getActivity(): Activity? {
  var nullableContext: Context? = this

  while (nullableContext is ContextWrapper) {
    when (val safeContext = nullableContext) {
      is Activity -> return safeContext
      is Application -> return null
      else -> nullableContext = safeContext.baseContext
    }
    // Stop if the wrapper chain leads back to the starting context.
    if (nullableContext == this) return null
  }
  return null
}

fun Context.getWindowManager(): WindowManager =
  getSystemService(Context.WINDOW_SERVICE) as WindowManager

val Context.display: Display
  get() = getWindowManager().defaultDisplay

val Context.configuration: Configuration
  get() = resources.configuration

var Context.uiMode: Int
  get() = configuration.uiMode
  @Suppress("DEPRECATION")
  set(value) {
    // apply changes the Configuration returned by resources in place, then updateConfiguration
    // applies it with null display metrics.
    val newConfig = configuration.apply {
      uiMode = value
    }
    resources.updateConfiguration(newConfig, null)
  }
