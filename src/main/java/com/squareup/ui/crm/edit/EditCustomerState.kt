/*
 * Models the edit-customer screen as one of four parcelable states, each carrying the same
 * attribute map keyed by string plus whatever extra data its editor needs.
 */
package com.squareup.ui.crm.edit

import android.os.Parcelable
import com.squareup.crm.model.ContactAttribute
import com.squareup.protos.client.rolodex.Group
import kotlinx.android.parcel.Parcelize

sealed class EditCustomerState : Parcelable {
  /**
   * Every variant must supply this map, so callers can read it without matching on the concrete
   * state.
   */
  abstract val data: Map<String, ContactAttribute>

  @Parcelize data class ShowingList(
    override val data: Map<String, ContactAttribute>
  ) : EditCustomerState()

  @Parcelize data class EditingEnum(
    override val data: Map<String, ContactAttribute>,
    val selectedEnum: ContactAttribute.CustomAttribute.CustomEnumAttribute
  ) : EditCustomerState()

  /**
   * Holds the groups attribute before any group list exists; EditingGroups keeps that attribute
   * and adds allGroups.
   */
  @Parcelize data class LoadingGroups(
    override val data: Map<String, ContactAttribute>,
    val attribute: ContactAttribute.GroupsAttribute
  ) : EditCustomerState()

  @Parcelize data class EditingGroups(
    override val data: Map<String, ContactAttribute>,
    val attribute: ContactAttribute.GroupsAttribute,
    val allGroups: List<Group>
  ) : EditCustomerState()
}
