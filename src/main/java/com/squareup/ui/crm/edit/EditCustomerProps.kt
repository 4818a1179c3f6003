/*
 * Groups the flow type, contact validation type, contact and attribute schema into one immutable
 * value that can be parceled.
 */
package com.squareup.ui.crm.edit

import android.os.Parcelable
import com.squareup.protos.client.rolodex.AttributeSchema
import com.squareup.protos.client.rolodex.Contact
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the writing and reading code for all four properties.
 */
@Parcelize
data class EditCustomerProps(
  val type: UpdateCustomerFlow.Type,
  val contactValidationType: UpdateCustomerFlow.ContactValidationType,
  val contact: Contact,
  val schema: AttributeSchema
) : Parcelable
