package com.squareup.util

import android.net.Uri

object Urls {
  /** `content://authority/path` */
  @JvmStatic
  fun getContentUri(authority: String, path: String): Uri =
    Uri.Builder().scheme("content").authority(authority).path(path).build()

  /** Whether [url] names something on this device (a file, content or app resource URL) rather than the web. */
  @JvmStatic
  fun isLocalUrl(url: String): Boolean {
    val scheme = Uri.parse(url).scheme ?: return false
    return scheme == "file" || scheme == "content" || scheme == "android.resource"
  }
}
