package com.squareup.util

import android.net.Uri

object Urls {
  /** `content://authority/path` */
  @JvmStatic
  fun getContentUri(authority: String, path: String): Uri =
    Uri.Builder().scheme("content").authority(authority).path(path).build()
}
