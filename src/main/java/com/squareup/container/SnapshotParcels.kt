/*
 * Converts between Android Parcelables and workflow Snapshots or okio ByteStrings by marshalling a
 * Parcel to raw bytes and back, and uses that path to store and restore a flow History. Reading
 * unmarshalls the bytes into a fresh Parcel, rewinds it, reads one parcelable with the Snapshot
 * class's loader, then recycles the Parcel.
 */
package com.squareup.container

import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import shadow.com.squareup.workflow.Snapshot
import shadow.flow.History
import shadow.okio.Buffer
import shadow.okio.BufferedSource
import shadow.okio.ByteString
import shadow.timber.log.Timber

fun Parcelable.toSnapshot(): Snapshot {
  return Snapshot.write { sink ->
    val parcel = Parcel.obtain()
    parcel.writeParcelable(this, 0)
    sink.write(parcel.marshall())
    parcel.recycle()
    Timber.v("wrote: %s", this)
  }
}

/** @return Null if this snapshot was empty. */
fun <T : Parcelable> Snapshot.toParcelable(): T? {
  val bytes = bytes
  // An empty snapshot holds no parcel, so null is returned instead of attempting a read.
  if (bytes.size <= 0) return null

  val parcel = Parcel.obtain()
  with(bytes.toByteArray()) {
    parcel.unmarshall(this, 0, size)
    // Unmarshall leaves the position at the end of the data, so without this rewind the read would
    // find nothing.
    parcel.setDataPosition(0)
  }
  @Suppress("UNCHECKED_CAST")
  val result = parcel.readParcelable<Parcelable>(Snapshot::class.java.classLoader)!! as T
  parcel.recycle()
  return result
}

fun <T : Parcelable> ByteString.toParcelable(): T {
  val parcel = Parcel.obtain()
  with(this.toByteArray()) {
    parcel.unmarshall(this, 0, size)
    parcel.setDataPosition(0)
  }
  @Suppress("UNCHECKED_CAST")
  val result = parcel.readParcelable<Parcelable>(Snapshot::class.java.classLoader)!! as T
  parcel.recycle()
  return result
}

@Throws(IOException::class)
fun Snapshot?.toHistory(default: History): History {
  if (this == null) return default

  val snapshotBytes = bytes
  if (snapshotBytes.size <= 0) return default

  val bufferedSource = Buffer().write(snapshotBytes) as BufferedSource
  val byteString = bufferedSource.readByteString()
  val parcel = Parcel.obtain()
  with(byteString.toByteArray()) {
    parcel.unmarshall(this, 0, size)
    parcel.setDataPosition(0)
  }
  val parcelable: Parcelable = parcel.readParcelable<Parcelable>(Snapshot::class.java.classLoader)!!
  parcel.recycle()

  // History.from can yield null, and in that case the default is returned as well.
  return History.from(parcelable, PassthroughParcer()) ?: default
}

fun History.toSnapshot(): Snapshot {
  return Snapshot.write { sink ->
    val parcelable = scrubbed()?.getParcelable(PassthroughParcer())
    // If scrubbing leaves no parcelable, nothing is written, which gives an empty snapshot that
    // toHistory maps back to its default.
    parcelable?.toSnapshot()?.bytes?.let { sink.write(it) }
  }
}
