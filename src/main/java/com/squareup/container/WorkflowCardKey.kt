/*
 * Defines a card-layer workflow key and rebuilds it from a Parcel. The constructor forwards every
 * argument to WorkflowLayoutKey, and reparent builds a copy under a new parent. CREATOR reads the
 * fields in a fixed sequence, so that sequence must match the order in which they were written.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.layer.CardScreen
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

@CardScreen
class WorkflowCardKey : WorkflowLayoutKey {
  constructor(
    runnerServiceName: String,
    parent: ContainerTreeKey?,
    screenKey: Screen.Key<*, *>,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint,
    attach: Boolean
  ) : super(runnerServiceName, parent, screenKey, snapshot, props, hint, attach)

  /**
   * Copies every field except the parent and passes isPersistent as the last constructor argument,
   * so the flag survives the move.
   */
  override fun reparent(newParent: ContainerTreeKey): WorkflowCardKey {
    return WorkflowCardKey(
        runnerServiceName,
        newParent,
        screenKey,
        snapshot,
        props,
        hint,
        isPersistent
    )
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<WorkflowCardKey> =
      object : ContainerTreeKey.PathCreator<WorkflowCardKey>() {
        override fun doCreateFromParcel(source: Parcel): WorkflowCardKey {
          val runnerServiceName = source.readString()!!
          val classLoader = WorkflowTreeKey::class.java.classLoader
          // The parent is cast without a null check, so a null parent in the parcel makes this
          // cast throw.
          val parent = source.readParcelable<Parcelable>(classLoader) as ContainerTreeKey
          val screenKey = Screen.Key<Any, Any>(source.readString()!!, source.readString()!!)
          val snapshot = Snapshot.of(ByteString.of(*source.createByteArray()!!))
          // Missing props are restored as Unit.
          val props: Any = source.readParcelable<Parcelable>(classLoader) ?: Unit
          val hint = source.readParcelable<ScreenHint>(classLoader)!!
          // Keys restored from a parcel are persistent.
          return WorkflowCardKey(runnerServiceName, parent, screenKey, snapshot, props, hint, true)
        }

        override fun newArray(size: Int): Array<WorkflowCardKey?> = arrayOfNulls(size)
      }
  }
}
