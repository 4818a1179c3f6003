package com.squareup.settings

import com.f2prateek.rx.preferences2.Preference

import shadow.com.squareup.wire.ProtoAdapter
import shadow.okio.ByteString.Companion.decodeHex
import shadow.okio.ByteString.Companion.toByteString

/**
 * Implementation of Converter that is capable of serializing/deserializing a Proto M object,
 * using the given protoAdapter
 */
class ProtoPreferenceConverter<M : Any>(private val adapter: ProtoAdapter<M>) : Preference.Converter<M> {
  /**
   * Looks up the Wire adapter for messageClass.
   */
  constructor(messageClass: Class<M>) : this(ProtoAdapter.get(messageClass))

  override fun deserialize(serialized: String): M {
    // Expects even-length hex as produced by serialize. For example, "0a01" becomes bytes 0x0A
    // 0x01.
    return adapter.decode(serialized.decodeHex().toByteArray())
  }

  override fun serialize(value: M): String {
    return adapter.encode(value).toByteString().hex()
  }
}
