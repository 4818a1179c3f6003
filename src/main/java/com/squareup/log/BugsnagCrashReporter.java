/*
 * Gathers crash details in memory and writes them, with a throwable's stack trace, as one
 * device-log entry. Recent events sit in a bounded queue, key-value pairs sit in named tabs, and
 * the view and scope dumps are kept as plain strings. warningThrowable and crashnadoMiniDump join
 * all of these into a detail text and pass it to Client, which adds the package name, release
 * stage and severity. Every method that reads or changes the collected state holds the reporter's
 * lock, so a report sees one consistent snapshot.
 */
package com.squareup.log;

import android.app.Application;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import shadow.com.bugsnag.android.Severity;

/**
 * The crash reporter. Reports are not sent to a crash-reporting service: this build has none, so
 * each report, with its tabs and the recent app events, is written to the device log.
 */
public class BugsnagCrashReporter implements CrashReporter {
  private static final String TAG = "CrashReporter";
  /**
   * With 100 events queued, the 101st pushes out the oldest.
   */
  private static final int MAX_EVENTS = 100;

  /** Writes reports, for use before the app component (and its crash reporter) exists. */
  public static final class Client {
    private final String packageName;
    /**
     * Set without the lock while reports are written under it; until the first set, the header
     * shows "null".
     */
    private volatile String releaseStage;

    Client(String packageName) {
      this.packageName = packageName;
    }

    void setReleaseStage(String releaseStage) {
      this.releaseStage = releaseStage;
    }

    /** Writes the report before returning. */
    public void notifyBlocking(Throwable throwable, Severity severity) {
      // The public path has no collected details, only the header and the stack trace.
      notifyBlocking(throwable, severity, "");
    }

    synchronized void notifyBlocking(Throwable throwable, Severity severity, String details) {
      // ERROR severity logs at error level and every other severity at warn level; with package
      // "p" and stage "beta" a warning begins "p [beta] WARNING", then the details, then the stack
      // trace.
      Log.println(severity == Severity.ERROR ? Log.ERROR : Log.WARN, TAG,
          packageName + " [" + releaseStage + "] " + severity + "\n" + details
              + Log.getStackTraceString(throwable));
    }
  }

  public static Client createBugsnagClient(Application application) {
    return new Client(application.getPackageName());
  }

  private final Client client;
  private final Deque<OhSnapEvent> lastEvents = new ArrayDeque<>();
  private final Map<String, Map<String, String>> tabs = new LinkedHashMap<>();
  private String viewHierarchy;
  private String mortarScopeHierarchy;

  public BugsnagCrashReporter(Application application) {
    client = createBugsnagClient(application);
  }

  @Override public synchronized void log(OhSnapEvent event) {
    // Trims before adding, so the queue never exceeds the cap and stays oldest first.
    if (lastEvents.size() == MAX_EVENTS) lastEvents.removeFirst();
    lastEvents.addLast(event);
  }

  @Override public synchronized void log(String tab, String key, String value) {
    // A tab is created on its first key; insertion order keeps tabs and keys in the order first
    // logged, and a repeated key replaces its value in place.
    Map<String, String> values = tabs.get(tab);
    if (values == null) {
      values = new LinkedHashMap<>();
      tabs.put(tab, values);
    }
    values.put(key, value);
  }

  @Override public void logToMiscTab(String key, String value) {
    log("Misc", key, value);
  }

  @Override public void logToDeviceTab(String key, String value) {
    log("Device", key, value);
  }

  @Override public synchronized void setViewHierarchy(String viewHierarchy) {
    this.viewHierarchy = viewHierarchy;
  }

  @Override public synchronized void setMortarScopeHierarchy(String mortarScopeHierarchy) {
    this.mortarScopeHierarchy = mortarScopeHierarchy;
  }

  @Override public synchronized void warningThrowable(Throwable throwable) {
    // details() runs under this lock, so no event or tab can change while the report is built.
    client.notifyBlocking(throwable, Severity.WARNING, details());
  }

  @Override public synchronized void crashnadoMiniDump(Throwable throwable, String tag,
      String minidumpPath) {
    // The tag and minidump path lead the detail text, ahead of the collected details.
    client.notifyBlocking(throwable, Severity.ERROR, tag + " minidump " + minidumpPath + "\n" + details());
  }

  @Override public synchronized String getLastEventsAsString() {
    StringBuilder builder = new StringBuilder();
    for (OhSnapEvent event : lastEvents) {
      // One line per event, oldest first, as type, orientation and message separated by spaces.
      builder.append(event.type).append(' ').append(event.orientation).append(' ')
          .append(event.message).append('\n');
    }
    return builder.toString();
  }

  @Override public void setUserIdentifier(String userIdentifier) {
    // A later call replaces the id, since the key stays the same.
    log("User", "id", userIdentifier);
  }

  @Override public void setReleaseStage(String releaseStage) {
    client.setReleaseStage(releaseStage);
  }

  /**
   * Each tab prints as its name and the map's text, such as "Misc: {k=v}"; the dumps appear only
   * once set, and the recent events come last.
   */
  private String details() {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, Map<String, String>> tab : tabs.entrySet()) {
      builder.append(tab.getKey()).append(": ").append(tab.getValue()).append('\n');
    }
    if (viewHierarchy != null) builder.append("Views: ").append(viewHierarchy).append('\n');
    if (mortarScopeHierarchy != null) {
      builder.append("Scopes: ").append(mortarScopeHierarchy).append('\n');
    }
    return builder.append(getLastEventsAsString()).toString();
  }
}
