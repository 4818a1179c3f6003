/*
 * Writes a snapshot of the workflow to a sink in a fixed order. It writes an int state, then the
 * screen key's type name and value as length-prefixed UTF-8, then the parcelled start args as
 * length-prefixed bytes.
 */
package com.squareup.tenderpayment

import android.os.Parcelable
import com.squareup.container.toSnapshot
import kotlin.jvm.internal.Ref
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.BufferedSink

private class RealSelectMethodWorkflowTakeSnapshot(
  private val state: Ref.IntRef,
  private val key: Ref.ObjectRef<Screen.Key<*, *>?>,
  private val startArgsSnapshot: SelectMethodScreenWorkflow.StartArgs
) : Function1<BufferedSink, Unit> {
  override fun invoke(sink: BufferedSink) {
    sink.apply {
      writeInt(state.element)
      // key.element must be set before the snapshot is taken, because a null key throws here.
      writeUtf8WithLength(key.element!!.typeName)
      writeUtf8WithLength(key.element!!.value)
      writeByteStringWithLength((startArgsSnapshot as Parcelable).toSnapshot().bytes)
    }
  }
}
