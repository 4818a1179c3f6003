package shadow.com.squareup.workflow

import com.squareup.util.decodeAsList
import com.squareup.util.encodeOrNull
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

/**
 * Writes the length of [M] followed by its bytes.
 */
fun <M: Message<M, B>, B: Message.Builder<M, B>> BufferedSink.writeProtoWithLength(msg: M): BufferedSink {
  // The prefix is the byte count of the encoded message, written by okio as a 4-byte big-endian
  // int; readProtoWithLength expects exactly this layout.
  val bs = msg.encode()
  writeInt(bs.size)
  write(bs)
  return this
}

fun <M: Message<M, B>, B: Message.Builder<M, B>> BufferedSink.writeOptionalProtoWithLength(
  message: M?
): BufferedSink {
  // Layout is a flag from writeBooleanAsInt, then a length-prefixed message only if the flag is
  // true; readOptionalProtoWithLength reads the same layout.
  if (message != null) {
    writeBooleanAsInt(true)
    writeProtoWithLength(message)
  } else {
    writeBooleanAsInt(false)
  }
  return this
}

/**
 * Reads [M]'s length from the buffer, and then reads that many bytes and converts those bytes into [M].
 */
fun <M: Message<M, *>> BufferedSource.readProtoWithLength(adapter: ProtoAdapter<M>): M {
  // okio's readByteArray throws EOFException if fewer than len bytes remain.
  val len = readInt()
  return adapter.decode(readByteArray(len.toLong()))
}

inline fun <reified M: Message<M, *>> BufferedSource.readProtoWithLength(): M {
  return readProtoWithLength(ProtoAdapter.get(M::class.java))
}

inline fun <reified M: Message<M, *>> BufferedSource.readOptionalProtoWithLength(): M? {
  return if (readBooleanFromInt()) {
    readProtoWithLength<M>()
  } else {
    null
  }
}

/**
 * Encodes a [List] of protos of type [M] and writes it with a prefix of its length.
 */
fun <M: Message<M, B>, B: Message.Builder<M, B>> BufferedSink.writeProtosWithLength(msgs: List<M>): BufferedSink {
  // Throws NullPointerException if encodeOrNull returns null, and nothing is written.
  val bs = msgs.encodeOrNull()!!
  writeInt(bs.size)
  write(bs)
  return this
}

/**
 * Reads a length from the source, and then reads that many bytes and decodes them to a [List]
 * of [M]s.
 */
fun <M: Message<M, B>, B: Message.Builder<M, B>> BufferedSource.readProtosWithLength(
  adapter: ProtoAdapter<M>
): List<M> {
  // Throws NullPointerException if decodeAsList returns null.
  return adapter.decodeAsList(readByteArray(readInt().toLong()))!!
}

inline fun <reified M: Message<M, B>, B: Message.Builder<M, B>> BufferedSource.readProtosWithLength(): List<M> {
  return readProtosWithLength(ProtoAdapter.get(M::class.java))
}
