/*
 * Error-stream event that records a login response cache failure, with its message, event id,
 * whether the encrypted cache was used and whether its file existed.
 */
package com.squareup.account;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** A failure of the login response cache, logged on the ERROR stream with what was tried. */
public class LoginResponseCacheErrorEvent extends EventStreamEvent {
  public final String error_message;
  public final String description;
  public final String event_id;
  public final boolean use_encrypted_cache;
  public final boolean encrypted_file_exists;

  public LoginResponseCacheErrorEvent(String errorMessage, String description, String eventId,
      boolean useEncryptedCache, boolean encryptedFileExists) {
    // The event's name is the description with a fixed prefix: a description of "read failed"
    // becomes "DefaultLogInResponseCache: read failed".
    super(EventStream.Name.ERROR, "DefaultLogInResponseCache: " + description);
    this.error_message = errorMessage;
    this.description = description;
    this.event_id = eventId;
    this.use_encrypted_cache = useEncryptedCache;
    this.encrypted_file_exists = encryptedFileExists;
  }
}
