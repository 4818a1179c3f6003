/*
 * Parcelable input for picking among string options: a title, the choices, the current selection
 * and whether several may be chosen.
 */
package com.squareup.ui.crm.edit.enums

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EditCustomerEnumProps(
  val title: String,
  val options: List<String>,
  val selected: List<String>,
  val allowMultiple: Boolean
) : Parcelable
