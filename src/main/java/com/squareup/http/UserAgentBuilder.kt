/*
 * Collects the parts of the HTTP user agent through chained setters, each of which returns the
 * builder, and joins them in build. build reads the Android release from the platform and takes
 * the locale on each call. It only reads the fields, so it can run any number of times with the
 * same result.
 */
package com.squareup.http

import android.os.Build
import java.util.Locale

/**
 * Builds the HTTP user agent: `<id>/<product version> (Android <release>; <device>; <locale>)`
 * followed by the SDK version, build sha, environment and bucket bin, each left out while unset.
 */
class UserAgentBuilder {
  private var userAgentId: String? = null
  private var productVersionName: String? = null
  private var posSdkVersionName: String? = null
  private var buildSha: String? = null
  private var readerSdkBucketBinId: String? = null
  private var environment: String? = null
  private var deviceInformation: String? = null

  fun userAgentId(value: String) = apply { userAgentId = value }
  fun productVersionName(value: String) = apply { productVersionName = value }
  fun posSdkVersionName(value: String) = apply { posSdkVersionName = value }
  fun buildSha(value: String) = apply { buildSha = value }
  fun readerSdkBucketBinId(value: String?) = apply { readerSdkBucketBinId = value }
  fun environment(value: String) = apply { environment = value }
  fun deviceInformation(value: String) = apply { deviceInformation = value }

  /**
   * For example, id App, version 5.0, release 10, no device information, locale en_US and sha abc
   * give "App/5.0 (Android 10; en_US) Sha/abc".
   */
  fun build(locale: Locale): String {
    val agent = StringBuilder()
    agent.append(userAgentId).append('/').append(productVersionName)
    agent.append(" (Android ").append(Build.VERSION.RELEASE)
    deviceInformation?.let { agent.append("; ").append(it) }
    agent.append("; ").append(locale.toString()).append(')')
    posSdkVersionName?.let { agent.append(" Version/").append(it) }
    buildSha?.let { agent.append(" Sha/").append(it) }
    environment?.let { agent.append(" Env/").append(it) }
    readerSdkBucketBinId?.let { agent.append(" BucketBin/").append(it) }
    return agent.toString()
  }

  companion object {
    /** This device's maker and model. */
    @JvmField val REAL_DEVICE_INFORMATION: String = Build.MANUFACTURER + " " + Build.MODEL
  }
}
