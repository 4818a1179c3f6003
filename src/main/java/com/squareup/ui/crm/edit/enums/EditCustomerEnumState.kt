package com.squareup.ui.crm.edit.enums

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * State here is the set of selected values.
 */
@Parcelize
data class EditCustomerEnumState(
  val selected: Set<String>,
  val allowMultiple: Boolean
) : Parcelable
