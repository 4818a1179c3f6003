/*
 * Carries the flow type, contact validation type and contact, together with an update-customer
 * result key, as one parcelable value.
 */
package com.squareup.ui.crm.edit

import android.os.Parcelable
import com.squareup.protos.client.rolodex.Contact
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import kotlinx.android.parcel.Parcelize

/**
 * Unlike EditCustomerProps, this holds a result key and no attribute schema.
 */
@Parcelize
data class EditCustomerRootProps(
  val type: UpdateCustomerFlow.Type,
  val contactValidationType: UpdateCustomerFlow.ContactValidationType,
  val contact: Contact,
  val updateCustomerResultKey: UpdateCustomerFlow.UpdateCustomerResultKey
) : Parcelable
