package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import shadow.com.squareup.workflow.Snapshot
import shadow.okio.ByteString

/**
 * A [Snapshot] holding this parcelable written into a parcel; a reader unmarshalls the bytes and
 * reads it back with [Parcel.readParcelable].
 */
fun Parcelable.toSnapshot(): Snapshot {
  val parcel = Parcel.obtain()
  parcel.writeParcelable(this, 0)
  val bytes = parcel.marshall()
  parcel.recycle()
  return Snapshot.of(ByteString.of(*bytes))
}
