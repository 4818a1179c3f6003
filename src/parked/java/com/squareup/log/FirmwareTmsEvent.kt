package com.squareup.log

import com.squareup.CountryCode

/**
 * Logs the TMS country code together with the user's country code.
 *
 * The TMS country code may be null.
 */
class FirmwareTmsEvent(builder: Builder) : ReaderEvent(builder) {

  class Builder : ReaderEvent.Builder() {
    /**
     * Private setters leave the chaining builder methods as the only way to set values.
     */
    internal var tmsCountryCode: CountryCode? = null
      private set
    internal var userCountryCode: CountryCode? = null
      private set

    fun setTmsCountryCode(tmsCountryCode: CountryCode?) = apply {
      this.tmsCountryCode = tmsCountryCode
    }

    fun setUserCountryCode(userCountryCode: CountryCode) = apply {
      this.userCountryCode = userCountryCode
    }

    override fun buildReaderEvent(): FirmwareTmsEvent {
      return FirmwareTmsEvent(this)
    }
  }

  /**
   * Throws if setUserCountryCode was never called; only the TMS code may stay null.
   */
  val userCountryCode: CountryCode = builder.userCountryCode!!
  val tmsCountryCode = builder.tmsCountryCode
}
