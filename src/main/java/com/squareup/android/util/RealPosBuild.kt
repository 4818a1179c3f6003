/*
 * Supplies build details read once at construction from string resources of the given Application,
 * plus a version code from BuildConfig.
 */
package com.squareup.android.util

import android.app.Application
import com.squareup.android.util.impl.BuildConfig
import com.squareup.sdk.reader.api.R
import com.squareup.util.PosBuild
import javax.inject.Inject

class RealPosBuild @Inject constructor(context: Application) : PosBuild {

  override val rikerVersion: String = context.getString(R.string.riker_version)
  override val gitSha: String = context.getString(R.string.git_sha)
  override val sdkSuffix: String = context.getString(R.string.sdk_suffix)

  override val registerVersionCode = BuildConfig.REGISTER_VERSION_CODE
  /**
   * Appends the resource suffix to a fixed base, with no separator.
   */
  override val registerVersionName = "5.33.1" + context.getString(
      R.string.version_name_suffix)
}
