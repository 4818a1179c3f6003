package com.squareup.ui.main

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Intents that open the app on one of its sections, named by [EXTRA_SECTION] (e.g. "SETTINGS").
 */
object PosIntentParser {
  const val EXTRA_SECTION = "com.squareup.ui.main.SECTION"

  /**
   * A notification's content intent: starts (or brings forward) the app's launcher activity with
   * the section to show.
   */
  @JvmStatic
  fun createPendingIntent(context: Context, section: String): PendingIntent {
    val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?: Intent().setPackage(context.packageName))
        .putExtra(EXTRA_SECTION, section)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return PendingIntent.getActivity(
        context, section.hashCode(), intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }
}
