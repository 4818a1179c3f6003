/*
 * Gives the card-over-sheet layer the same structure as the card key: the same constructor chain
 * into WorkflowLayoutKey, the same reparent copy and the same parcel layout read by CREATOR.
 * Fields are read as runner service name, parent, two screen-key strings, snapshot bytes, optional
 * props, then hint. Changing this order on either side breaks restoration.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.layer.CardOverSheetScreen
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

@CardOverSheetScreen
class WorkflowCardOverSheetKey : WorkflowLayoutKey {

  constructor(
    runnerServiceName: String,
    parent: ContainerTreeKey?,
    screenKey: Screen.Key<*, *>,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint,
    attached: Boolean
  ) : super(runnerServiceName, parent, screenKey, snapshot, props, hint, attached)

  override fun reparent(newParent: ContainerTreeKey): WorkflowCardOverSheetKey {
    return WorkflowCardOverSheetKey(
        runnerServiceName, newParent, screenKey, snapshot, props, hint, isPersistent
    )
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<WorkflowCardOverSheetKey> =
      object : ContainerTreeKey.PathCreator<WorkflowCardOverSheetKey>() {
        override fun doCreateFromParcel(source: Parcel): WorkflowCardOverSheetKey {
          val runnerServiceName = source.readString()!!
          // Nested parcelables are resolved through the class loader that loaded WorkflowTreeKey.
          val classLoader = WorkflowTreeKey::class.java.classLoader
          val parent = source.readParcelable<Parcelable>(classLoader) as ContainerTreeKey
          val screenKey = Screen.Key<Any, Any>(source.readString()!!, source.readString()!!)
          // createByteArray yields the raw snapshot bytes, which are spread into ByteString.of and
          // wrapped as a Snapshot. A null array fails the non-null assertion.
          val snapshot = Snapshot.of(ByteString.of(*source.createByteArray()!!))
          // Missing props are restored as Unit.
          val props: Any = source.readParcelable<Parcelable>(classLoader) ?: Unit
          // A missing hint throws here, unlike props, which fall back.
          val hint = source.readParcelable<ScreenHint>(classLoader)!!
          // Keys restored from a parcel are persistent.
          return WorkflowCardOverSheetKey(
              runnerServiceName, parent, screenKey, snapshot, props, hint, true
          )
        }

        override fun newArray(size: Int): Array<WorkflowCardOverSheetKey?> = arrayOfNulls(size)
      }
  }
}
