/*
 * Finds Star Micronics printers on the local network and keeps only those that answer a TCP
 * connect on the raw printing port. Each scout() run asks the Star SDK for TCP ports, builds a
 * printer for each, pings its host, and records the reply time in pingLog under the printer's id.
 * It then compares the printers found with lastFound: each one that is no longer there has its
 * ping history logged to analytics and cleared. start posts a scouting and stop cancels any that
 * is pending; both first call the main-thread enforcer.
 */
package com.squareup.print;

import android.app.Application;

import com.squareup.analytics.Analytics;
import com.squareup.badbus.BadBus;
import com.squareup.settings.server.Features;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.thread.executor.StoppableSerialExecutor;
import com.squareup.util.Clock;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the Star Micronics printers on the local network through the Star SDK's search, and pings
 * each one on its raw printing port. A printer that stops answering is dropped, and the history of
 * its pings is logged.
 */
public class StarMicronicsTcpScout extends PrinterScout {
  private static final String TCP_PREFIX = "TCP:";
  private static final int RAW_PRINTING_PORT = 9100;
  /**
   * Bounds each connect attempt, so one silent host delays a scouting by at most two seconds.
   */
  private static final int PING_TIMEOUT_MS = 2_000;
  private static final int PING_HISTORY_SIZE = 10;

  private final Application application;
  private final SocketProvider socketProvider;
  private final ThreadEnforcer mainThreadEnforcer;
  private final Clock clock;
  private final Analytics analytics;
  private final StarMicronicsPrinter.Factory starMicronicsFactory;
  private final PingResponseLogHelper pingLog;
  /** The printers of the last scouting, by id; read and written on the scouting thread. */
  private Map<String, HardwarePrinter> lastFound = new LinkedHashMap<>();

  public StarMicronicsTcpScout(Application application, StoppableSerialExecutor backgroundExecutor,
      SocketProvider socketProvider, MainThread mainThread, ThreadEnforcer mainThreadEnforcer,
      Clock clock, Features features, Analytics analytics,
      StarMicronicsPrinter.Factory starMicronicsFactory) {
    super(backgroundExecutor, mainThread, features);
    this.application = application;
    this.socketProvider = socketProvider;
    this.mainThreadEnforcer = mainThreadEnforcer;
    this.clock = clock;
    this.analytics = analytics;
    this.starMicronicsFactory = starMicronicsFactory;
    this.pingLog = new PingResponseLogHelper(clock, PING_HISTORY_SIZE);
  }

  /** Scouts each time it is started; it follows no bus event. */
  @Override public Disposable registerOnBus(BadBus bus) {
    return Disposables.empty();
  }

  @Override public void start() {
    mainThreadEnforcer.confine();
    postScout();
  }

  @Override public void stop() {
    mainThreadEnforcer.confine();
    cancelPendingScouting();
  }

  @Override protected ConnectionType getConnectionType() {
    return ConnectionType.TCP;
  }

  @Override protected List<HardwarePrinter> scout() {
    List<PortInfo> ports;
    try {
      // Searches only TCP ports; a search failure gives no printers at all for this round.
      ports = StarIOPort.searchPrinter(TCP_PREFIX, application);
    } catch (StarIOPortException e) {
      debug("[StarMicronicsTcpScout] search failed: %s", e.getMessage());
      // The failed search is still recorded as a timed-out ping, and null is returned instead of a
      // list.
      pingLog.pingResponseTimedOut();
      return null;
    }

    Map<String, HardwarePrinter> found = new LinkedHashMap<>();
    for (PortInfo port : ports) {
      HardwarePrinter printer = starMicronicsFactory.create(port.getModelName(),
          ConnectionType.TCP, port.getPortName(), port.getMacAddress());
      // Elapsed realtime is taken around the ping, so the recorded value is the connect time in
      // milliseconds.
      long start = clock.getElapsedRealtime();
      if (ping(port.getPortName().substring(TCP_PREFIX.length()))) {
        pingLog.recordPingResponse(printer.getId(), clock.getElapsedRealtime() - start);
        // Only printers that answered are kept, and they are keyed by id, so a printer reported
        // twice keeps its last entry.
        found.put(printer.getId(), printer);
      }
    }

    // A printer counts as lost whether the search missed it or it failed its ping. For example, if
    // the last round kept A and B and this one keeps only A, B's history is logged and removed.
    for (HardwarePrinter lost : lastFound.values()) {
      if (!found.containsKey(lost.getId())) {
        analytics.logEvent(PrinterEventKt.forPrinterDisconnectPingHistory(lost.getHardwareInfo(),
            pingLog.stringify(lost.getId())));
        pingLog.removePrinter(lost.getId());
      }
    }
    // Replaced only after a successful search, so a failed search leaves the previous set for the
    // next comparison.
    lastFound = found;
    return new ArrayList<>(found.values());
  }

  private boolean ping(String host) {
    try (Socket socket = socketProvider.createSocket()) {
      // A completed connect is the whole test; nothing is sent, and the try-with-resources block
      // closes the socket either way.
      socket.connect(new InetSocketAddress(host, RAW_PRINTING_PORT), PING_TIMEOUT_MS);
      return true;
    } catch (IOException e) {
      verbose("[StarMicronicsTcpScout] no answer from %s: %s", host, e.getMessage());
      return false;
    }
  }
}
