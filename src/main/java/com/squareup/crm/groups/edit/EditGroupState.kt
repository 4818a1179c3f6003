package com.squareup.crm.groups.edit

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so it fits in a Bundle; the defaults give an empty, idle form. errorMessage is why
 * the last save failed, null when none has.
 */
@Parcelize
data class EditGroupState(
  val groupName: String = "",
  val saving: Boolean = false,
  val errorMessage: String? = null
) : Parcelable
