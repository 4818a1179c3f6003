/*
 * Builds a workflow layout key for legacy screens that also reports a spot and whether it hides
 * the master layer, both taken from its screen hint. Reparenting copies every field onto a new
 * parent. The parcel creator rebuilds a key by reading the fields in a fixed order and always
 * marks it persistent.
 */
package com.squareup.container

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.layer.HidesMaster
import com.squareup.container.spot.HasSpot
import com.squareup.container.spot.Spot
import com.squareup.container.spot.Spots
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

/**
 * A [WorkflowLayoutKey] for legacy [Screen]s whose spot comes from its
 * [ScreenHint], defaulting to [Spots.HERE].
 */
class WorkflowBodyKey internal constructor(
  runnerServiceName: String,
  parent: ContainerTreeKey?,
  screenKey: Screen.Key<*, *>,
  snapshot: Snapshot,
  props: Any,
  hint: ScreenHint,
  persistent: Boolean
) : WorkflowLayoutKey(runnerServiceName, parent, screenKey, snapshot, props, hint, persistent),
  HasSpot, HidesMaster {
  /**
   * Read from the hint at construction, so a key restored from a parcel gets this value from the
   * parceled hint.
   */
  override val hideMaster = hint.hideMaster

  override fun getSpot(context: Context): Spot = hint.spot ?: Spots.HERE

  override fun reparent(newParent: ContainerTreeKey): WorkflowBodyKey =
    WorkflowBodyKey(
        runnerServiceName, newParent, screenKey, snapshot, props, hint, isPersistent
    )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WorkflowBodyKey> = object : ContainerTreeKey.PathCreator<WorkflowBodyKey>() {
      // Reads the fields in this order: runner service name, parent, two key strings, snapshot
      // bytes, props, then hint. The order must match the order in which the key was written. A
      // null props parcelable becomes Unit, while a missing string, byte array or hint throws.
      protected override fun doCreateFromParcel(source: Parcel) =
        WorkflowBodyKey(
            source.readString()!!,
            source.readParcelable<Parcelable>(WorkflowTreeKey::class.java.classLoader) as ContainerTreeKey,
            Screen.Key<Any, Any>(source.readString()!!, source.readString()!!),
            Snapshot.of(ByteString.of(*source.createByteArray()!!)),
            source.readParcelable<Parcelable>(WorkflowTreeKey::class.java.classLoader) ?: Unit,
            source.readParcelable<ScreenHint>(WorkflowTreeKey::class.java.classLoader)!!,
            persistent = true
        )

      override fun newArray(size: Int): Array<WorkflowBodyKey?> = arrayOfNulls(size)
    }
  }
}
