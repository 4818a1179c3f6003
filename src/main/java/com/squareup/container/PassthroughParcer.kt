package com.squareup.container

import android.os.Parcelable
import shadow.flow.KeyParceler

/** Hands Parcelable history keys through as they are. */
class PassthroughParcer : KeyParceler {
  override fun toParcelable(key: Any): Parcelable = key as Parcelable

  override fun toKey(parcelable: Parcelable): Any = parcelable
}
