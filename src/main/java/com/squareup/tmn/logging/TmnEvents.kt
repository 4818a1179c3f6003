/*
 * Defines the TMN event types sent through EventStream and the fixed text they carry. A state
 * transition event is filed under the STATUS stream name, while a communication event is filed
 * under READER and also records a transaction id, plus an optional success flag, connection id,
 * audio message and retry count. In both, the given reason or event value string becomes the value
 * passed to the EventStreamEvent constructor. The enum holds the strings meant to fill those
 * values.
 */
package com.squareup.tmn.logging

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

/** EventStream messages for TMN. */
object TmnEvents {

  /**
   * An event that a relevant state transition occurred.
   */
  data class TmnStateTransitionEvent(val reason: String) : EventStreamEvent(
      EventStream.Name.STATUS,
      reason
  )

  /**
   * A communication event that is not considered to be a transition
   */
  data class TmnCommunicationEvent(
    val eventValue: String,
    val transactionId: String,
    val isSuccessful: Boolean? = null,
    val connectionId: String? = null,
    val audioMessage: String? = null,
    val retryCount: Long? = null,
  ) : EventStreamEvent(
      EventStream.Name.READER,
      eventValue
  )

  /**
   * The values logged with TMN events.
   */
  enum class TmnEventValue(val value: String) {
    /**
     * Each entry's text is kept in value apart from its Kotlin name, so renaming an entry leaves
     * that string alone, while editing a string changes the value an event carries.
     */
    RECEIVED_TMN_COMPLETION("TMN Transaction Completion From Cardreader"),
    RECEIVED_TMN_DATA("Received Tmn Data From Cardreader"),
    RECEIVED_TMN_WRITE_NOTIFY("TMN Write Notify From Cardreader"),

    CARDREADER_START_SUCCESS("Cardreader Start Success"),
    CARDREADER_START_FAILED("Cardreader Start Failed "),

    CARDREADER_ERROR("Cardreader Error"),
    CARDREADER_DISCONNECTED("Cardreader Disconnected"),

    NETWORK_FAILURE("Network Failure"),
    NETWORK_SUCCESS("Network Success"),

    TMN_TRANSACTION_COMPLETED("TMN Transaction Completed"),
    TMN_TRANSACTION_CARD_WRITE_STARTED("TMN card write started"),

    ABLE_TO_START_MIRYO("Able To Start Miryo"),

    SHOULD_ENTER_MIRYO("Should Enter Miryo State After Failure"),
    SHOULD_NOT_ENTER_MIRYO("Should Not Enter Miryo State After Failure"),

    SENDING_PACKET_DATA("[TMN] INFO: Sending Packet Data"),
    SENT_PACKET_DATA("[TMN] INFO: Sent Packet Data"),
    SENDING_READER_DATA("[TMN] INFO: Sending Reader Data"),
    STARTING_PAYMENT_ON_READER("[TMN] INFO: Starting Payment On Reader"),
    RECEIVED_READER_WRITE_NOTIFY("[TMN] INFO: Received Reader Write Notify"),
    RECEIVED_READER_DATA("[TMN] INFO: Received Reader Data"),
    RECEIVED_READER_COMPLETION("[TMN] INFO: Received Reader Completion"),
    PLAYED_AUDIO_MESSAGE("[TMN] INFO: Played Audio Message")
  }
}
