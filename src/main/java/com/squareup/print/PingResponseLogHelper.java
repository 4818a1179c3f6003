/*
 * Keeps, for each printer ID, a fixed-size ring of recent ping results stamped with the clock's
 * elapsed realtime, and renders one printer's ring as a JSON-like list, newest first.
 * recordPingResponse creates a printer's ring on first use and appends a measured delta.
 * pingResponseTimedOut appends a null-delta entry to every ring that exists. removePrinter drops a
 * ring, and stringify must only be called for an ID that currently has one, because it
 * dereferences the map lookup directly.
 */
package com.squareup.print;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.util.Clock;
import com.squareup.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class PingResponseLogHelper {

  private final Clock clock;
  private final int bufferCapacity;
  private HashMap<String, PingResponseRingBuffer> bufferHashMap;
  private final SimpleDateFormat simpleDateFormat;

  PingResponseLogHelper(Clock clock, int bufferCapacity) {
    this.clock = clock;
    this.bufferCapacity = bufferCapacity;
    // One formatter is shared by every PingReport; UTC keeps the rendered times independent of the
    // device time zone.
    this.simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Insertion order is kept, so pingResponseTimedOut visits printers in the order they were
    // first recorded.
    bufferHashMap = new LinkedHashMap<>();
  }

  public class PingReport {
    private final Long currentTimeMS;
    @Nullable private final Long timeDelta;

    PingReport(Long currentTimeMS,
        @Nullable Long timeDelta) {
      this.currentTimeMS = currentTimeMS;
      this.timeDelta = timeDelta;
    }

    @Override public String toString() {
      // A report at 3,723,000 ms with a delta of 45 renders as ["01:02:03", 45]; a null delta
      // renders as null.
      return String.format(Locale.US, "[\"%s\", %s]",
          simpleDateFormat.format(new Date(currentTimeMS)), timeDelta == null ? "null" : timeDelta);
    }
  }

  public class PingResponseRingBuffer {
    private final int capacity;
    private final List<PingReport> buffer;
    private int index;

    PingResponseRingBuffer(int capacity) {
      this.capacity = capacity;
      index = 0;
      // Pre-filling with capacity nulls lets set(index) work from the first call and lets toString
      // skip slots never written. Capacity must be positive, since index %= 0 throws
      // ArithmeticException.
      buffer = new ArrayList<>(Collections.nCopies(capacity, null));
    }

    void addPingResponse(@Nullable Long timeDelta) {
      PingReport pingReport = new PingReport(clock.getElapsedRealtime(), timeDelta);
      // After the modulo, index points at the next slot to overwrite, which is the oldest entry
      // once the ring is full. With capacity 3, four adds leave the fourth report in slot 0 and
      // index at 1.
      buffer.set(index++, pingReport);
      index %= capacity;
    }

    @Override
    public String toString() {
      List<String> logList = new ArrayList<>();
      // An index of 0 means the newest entry is in the last slot, so the walk starts one past it.
      // With capacity 3 and index 1, slots are read in the order 0, 2, 1, from newest to oldest.
      int currentIndex = (index == 0) ? buffer.size() : index;
      // Walk backwards from the most recent entry, wrapping around the ring.
      for (int i = 0; i < capacity; i++) {
        currentIndex--;
        if (currentIndex < 0) {
          currentIndex = capacity - 1;
        }

        PingReport pingReport = buffer.get(currentIndex);
        if (pingReport != null) {
          logList.add(pingReport.toString());
        }
      }

      // This gives output such as [["01:02:03", 45], ["01:02:00", null]], or [] when nothing has
      // been recorded.
      return String.format(Locale.US, "[%s]", Strings.join(logList.toArray(), ", "));
    }
  }

  void removePrinter(String printerId) {
    bufferHashMap.remove(printerId);
  }

  /**
   * This is the only place rings are created, so a timeout before a printer's first response adds
   * nothing for that printer.
   */
  void recordPingResponse(String printerId, @NonNull Long timeDelta) {
    if (!bufferHashMap.containsKey(printerId)) {
      bufferHashMap.put(printerId, new PingResponseRingBuffer(bufferCapacity));
    }
    bufferHashMap.get(printerId).addPingResponse(timeDelta);
  }

  void pingResponseTimedOut() {
    for (String printerId : bufferHashMap.keySet()) {
      bufferHashMap.get(printerId).addPingResponse(null);
    }
  }

  String stringify(String printerId) {
    return bufferHashMap.get(printerId).toString();
  }
}
