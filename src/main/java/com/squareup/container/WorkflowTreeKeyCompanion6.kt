/*
 * Builds WorkflowTreeKey subclasses from a Parcel by reading the fields that
 * WorkflowTreeKey.doWriteToParcel writes and passing them to constructorReference. Changing either
 * side's field order (service name, parent, key type, key value, snapshot, props, hint) breaks the
 * other.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen.Key
import shadow.okio.ByteString

class WorkflowTreeKeyCompanion6<T : WorkflowTreeKey>(private val constructorReference: (
  String,
  ContainerTreeKey,
  Key<*, *>,
  Snapshot,
  Any,
  ScreenHint,
  Boolean
  ) -> T) : ContainerTreeKey.PathCreator<ContainerTreeKey>() {
  override fun newArray(i: Int): Array<ContainerTreeKey?> = arrayOfNulls(i)

  override fun doCreateFromParcel(source: Parcel): ContainerTreeKey {
    val runnerServiceName = source.readString()!!
    val parent = source.readParcelable<Parcelable>(WorkflowTreeKey::class.java.classLoader) as ContainerTreeKey
    // Both the key's type name and its value must be present. A null string throws
    // NullPointerException through the !! operator.
    val key = Key<Any, Any>(source.readString()!!, source.readString()!!)
    val snapshot = Snapshot.of(ByteString.of(*source.createByteArray()!!))
    // Null here stands for Unit props.
    val props = source.readParcelable<Parcelable>(WorkflowTreeKey::class.java.classLoader) ?: Unit
    val hint = source.readParcelable<ScreenHint>(WorkflowTreeKey::class.java.classLoader)!!
    return constructorReference(runnerServiceName, parent, key, snapshot, props, hint, true)
  }
}
