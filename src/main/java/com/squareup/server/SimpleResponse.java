/*
 * Holds a server call's success flag with an optional title and message. The getters fall back to
 * the legacy error_title and error_message fields when the main text is missing. Every constructor
 * sets those legacy fields to null, so the fallbacks only matter for instances filled in by some
 * other means.
 */
package com.squareup.server;

import androidx.annotation.Nullable;

import com.squareup.protos.client.Status;
import com.squareup.util.Strings;

public class SimpleResponse {
  private final boolean success;
  private final @Nullable String title;
  private final @Nullable String message;

  // Older field names, used as fallbacks for title and message.
  private final String error_title;
  private final String error_message;

  /**
   * Defaults to an unsuccessful response with no title or message.
   */
  public SimpleResponse() {
    this(false, (String) null, null);
  }

  public SimpleResponse(boolean success) {
    this(success, (String) null, null);
  }

  /**
   * Copies the status's success flag and its localized title and description.
   */
  public SimpleResponse(Status status) {
    this(status.success, status.localized_title, status.localized_description);
  }

  public SimpleResponse(boolean success, @Nullable String title, @Nullable String message) {
    this.success = success;
    this.title = title;
    this.message = message;
    this.error_title = null;
    this.error_message = null;
  }

  public boolean isSuccessful() {
    return success;
  }

  public @Nullable String getMessage() {
    return Strings.isBlank(message) ? error_message : message;
  }

  /**
   * getMessage tests with Strings.isBlank, while this tests only for null or empty. For example, a
   * title of "" returns error_title.
   */
  public @Nullable String getTitle() {
    return title != null && !"".equals(title) ? title : error_title;
  }

  @Override public String toString() {
    return getClass().getSimpleName()
        + "{success="
        + success
        + ", title='"
        + title
        + '\''
        + ", error_title='"
        + error_title
        + '\''
        + ", message='"
        + message
        + '\''
        + ", error_message='"
        + error_message
        + '\''
        + '}';
  }
}
