/*
 * Defines a layout key, marked WorkflowMaster, that carries a workflow runner's service name,
 * parent, screen key, snapshot, props and hint. The key can be copied under a new parent or
 * rebuilt from a Parcel.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.layer.WorkflowMaster
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

@WorkflowMaster
internal class WorkflowMasterKey(
  runnerServiceName: String,
  containerTreeKey: ContainerTreeKey?,
  screenKey: Screen.Key<*, *>,
  snapshot: Snapshot,
  props: Any,
  hint: ScreenHint,
  persistent: Boolean
) : WorkflowLayoutKey(
    runnerServiceName, containerTreeKey, screenKey, snapshot, props, hint,
    persistent
) {

  /**
   * Returns a new key with every field copied except the parent, so the existing key stays
   * unchanged.
   */
  override fun reparent(newParent: ContainerTreeKey): WorkflowMasterKey =
    WorkflowMasterKey(
        runnerServiceName, newParent, screenKey, snapshot, props, hint, isPersistent
    )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WorkflowMasterKey> =
      object : ContainerTreeKey.PathCreator<WorkflowMasterKey>() {
        override fun doCreateFromParcel(source: Parcel): WorkflowMasterKey {
          val runnerServiceName = source.readString()!!
          val classLoader = WorkflowTreeKey::class.java.classLoader
          // Reads must follow this exact sequence because a Parcel is read in the order it was
          // written. The key's own class loader lets application classes resolve.
          val parentKey = source.readParcelable<Parcelable>(classLoader) as ContainerTreeKey
          val key = Screen.Key<Any, Any>(source.readString()!!, source.readString()!!)
          val bytes = source.createByteArray()!!
          val snapshot = Snapshot.of(ByteString.of(*bytes))
          // A missing props parcelable means the workflow takes no props.
          val state: Any = source.readParcelable<Parcelable>(classLoader) ?: Unit
          val hint = source.readParcelable<ScreenHint>(classLoader)!!

          // A restored key is always persistent, whatever its value was before parceling.
          return WorkflowMasterKey(runnerServiceName, parentKey, key, snapshot, state, hint, true)
        }

        override fun newArray(size: Int): Array<WorkflowMasterKey?> = arrayOfNulls(size)
      }
  }
}
