/*
 * Keeps the currently available printers in an ID-keyed map in insertion order, plus a persisted
 * LocalSetting map of the last known HardwareInfo for each ID. setAvailableHardwarePrinters
 * reconciles a fresh snapshot in two passes. First it removes printers missing from the snapshot
 * and reports them as disconnected. Then it adds printers that are new, complete and supported,
 * caching their info and reporting them as connected. Unsupported new printers are only logged to
 * analytics, and listeners are called synchronously in the order they were added.
 */
package com.squareup.print;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.print.HardwarePrinter.HardwareInfo;
import com.squareup.settings.LocalSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains a list of currently-attached printers and notifies listeners of changes to the list.
 */
public class HardwarePrinterTracker {
  /** Receives updates about printer availability. */
  public interface Listener {
    void printerConnected(HardwarePrinter printer);
    void printerDisconnected(HardwarePrinter printer);
  }

  private final Analytics analytics;
  /**
   * LinkedHashMap keeps printers in the order they were first added.
   */
  private final Map<String, HardwarePrinter> availablePrinters;
  private final List<Listener> listeners;
  /**
   * Read, changed and written back as a whole map; disconnects never remove entries from it.
   */
  private LocalSetting<Map<String, HardwareInfo>> cachedHardwareInfos;

  public HardwarePrinterTracker(LocalSetting<Map<String, HardwareInfo>> cachedHardwareInfos,
      Analytics analytics) {
    this.cachedHardwareInfos = cachedHardwareInfos;
    this.analytics = analytics;
    this.availablePrinters = new LinkedHashMap<>();
    this.listeners = new ArrayList<>();
  }

  public Collection<HardwarePrinter> getAllAvailableHardwarePrinters() {
    // Returns the map's live values view, which changes as printers are added or removed.
    return availablePrinters.values();
  }

  @Nullable public HardwarePrinter getHardwarePrinter(String id) {
    return availablePrinters.get(id);
  }

  @Nullable public HardwareInfo getCachedHardwareInfo(String id) {
    // Can return info for printers that are no longer connected, because disconnection leaves
    // cache entries in place.
    return cachedHardwareInfos.get().get(id);
  }

  public void setHardwareInfoForPrinter(String printerId, HardwareInfo hardwareInfo) {
    Map<String, HardwareInfo> cachedInfos = cachedHardwareInfos.get();
    cachedInfos.put(printerId, hardwareInfo);
    // The changed map is written back with set so the change is stored, not only held in the map
    // that get returned.
    cachedHardwareInfos.set(cachedInfos);
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  /** Forget all the currently connected printers. Does not affect printer station settings. */
  public void debugForgetAllPrinters() {
    // Every current printer is reported as disconnected; cached hardware info is kept.
    setAvailableHardwarePrinters(Collections.emptyMap());
  }

  /**
   * Forget all currently attached printers if they are no longer present in the new list, and update
   * the list of currently-attached printers with the new list.
   */
  public void setAvailableHardwarePrinters(Map<String, HardwarePrinter> printers) {
    Iterator<String> previousIterator = availablePrinters.keySet().iterator();
    while (previousIterator.hasNext()) {
      String id = previousIterator.next();
      // Removing through the iterator is allowed during iteration; listeners run after removal, so
      // getHardwarePrinter already returns null for this ID.
      if (!printers.containsKey(id)) {
        HardwarePrinter printer = availablePrinters.get(id);
        previousIterator.remove();
        notifyListenersForDisconnectedPrinter(printer);
      }
    }

    for (Map.Entry<String, HardwarePrinter> entry : printers.entrySet()) {
      final String id = entry.getKey();

      // Nothing has changed, don't notify listeners that there's a new printer available.
      HardwarePrinter printer = entry.getValue();
      // A printer already tracked under this ID is left as it is, even if the snapshot holds a
      // different object or different info for it.
      final boolean brandNewPrinter = !availablePrinters.containsKey(id);
      HardwareInfo hardwareInfo = printer.getHardwareInfo();
      // Incomplete or unsupported new printers are never added, so they are checked again on every
      // snapshot and an unsupported one is logged again each time.
      if (brandNewPrinter && hardwareInfo.hasAllRequiredFields()) {
        if (hardwareInfo.isSupported()) {
          Map<String, HardwareInfo> cachedInfos = cachedHardwareInfos.get();
          cachedInfos.put(id, hardwareInfo);
          cachedHardwareInfos.set(cachedInfos);
          // The info is cached before the printer is added and listeners are notified.
          availablePrinters.put(id, printer);
          notifyListenersForConnectedPrinter(printer);
        } else {
          analytics.logEvent(
              PrinterEventKt.forUnsupportedPrinterConnect(printer.getHardwareInfo()));
        }
      }
    }
  }

  private void notifyListenersForConnectedPrinter(HardwarePrinter printer) {
    for (Listener listener : listeners) {
      listener.printerConnected(printer);
    }
  }

  private void notifyListenersForDisconnectedPrinter(HardwarePrinter printer) {
    for (Listener listener : listeners) {
      listener.printerDisconnected(printer);
    }
  }
}
