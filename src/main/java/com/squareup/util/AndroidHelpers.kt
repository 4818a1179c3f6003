package com.squareup.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.IntentFilter

/** A filter of the given intent actions. */
fun createFilter(vararg actions: String): IntentFilter =
  IntentFilter().apply { actions.forEach { addAction(it) } }

/** Whether [resId] can name a resource: ids have a package in their top byte, 0 never names one. */
fun isResourceValid(resId: Int): Boolean = resId ushr 24 != 0

/** The activity this context is, or wraps; null for an application context. */
val Context.activity: Activity?
  get() {
    var context: Context? = this
    while (context is ContextWrapper) {
      if (context is Activity) return context
      context = context.baseContext
    }
    return null
  }
