/*
 * Accepts a deep link only when its host is activity and its path is null, empty or "/". Such a
 * link is answered with the ActivityApplet as the HistoryFactory to show, and any other host or
 * path gives UNRECOGNIZED.
 */
package com.squareup.ui.activity

import android.net.Uri
import com.squareup.deeplinks.DeepLinkHandler
import com.squareup.deeplinks.DeepLinkResult
import com.squareup.deeplinks.DeepLinkStatus
import com.squareup.ui.main.HistoryFactory
import javax.inject.Inject

/**
 * Handles deep links to the `activity` host.
 */
class ActivityDeepLinkHandler @Inject constructor(
  private val activityApplet: ActivityApplet
) : DeepLinkHandler {

  override fun handleExternal(uri: Uri): DeepLinkResult {
    val path = uri.path

    if (ACTIVITY != uri.host || !(path.isNullOrEmpty() || path == "/")) {
      return DeepLinkResult(DeepLinkStatus.UNRECOGNIZED)
    }

    return DeepLinkResult(activityApplet as HistoryFactory)
  }

  companion object {
    private const val ACTIVITY = "activity"
  }
}
