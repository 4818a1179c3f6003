package com.squareup.http.useragent

/** The Reader SDK bucket bin this install falls in, named in the user agent; null outside the SDK. */
interface ReaderSdkBucketBinIdProvider {
  fun getBucketBinId(): String?
}
