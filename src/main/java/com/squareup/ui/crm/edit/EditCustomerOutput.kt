/*
 * The two ways the edit-customer workflow ends: saved with a contact, or canceled.
 */
package com.squareup.ui.crm.edit

import com.squareup.protos.client.rolodex.Contact

sealed class EditCustomerOutput {
  data class EditCustomerSaved(val contact: Contact) : EditCustomerOutput()
  object EditCustomerCanceled : EditCustomerOutput()
}
