package com.squareup.server.messages;

/** A message of the message center, as cached for the logged-in user. No caller reads one. */
public final class Message {
}
