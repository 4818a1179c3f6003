/*
 * Defines a full-sheet workflow key that can also ask to hide the status bar. It shares the
 * layout-key constructor chain, the parent-swapping reparent copy and the same parcel reading in
 * CREATOR as the card keys. It adds hideStatusBar, which takes its answer from the key's
 * ScreenHint. The class is public only for tests and is otherwise meant as package-private.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.squareup.container.layer.FullSheet
import com.squareup.container.layer.MayHideStatusBar
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.okio.ByteString

@FullSheet
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class WorkflowFullSheetKey : WorkflowLayoutKey, MayHideStatusBar {
  constructor(
    runnerServiceName: String,
    parent: ContainerTreeKey?,
    screenKey: Screen.Key<*, *>,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint,
    attached: Boolean
  ) : super(runnerServiceName, parent, screenKey, snapshot, props, hint, attached)

  override fun reparent(newParent: ContainerTreeKey): WorkflowFullSheetKey {
    return WorkflowFullSheetKey(
        runnerServiceName, newParent, screenKey, snapshot, props, hint, isPersistent
    )
  }

  /**
   * The status-bar choice is not stored on the key; it follows whatever hint was passed in.
   */
  override fun hideStatusBar() = hint.hideStatusBar

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<WorkflowFullSheetKey> =
      object : ContainerTreeKey.PathCreator<WorkflowFullSheetKey>() {
        override fun doCreateFromParcel(source: Parcel): WorkflowFullSheetKey {
          val runnerServiceName = source.readString()!!
          val classLoader = WorkflowTreeKey::class.java.classLoader
          val parent = source.readParcelable<Parcelable>(classLoader) as ContainerTreeKey
          // The first string read becomes the first Screen.Key argument and the second the second,
          // so both must be read in the order they were written.
          val screenKey = Screen.Key<Any, Any>(source.readString()!!, source.readString()!!)
          val snapshot = Snapshot.of(ByteString.of(*source.createByteArray()!!))
          // Missing props are restored as Unit.
          val props: Any = source.readParcelable<Parcelable>(classLoader) ?: Unit
          val hint = source.readParcelable<ScreenHint>(classLoader)!!
          // Keys restored from a parcel are persistent.
          return WorkflowFullSheetKey(
              runnerServiceName, parent, screenKey, snapshot, props, hint, true
          )
        }

        override fun newArray(size: Int): Array<WorkflowFullSheetKey?> = arrayOfNulls(size)
      }
  }
}
