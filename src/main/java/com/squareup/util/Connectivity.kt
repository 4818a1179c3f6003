/*
 * Returns the active network's lowercase type name, or null without one.
 */
package com.squareup.util

import android.net.ConnectivityManager
import java.util.Locale

fun ConnectivityManager.provideNetworkConnectivity(): String? =
  activeNetworkInfo?.typeName?.toLowerCase(Locale.US)
