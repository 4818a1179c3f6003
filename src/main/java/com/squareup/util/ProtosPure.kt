/*
 * Converts Wire messages to and from byte arrays, passing null through as null, and rebuilds
 * messages through their builders. Lists go through ListProtoAdapter built on the element adapter,
 * and an IOException from decoding is rethrown unchecked.
 */
@file:JvmName("ProtosPure")

package com.squareup.util

import java.io.IOException
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter

/**
 * Encodes [message], or returns null if it is null.
 */
fun <M : Message<M, B>, B : Message.Builder<M, B>> encodeOrNull(message: M?): ByteArray? {
  return message?.run { encode() }
}

fun <M : Message<M, B>, B : Message.Builder<M, B>> List<M>?.encodeOrNull(): ByteArray? {
  if (this == null) return null
  // An empty list yields zero bytes because the adapter comes from the first element; every
  // element is assumed to share that adapter.
  if (isEmpty()) return ByteArray(0)
  val protoAdapter = this[0].adapter
  return ListProtoAdapter(protoAdapter).encode(this)
}

/**
 * Returns null if the given [bs] is null.
 */
fun <M : Message<M, B>, B : Message.Builder<M, B>> ProtoAdapter<M>.decodeOrNull(
  bs: ByteArray?
): M? {
  if (bs == null) return null
  return try {
    decode(bs)
  } catch (e: IOException) {
    throw RuntimeException(e)
  }
}

/**
 * Returns null if the given [bytes] is null.
 */
fun <M : Message<M, B>, B : Message.Builder<M, B>> ProtoAdapter<M>.decodeAsList(
  bytes: ByteArray?
): List<M>? {
  if (bytes == null) return null
  return try {
    ListProtoAdapter(this).decode(bytes)
  } catch (e: IOException) {
    throw RuntimeException(e)
  }
}

inline fun <M : Message<M, B>, B : Message.Builder<M, B>> M.buildUpon(builder: B.() -> Unit) =
  (newBuilder() as B).apply { builder() }.build()

inline fun <M : Message<M, B>, B : Message.Builder<M, B>> List<M>.buildUpon(
  index: Int,
  builder: B.() -> Unit
) = toMutableList().apply {
  // Edits a copy, so the receiver list stays unchanged; an index out of range throws.
  val message = this[index]
  val newMessage = message.buildUpon(builder)
  this[index] = newMessage
}
