package com.squareup.http

import android.app.DownloadManager
import android.app.DownloadManager.Request

/**
 * Defines an API for queueing web-server downloads through Android's DownloadManager.
 *
 * It abstracts away the need to configure the client for authentication.
 */
interface SquareDownloadManager {
  /**
   * Enqueues a download based on a URI path string.
   *
   * @param encodedPath A URI path string to download from Square's web servers (e.g.
   *                    "v1/123/item-images/456").
   * @param block A lambda that will be used to configure the [DownloadManager.Request] related to
   *              the download before enqueueing it. The client will configure headers related to
   *              authentication after the block is applied.
   *
   * @return the ID for the download
   */
  fun enqueue(
    encodedPath: String,
    block: Request.() -> Unit
  ): Long = request(encodedPath).apply(block).let {
    // The caller's block has already run, so the authentication headers that enqueue(request) adds
    // come after its configuration.
    enqueue(it)
  }

  /**
   * Enqueues a download based on configuration of a [Request].
   *
   * @param request A [DownloadManager.Request] to enqueue. This will be sent untouched, except for
   *                headers related to authentication and authorization.
   *
   * @return the ID for the download
   */
  fun enqueue(request: Request): Long

  /**
   * Creates a [DownloadManager.Request] based on a URI path string.
   *
   * @param encodedPath A URI path string to download from Square's web servers (e.g.
   *                    "v1/123/item-images/456")
   *
   * @return the configured [DownloadManager.Request]
   */
  fun request(encodedPath: String): Request
}
