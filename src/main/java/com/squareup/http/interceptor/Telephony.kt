package com.squareup.http.interceptor

import android.telephony.TelephonyManager
import javax.inject.Inject

/** The phone network as the request headers read it. */
class Telephony @Inject constructor(
  private val telephonyManager: TelephonyManager
) {
  /** The network operator's MCC+MNC, or null without a network. */
  fun getNetworkOperator(): String? = telephonyManager.networkOperator
}
