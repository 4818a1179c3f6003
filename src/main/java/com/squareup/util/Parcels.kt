/*
 * Writes Wire proto messages, lists of them and booleans into a Parcel, and reads them back. A
 * message is written as its encoded byte count followed by the bytes, and a null message is a lone
 * 0 count. A list is its size followed by one such record per element. Reads must follow the same
 * order as the writes, since the Parcel holds no tags.
 */
@file:JvmName("Parcels")

package com.squareup.util

import android.os.Parcel
import java.io.IOException
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.timber.log.Timber

inline fun <reified T : Message<*, *>> Parcel.readProtoMessages(): List<T> {
  val size = readInt()
  val result = ArrayList<T>(size)
  repeat(size) {
    // An entry that reads back as null was written as zero bytes, so it is the default message.
    result += readProtoMessage<T>() ?: ProtoAdapter.get(T::class.java).decode(ByteArray(0))
  }
  return result
}

inline fun <reified T : Message<*, *>> Parcel.readNullableProtoMessages(): List<T?> {
  val size = readInt()
  val result = ArrayList<T?>(size)
  repeat(size) {
    result += readProtoMessage<T>()
  }
  return result
}

inline fun <reified T : Message<*, *>> Parcel.readProtoMessage(): T? = readProtoMessage(T::class.java)

fun <T : Message<*, *>> Parcel.readProtoMessage(protoClass: Class<T>): T? {
  val bytesLength = readInt()
  // A message that encodes to zero bytes also writes a count of 0, so it reads back as null here
  // too.
  if (bytesLength == 0) return null

  val bytes = ByteArray(bytesLength)
  readByteArray(bytes)

  return try {
    ProtoAdapter.get(protoClass).decode(bytes)
  } catch (e: IOException) {
    Timber.d(e, "Failed to read message: %s", protoClass)
    throw IllegalStateException(e)
  }
}

/**
 * Any value other than 1 reads as false.
 */
fun Parcel.readBooleanFromInt(): Boolean = 1 == readInt()

fun <T : Message<*, *>> Parcel.writeProtoMessages(messages: List<T>) {
  writeNullableProtoMessages(messages)
}

fun <T : Message<*, *>> Parcel.writeNullableProtoMessages(messages: List<T?>) {
  writeInt(messages.size)
  for (message in messages) {
    writeProtoMessage(message)
  }
}

fun <T : Message<*, *>> Parcel.writeProtoMessage(message: T?) {
  if (message == null) {
    writeInt(0)
  } else {
    val bytes = ProtoAdapter.get(message.javaClass).encode(message)
    writeInt(bytes.size)
    writeByteArray(bytes)
  }
}

fun Parcel.writeBooleanAsInt(bool: Boolean) {
  writeInt(if (bool) 1 else 0)
}
