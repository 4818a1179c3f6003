/*
 * Streams a content provider uri as an OkHttp request body, taking its media type and bytes from
 * the content resolver.
 */
package com.squareup.ui.crm.util

import android.content.ContentResolver
import android.net.Uri
import shadow.okhttp3.MediaType.Companion.toMediaTypeOrNull
import shadow.okhttp3.RequestBody
import shadow.okio.BufferedSink
import shadow.okio.source

/**
 * RequestBody with content from a content provider uri
 */
class UriRequestBody(
  private val uri: Uri,
  private val contentResolver: ContentResolver
) : RequestBody() {

  /**
   * Null if the resolver reports no type or the type fails to parse.
   */
  override fun contentType() = contentResolver.getType(uri)?.toMediaTypeOrNull()

  override fun writeTo(sink: BufferedSink) {
    // A null stream writes nothing; use closes the source after writeAll.
    contentResolver.openInputStream(uri)?.source()?.use(sink::writeAll)
  }

  /**
   * -1 marks the length as unknown.
   */
  override fun contentLength() = -1L
}
