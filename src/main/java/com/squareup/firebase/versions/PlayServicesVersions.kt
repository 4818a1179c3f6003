package com.squareup.firebase.versions

/** The Play services version the app was built with and the one installed on the device. */
interface PlayServicesVersions {
  val clientVersion: String
  val installedVersion: String
}
