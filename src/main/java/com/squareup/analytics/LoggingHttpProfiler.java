/*
 * Observes every HTTP call. After success or failure it writes a line to the OhSnap log. Unless
 * the path is one of the two eventstream upload endpoints, it also logs an analytics event:
 * ServerRequest timing on success, FailedHttpRequestEvent on error. It keeps no per-call state, so
 * beforeCall returns null and the Void context is ignored. Both dependencies are Lazy and are
 * fetched only inside the after-callbacks.
 */
package com.squareup.analytics;

import com.squareup.analytics.event.v1.TimingEvent;
import com.squareup.http.HttpProfiler;
import com.squareup.log.OhSnapLogger;

import dagger.Lazy;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/** Per-request HTTP timing & logging */
public class LoggingHttpProfiler implements HttpProfiler<Void> {
  /**
   * Calls to these paths are still written to OhSnap but produce no analytics event. Matching is
   * exact, so a path with a query string or trailing slash is not exempt.
   */
  private static final List<String> EXEMPTED_PATHS =
      Arrays.asList("/1.0/log/eventstream", "/2.0/log/eventstream");

  private final Lazy<OhSnapLogger> ohSnapLogger;
  private final Lazy<Analytics> analytics;

  @Inject LoggingHttpProfiler(Lazy<OhSnapLogger> ohSnapLogger, Lazy<Analytics> analytics) {
    this.ohSnapLogger = ohSnapLogger;
    this.analytics = analytics;
  }

  @Override public Void beforeCall() {
    return null;
  }

  @Override
  public void afterCall(CallInformation call, long elapsedTimeMs, int responseStatusCode,
      Void ignored) {
    // For example, base BASE, path /1.0/x, status 200, a 512-byte request and 80 ms give:
    // [BASE]/1.0/x=200 (512 bytes) 80ms.
    String message = String.format(Locale.US,
        "[%s]%s=%d (%d bytes) %dms",
        call.baseUrl,
        call.relativePath,
        responseStatusCode,
        call.requestLength,
        elapsedTimeMs);

    ohSnapLogger.get().log(OhSnapLogger.EventType.SERVER_CALL, message);

    if (shouldSendRequestInfo(call)) {
      analytics.get()
          .logEvent(
              new ServerRequest(call.method,
                  call.relativePath,
                  call.contentType,
                  call.baseUrl,
                  call.requestLength,
                  call.responseLength,
                  responseStatusCode,
                  elapsedTimeMs));
    }
  }

  @Override
  public void afterError(CallInformation call, Exception exceptionThrown, long elapsedTimeMs,
      Void ignored) {
    // Built even for exempted paths, because its text form is also needed for the OhSnap line.
    FailedHttpRequestEvent event =
        new FailedHttpRequestEvent(call.protocol, call.relativePath, exceptionThrown,
            elapsedTimeMs);
    ohSnapLogger.get().log(OhSnapLogger.EventType.SERVER_CALL, event.asOhSnapMessage());

    if (shouldSendRequestInfo(call)) {
      analytics.get().logEvent(event);
    }
  }

  private static boolean shouldSendRequestInfo(CallInformation call) {
    return !EXEMPTED_PATHS.contains(call.relativePath);
  }

  /**
   * V1 timing event tagged SERVER_CALL. It carries the method, path, content type, base URL,
   * request and response sizes, status and duration of one completed call.
   */
  public static class ServerRequest extends TimingEvent {
    final String http_method;

    final String request_uri;

    final String content_type;

    final long request_size;

    final String base_url;
    final long response_size;
    final int response_status;
    final long duration_ms;

    ServerRequest(String http_method, String request_uri, String content_type, String base_url,
        long request_size, long response_size, int response_status, long duration_ms) {
      super(RegisterTimingName.SERVER_CALL);
      this.http_method = http_method;
      this.request_uri = request_uri;
      this.content_type = content_type;
      this.request_size = request_size;
      this.base_url = base_url;
      this.response_size = response_size;
      this.response_status = response_status;
      this.duration_ms = duration_ms;
    }
  }
}
