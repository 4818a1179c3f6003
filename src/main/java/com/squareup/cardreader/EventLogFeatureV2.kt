/*
 * Bridges the native event log to the POS: Initialize creates a native eventlog handle bound to
 * the cardreader pointer and registers this object for callbacks. Each native event is then logged
 * and forwarded to the POS as OnEventLogReceived, and reset terminates and frees the handle only
 * if initialize ran.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput.EventLogFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderOutput.EventLogFeatureOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.EventLogFeatureOutput.OnEventLogReceived
import com.squareup.cardreader.lcr.CrEventLogResult
import com.squareup.cardreader.lcr.EventlogFeatureNative
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_eventlog_t
import shadow.timber.log.Timber

class EventLogFeatureV2(
  private val posSender: SendsToPos<EventLogFeatureOutput>,
  private val cardreaderProvider: CardreaderPointerProvider
) : CanReset, EventLogFeature {

  lateinit var featurePointer: SWIGTYPE_p_cr_eventlog_t

  fun handleMessage(message: EventLogFeatureMessage) {
    // Trailing .let {} makes the when an expression, so the compiler demands every message subtype
    // be handled.
    when (message) {
      is EventLogFeatureMessage.Initialize -> initialize()
    }.let {}
  }

  private fun initialize(): CrEventLogResult {
    featurePointer =
        EventlogFeatureNative.eventlog_initialize(cardreaderProvider.cardreaderPointer(), this)
    return CrEventLogResult.CR_EVENTLOG_RESULT_SUCCESS
  }

  override fun resetIfInitilized() {
    // The lateinit check lets reset run before Initialize without an
    // UninitializedPropertyAccessException.
    if (::featurePointer.isInitialized) {
      EventlogFeatureNative.cr_eventlog_term(featurePointer)
      EventlogFeatureNative.cr_eventlog_free(featurePointer)
    }
  }

  override fun onEventLogReceived(
    timestamp: Long,
    event: Int,
    sourceCode: Int,
    message: String
  ) {
    Timber.d(message)
    posSender.sendResponseToPos(
        OnEventLogReceived(timestamp, event, sourceCode, message)
    )
  }
}
