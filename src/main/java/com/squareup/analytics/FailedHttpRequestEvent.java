/*
 * V2 app event describing a failed HTTP call, under the catalog name failed_http_request. It
 * records the protocol, relative path, exception class and message, and elapsed time. The same
 * fields also render as a one-line text message for the OhSnap log.
 */
package com.squareup.analytics;

import com.squareup.eventstream.v2.AppEvent;
import com.squareup.util.Strings;

import java.util.Locale;

public class FailedHttpRequestEvent extends AppEvent {
  private static final String CATALOG_NAME = "failed_http_request";

  public final String failed_http_request_protocol;
  public final String failed_http_request_relative_path;
  public final String failed_http_request_exception_class;
  public final String failed_http_request_exception_message;
  public final long failed_http_request_elapsed_time_ms;

  public FailedHttpRequestEvent(String protocol, String relativePath, Exception exception,
      long elapsedTimeMs) {
    super(CATALOG_NAME);
    this.failed_http_request_protocol = protocol;
    this.failed_http_request_relative_path = relativePath;
    // Stores the fully qualified class name of the exception, not the exception object itself.
    this.failed_http_request_exception_class = exception.getClass().getName();
    this.failed_http_request_exception_message = Strings.nullToEmpty(exception.getMessage());
    this.failed_http_request_elapsed_time_ms = elapsedTimeMs;
  }

  /**
   * For example, protocol "HTTP/1.1", path "/x", an IOException with message "boom" and 120 ms
   * give: HTTP/1.1 /x=java.io.IOException ("boom") 120ms. Locale.US keeps the digits ASCII.
   */
  public String asOhSnapMessage() {
    return String.format(Locale.US,
        "%s %s=%s (\"%s\") %dms",
        failed_http_request_protocol,
        failed_http_request_relative_path,
        failed_http_request_exception_class,
        failed_http_request_exception_message,
        failed_http_request_elapsed_time_ms);
  }
}
