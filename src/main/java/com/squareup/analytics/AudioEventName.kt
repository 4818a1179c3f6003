/*
 * Lists audio and recording events for card-reader logging. Each constant carries a display string
 * that getValue returns as-is and getValueForCardReader prefixes with the reader type.
 */
package com.squareup.analytics

import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.ReaderEventLogger

/** Event Names */
enum class AudioEventName(val eventValue: String) : ReaderEventLogger.CardReaderEvent {
  SET_INITIAL_AUDIO_STATE("Initial Audio State"),
  SET_VOLUME("Setting Volume"),
  SET_VOLUME_ERROR("Set Volume Error"),
  SET_RINGER_ERROR("Unable To Set Ringer"),
  FW_UPDATE_STAY_AWAKE("Firmware Updating: Staying Awake"),
  FW_UPDATE_ALREADY_AWAKE("Firmware Updating: Already Awake"),
  AUDIOTRACK_NOT_CREATED("Audiotrack Not Created"),
  START_RECORDING("Starting Recording"),
  STOP_RECORDING_NOT_RUNNING("Stopping Recording: Scope Not Running"),
  STOP_RECORDING_NOT_CONNECTED("Stopping Recording: Headset Not Connected");


  override fun getValue() = eventValue
  /**
   * A null cardReaderInfo puts "null" into the template, giving for example "null Setting Volume".
   */
  override fun getValueForCardReader(cardReaderInfo: CardReaderInfo?) =
      "${cardReaderInfo?.readerType} $eventValue"
}
