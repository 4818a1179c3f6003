/*
 * Defines a layout key for a workflow screen shown inside a section, taking its section and spot
 * from the screen hint. Like the master key, it copies itself on reparent and is restored from a
 * Parcel in a fixed field order.
 */
package com.squareup.container

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.layer.InSection
import com.squareup.container.spot.Spot
import com.squareup.container.spot.Spots
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

internal class WorkflowSectionKey(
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
), InSection {
  /**
   * The non-null assertion means that building this key from a hint without a section throws
   * NullPointerException.
   */
  override val section: Class<*> = hint.section!!

  /**
   * When the hint gives no spot, the screen falls back to Spots.HERE.
   */
  override fun getSpot(context: Context): Spot = hint.spot ?: Spots.HERE

  /**
   * Only the parent changes. The same hint is reused, so the section and spot stay the same.
   */
  override fun reparent(newParent: ContainerTreeKey): WorkflowSectionKey =
    WorkflowSectionKey(
        runnerServiceName, newParent, screenKey, snapshot, props, hint, isPersistent
    )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WorkflowSectionKey> =
      object : ContainerTreeKey.PathCreator<WorkflowSectionKey>() {
        override fun doCreateFromParcel(source: Parcel): WorkflowSectionKey {
          // Fields are read in this order: service name, parent key, two screen-key strings,
          // snapshot bytes, props, then hint. Reading them in a different order would misread
          // every later field.
          val runnerServiceName = source.readString()!!
          val classLoader = WorkflowTreeKey::class.java.classLoader
          val parentKey =
            source.readParcelable<Parcelable>(classLoader) as ContainerTreeKey
          val key = Screen.Key<Any, Any>(source.readString()!!, source.readString()!!)
          val bytes = source.createByteArray()!!
          val snapshot = Snapshot.of(ByteString.of(*bytes))
          // A missing props parcelable means the workflow takes no props.
          val state: Any = source.readParcelable<Parcelable>(classLoader) ?: Unit
          val hint = source.readParcelable<ScreenHint>(classLoader)!!

          // A restored key is always persistent.
          return WorkflowSectionKey(runnerServiceName, parentKey, key, snapshot, state, hint, true)
        }

        override fun newArray(size: Int): Array<WorkflowSectionKey?> = arrayOfNulls(size)
      }
  }
}
