/*
 * Holds the string resource ids for a link span plus an optional key/value substitution, and
 * writes it to or reads it from a Parcel in one fixed order: a presence flag for put, the four
 * pattern fields, then put's key and value.
 */
package com.squareup.cnp

import android.os.Parcel

import androidx.annotation.StringRes

import kotlin.jvm.JvmStatic

data class LinkSpanData(val pattern: PatternData, val put: PutData?) {
  data class PatternData(
    @StringRes val patternId: Int,
    val key: String,
    @StringRes val urlId: Int,
    @StringRes val clickableTextId: Int
  )

  data class PutData(val key: String, val value: CharSequence)

  fun serialize(parcel: Parcel) {
    /**
     * The flag must come first so deserialize knows whether two more strings follow.
     */
    parcel.writeInt(if (put != null) 1 else 0)

    parcel.writeInt(pattern.patternId)
    parcel.writeString(pattern.key)
    parcel.writeInt(pattern.urlId)
    parcel.writeInt(pattern.clickableTextId)

    put?.let {
      parcel.writeString(it.key)
      // The value is flattened to a String, so any span styling it carried is lost.
      parcel.writeString(it.value.toString())
    }
  }

  companion object {
    @JvmStatic
    fun deserialize(parcel: Parcel): LinkSpanData {
      val hasPut = parcel.readInt() != 0

      val pattern = PatternData(
          patternId = parcel.readInt(),
          key = parcel.readString()!!,
          urlId = parcel.readInt(),
          clickableTextId = parcel.readInt()
      )
      val put =
          if (hasPut) PutData(key = parcel.readString()!!, value = parcel.readString()!!) else null

      return LinkSpanData(pattern, put)
    }
  }
}
