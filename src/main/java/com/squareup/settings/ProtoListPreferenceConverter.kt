package com.squareup.settings

import com.f2prateek.rx.preferences2.Preference
import com.squareup.util.ListProtoAdapter

import shadow.com.squareup.wire.ProtoAdapter
import shadow.okio.ByteString.Companion.decodeHex
import shadow.okio.ByteString.Companion.toByteString

/**
 * Implementation of Converter that is capable of serializing/deserializing a list of M objects,
 * using the given protoAdapter
 */
class ProtoListPreferenceConverter<M>(adapter: ProtoAdapter<M>) : Preference.Converter<List<M>> {
  override fun deserialize(serialized: String): List<M> {
    // The stored string is hex text of the encoded list. For example, "0a01" decodes to bytes 0x0A
    // 0x01.
    return listAdapter.decode(serialized.decodeHex().toByteArray()) as List<M>
  }

  override fun serialize(value: List<M>): String {
    // Produces hex that deserialize reads back into an equal list.
    return listAdapter.encode(value).toByteString().hex()
  }

  constructor(messageClass: Class<M>) : this(ProtoAdapter.get(messageClass))

  /**
   * Runs in the primary constructor, so both constructors get this list adapter.
   */
  private val listAdapter: ListProtoAdapter<M> = ListProtoAdapter(adapter)
}
