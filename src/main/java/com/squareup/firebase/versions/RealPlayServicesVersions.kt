/*
 * Reports Play services versions as strings: the version code the client library was built
 * against, and the version of the installed package, read through PackageManager on each access.
 */
package com.squareup.firebase.versions

import android.content.pm.PackageManager
import com.google.android.gms.common.GoogleApiAvailability
import javax.inject.Inject

class RealPlayServicesVersions @Inject constructor(
  private val packageManager: PackageManager
) : PlayServicesVersions {

  override val clientVersion: String
    get() = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE.toString()

  override val installedVersion: String
    get() {
      return try {
        // Flags of 0 request only basic package info.
        val info = packageManager.getPackageInfo("com.google.android.gms", 0 /* flags */)
        // A missing package yields the text "Not installed" instead of throwing.
        info.versionCode.toString()
      } catch (e: PackageManager.NameNotFoundException) {
        "Not installed"
      }
    }
}
