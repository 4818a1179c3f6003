package com.squareup.cardreader.ble;

import com.squareup.analytics.ReaderEventName;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.dipper.events.BleErrorType;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import shadow.timber.log.Timber;

/**
 * Hands out loggers for BLE events to the screens that pair readers. A logger logs only while it
 * is held: once released, its events are dropped.
 */
@SingleIn(AppScope.class)
public class BleEventLogFilter {
  private final Set<ContextualBleLogger> heldLoggers = new LinkedHashSet<>();

  @Inject public BleEventLogFilter() {
  }

  public ContextualBleLogger getLogger() {
    ContextualBleLogger logger = new ContextualBleLogger();
    heldLoggers.add(logger);
    return logger;
  }

  public void releaseLogger(ContextualBleLogger logger) {
    heldLoggers.remove(logger);
  }

  /** Logs BLE events, with the reader or error they concern. */
  public class ContextualBleLogger {
    public void logEvent(ReaderEventName event) {
      log(event, null);
    }

    public void logEvent(ReaderEventName event, WirelessConnection wirelessConnection) {
      log(event, wirelessConnection.getName() + " " + wirelessConnection.getAddress());
    }

    public void logEvent(ReaderEventName event, BleErrorType errorType) {
      log(event, errorType.name());
    }

    private void log(ReaderEventName event, String detail) {
      if (!heldLoggers.contains(this)) {
        return;
      }
      Timber.d("BLE event %s%s", event, detail == null ? "" : ": " + detail);
    }
  }
}
