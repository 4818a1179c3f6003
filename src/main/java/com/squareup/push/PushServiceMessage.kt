package com.squareup.push

/**
 * Generic representation of a received message from a [PushService].
 *
 * @param id The id associated with this message.
 * @param data The bare content of this message as a dictionary.
 */
data class PushServiceMessage(
  val id: String,
  val data: Map<String, String>
)
