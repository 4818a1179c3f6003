/*
 * Holds a ticket's id, name, optional note and template flag, sorts tickets by name, and passes
 * them through Android Parcels.
 */
package com.squareup.ui.ticket

import android.os.Parcel
import android.os.Parcelable
import com.squareup.util.Booleans

data class TicketInfo(
  @JvmField val id: String,
  @JvmField val name: String,
  @JvmField val note: String?,
  @JvmField val isTemplate: Boolean
) : Comparable<TicketInfo>, Parcelable {

  /**
   * Orders by name alone, so two tickets with the same name compare as 0 even when equals treats
   * them as different.
   */
  override fun compareTo(other: TicketInfo): Int {
    return name.compareTo(other.name)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(name)
    parcel.writeString(note)
    parcel.writeByte(Booleans.toByte(isTemplate))
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<TicketInfo> {
      override fun createFromParcel(parcel: Parcel): TicketInfo {
        // Reads the fields back in the same order writeToParcel wrote them. Id and name are
        // asserted non-null and throw if they were written as null.
        return TicketInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            Booleans.toBoolean(parcel.readByte()))
      }

      override fun newArray(size: Int): Array<TicketInfo?> {
        return arrayOfNulls(size)
      }
    }

    @JvmStatic
    fun extractIds(ticketsInfo: List<TicketInfo>): List<String> {
      // Keeps the input order, and an empty list gives an empty result.
      return ticketsInfo.map { it: TicketInfo -> it.id }
    }

    @JvmStatic
    fun extractNames(ticketsInfo: List<TicketInfo>): List<String> {
      return ticketsInfo.map { it: TicketInfo -> it.name }
    }
  }
}
