/*
 * Holds production base URLs as JvmField constants, so Java callers read them as static fields
 * without getters.
 */
package com.squareup.http

object ServerApiUrls {
  @JvmField
  val PRODUCTION_API_URL: String = "https://api-global.squareup.com/"

  @JvmField
  val PRODUCTION_CONNECT_API_URL: String = "https://connect.squareup.com"

  @JvmField
  val PRODUCTION_WEEBLY_API_URL: String = "https://www.weebly.com"
}
