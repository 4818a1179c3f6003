/*
 * Reads Wire messages back from a Bundle by decoding the byte array stored under key, either as
 * one message or as a list; a missing key gives null.
 */
@file:JvmName("Protos")

package com.squareup.util

import android.os.Bundle
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter

fun <M : Message<M, B>, B : Message.Builder<M, B>> loadProto(
  adapter: ProtoAdapter<M>,
  bundle: Bundle,
  key: String
): M? = adapter.decodeOrNull(bundle.getByteArray(key))

fun <M : Message<M, B>, B : Message.Builder<M, B>> loadProtos(
  adapter: ProtoAdapter<M>,
  bundle: Bundle,
  key: String
): List<M>? = adapter.decodeAsList(bundle.getByteArray(key))
