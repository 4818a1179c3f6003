/*
 * Builds one user-agent string from the user agent id, product and SDK version names, build SHA,
 * reader SDK bucket bin id, environment, device information and locale. The class is app-scoped
 * and the string is lazy, so it is put together on first read and then reused for the rest of the
 * component's life.
 */
package com.squareup.http.useragent

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.http.DeviceInformation
import com.squareup.http.UserAgentBuilder
import com.squareup.util.PosBuild
import com.squareup.util.PosSdkVersionName
import com.squareup.util.ProductVersionName
import java.util.Locale
import javax.inject.Inject

@SingleIn(AppScope::class)
class UserAgentProvider @Inject constructor(
  @param:UserAgentId private val userAgentId: String,
  @PosSdkVersionName private val versionName: String,
  @ProductVersionName private val productVersionName: String,
  private val readerSdkBucketBinIdProvider: ReaderSdkBucketBinIdProvider,
  private val environmentDiscovery: EnvironmentDiscovery,
  private val locale: Locale,
  @param:DeviceInformation private val deviceInformation: String,
  posBuild: PosBuild
) {

  /**
   * The bucket bin id and the environment are read only at that first access, so later changes to
   * them never reach the cached string. posBuild is captured by this lambda instead of being kept
   * as a field.
   */
  val userAgentString: String by lazy {
    UserAgentBuilder()
      .userAgentId(userAgentId)
      .productVersionName(productVersionName)
      .posSdkVersionName(versionName)
      .buildSha(posBuild.gitSha)
      .readerSdkBucketBinId(readerSdkBucketBinIdProvider.getBucketBinId())
      .environment(environmentDiscovery.environment)
      .deviceInformation(deviceInformation)
      .build(locale)
  }
}
