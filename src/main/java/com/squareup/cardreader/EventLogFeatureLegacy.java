/*
 * Wraps one reader's native event log feature. initialize keeps the listener and gets a native
 * handle for the reader's id, with this object receiving the callbacks. Each entry the native side
 * reports is packed into one FirmwareEventLog and handed to the listener. resetEventLogFeature
 * releases the handle.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.EventlogFeatureNativeInterface;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_eventlog_t;

import javax.inject.Provider;

/** The reader firmware's event log: each entry goes to the listener. */
public class EventLogFeatureLegacy implements EventLogFeature {
  public interface EventLogFeatureListener {
    void onEventLogReceived(ReaderEventLogger.FirmwareEventLog eventLog);
  }

  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final EventlogFeatureNativeInterface eventlogNative;
  private EventLogFeatureListener listener;
  private SWIGTYPE_p_cr_eventlog_t eventlog;

  EventLogFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      EventlogFeatureNativeInterface eventlogNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.eventlogNative = eventlogNative;
  }

  public void initialize(EventLogFeatureListener listener) {
    this.listener = listener;
    eventlog = eventlogNative.eventlog_initialize(cardReaderPointerProvider.get().getId(), this);
  }

  /**
   * Term comes before free, and clearing the field makes a repeated reset do nothing.
   */
  public void resetEventLogFeature() {
    if (eventlog != null) {
      eventlogNative.cr_eventlog_term(eventlog);
      eventlogNative.cr_eventlog_free(eventlog);
      eventlog = null;
    }
  }

  @Override public void onEventLogReceived(long timestamp, int event, int sourceCode,
      String message) {
    // The four native values go into the entry unchanged and in the same order; the listener must
    // already have been set by initialize.
    listener.onEventLogReceived(
        new ReaderEventLogger.FirmwareEventLog(timestamp, event, sourceCode, message));
  }
}
