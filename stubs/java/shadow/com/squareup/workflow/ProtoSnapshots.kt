// Stand-in for the workflow library's Wire snapshot helpers (com.squareup.workflow, relocated to
// shadow.*; not served with workflow-core): a proto written to a snapshot behind its length, and
// read back through its adapter. Only the two functions the built files call.
package shadow.com.squareup.workflow

import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

/** Writes [message]'s encoding, behind its length. */
fun BufferedSink.writeProtoWithLength(message: Message<*, *>): BufferedSink =
  writeByteStringWithLength(message.encodeByteString())

/** Reads a proto that [writeProtoWithLength] wrote, decoding it with [adapter]. */
fun <T> BufferedSource.readProtoWithLength(adapter: ProtoAdapter<T>): T =
  adapter.decode(readByteStringWithLength())
