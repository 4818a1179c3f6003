package com.squareup.x2.customers

import com.squareup.crm.util.withEmail
import com.squareup.crm.util.withFirstName
import com.squareup.crm.util.withLastName
import com.squareup.crm.util.withPhone
import com.squareup.protos.client.rolodex.Contact

/**
 * Customer details the buyer typed on the buyer display, with whether the seller is creating or
 * editing that customer.
 */
data class CustomerInfoWithState(
  val firstName: String?,
  val lastName: String?,
  val email: String?,
  val phone: String?,
  val state: State
) {
  enum class State {
    CREATING,
    EDITING
  }

  /** The contact with the details the buyer entered; details left empty keep the contact's own. */
  fun updateContact(contact: Contact): Contact {
    var updated = contact
    if (!firstName.isNullOrBlank()) updated = updated.withFirstName(firstName)
    if (!lastName.isNullOrBlank()) updated = updated.withLastName(lastName)
    if (!email.isNullOrBlank()) updated = updated.withEmail(email)
    if (!phone.isNullOrBlank()) updated = updated.withPhone(phone)
    return updated
  }
}
