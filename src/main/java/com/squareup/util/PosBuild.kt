package com.squareup.util

/**
 * [PosBuild] exposes various forms of version identification baked into
 * the binary.
 */
interface PosBuild {
  val registerVersionCode: Int

  val registerVersionName: String

  val rikerVersion: String

  /**
   * Commit hash baked into the binary at build time.
   */
  val gitSha: String

  /**
   * Suffix identifying the SDK the build was made with.
   */
  val sdkSuffix: String
}
