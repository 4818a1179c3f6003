/*
 * Encodes a list as repeated field 1 of an enclosing length-delimited message using the element
 * adapter. Decoding reads field 1 elements until another tag or the end of the message appears,
 * and redaction drops every element.
 */
package com.squareup.util

import kotlin.reflect.KClass
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter

class ListProtoAdapter<M>(
  private val adapter: ProtoAdapter<M>
) : ProtoAdapter<List<M>>(FieldEncoding.LENGTH_DELIMITED, null as KClass<*>?) {

  override fun encodedSize(value: List<M>): Int {
    return adapter.asRepeated().encodedSizeWithTag(TAG, value)
  }

  override fun encode(writer: ProtoWriter, value: List<M>) {
    adapter.asRepeated().encodeWithTag(writer, TAG, value)
  }

  override fun decode(reader: ProtoReader): List<M> {
    val ret = mutableListOf<M>()

    val token = reader.beginMessage()
    while (reader.nextTag() == TAG) {
      ret.add(adapter.decode(reader))
    }
    reader.endMessage(token)

    return ret
  }

  override fun redact(value: List<M>): List<M> = listOf()

  companion object {
    private const val TAG = 1
  }
}
