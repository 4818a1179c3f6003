package com.squareup.deeplinks

import android.net.Uri

/** Turns a link from outside the app into a [DeepLinkResult], UNRECOGNIZED for links it does not know. */
interface DeepLinkHandler {
  fun handleExternal(uri: Uri): DeepLinkResult
}
