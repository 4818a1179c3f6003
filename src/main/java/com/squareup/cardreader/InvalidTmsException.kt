package com.squareup.cardreader

import com.squareup.CountryCode
import com.squareup.logging.RemoteLog
import kotlin.jvm.JvmStatic

// This exception is intended to be remote logged in the field, but not to cause a crash.
class InvalidTmsException(errorMessage: String) : RuntimeException(errorMessage) {

  companion object {
    /**
     * JvmStatic lets Java callers call remoteLog directly on the class.
     */
    @JvmStatic
    fun remoteLog(tmsCountryCode: CountryCode?) {
      // The exception is only logged as a warning, never thrown. A null country code shows up as
      // "null".
      RemoteLog.w(
          InvalidTmsException(
              "RA-25037: User is using device with an invalid TMS value of $tmsCountryCode."
          )
      )
    }
  }
}
