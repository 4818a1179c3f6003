package com.squareup.noho

import android.content.Context

/**
 * A drawable that needs the application context; [getCustomDrawable] hands it over after
 * inflating the drawable.
 */
interface NeedsApplicationContext {
  var applicationContext: Context
}
