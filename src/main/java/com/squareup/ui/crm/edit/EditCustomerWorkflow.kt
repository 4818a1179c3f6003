/*
 * Runs the edit-customer screen as a state machine over a map of contact attributes keyed by
 * attribute key. Each attribute renders as an editable row in schema order, and every edit writes
 * the changed attribute back into that map. Tapping an enum row or a groups row switches to a
 * child editor; groups are first loaded by a worker. The child's result replaces the attribute and
 * returns to the list. On save, the map's values are merged into the original contact and emitted
 * as output, and the save button is gated by the props' validation type.
 */
package com.squareup.ui.crm.edit

import android.os.Parcel
import com.squareup.CountryCode
import com.squareup.CountryCode.JP
import com.squareup.container.toSnapshot
import com.squareup.crm.RolodexGroupLoader
import com.squareup.crm.groups.choose.ChooseGroupsProps
import com.squareup.crm.groups.choose.ChooseGroupsWorkflow
import com.squareup.crm.model.ContactAttribute
import com.squareup.crm.model.ContactAttribute.CompanyAttribute
import com.squareup.crm.model.ContactAttribute.CustomAttribute
import com.squareup.crm.model.ContactAttribute.CustomAttribute.CustomEnumAttribute
import com.squareup.crm.model.ContactAttribute.CustomAttribute.CustomNumberAttribute
import com.squareup.crm.model.ContactAttribute.EmailAttribute
import com.squareup.crm.model.ContactAttribute.GroupsAttribute
import com.squareup.crm.model.ContactAttribute.NameAttribute
import com.squareup.crm.model.ContactAttribute.ReferenceAttribute
import com.squareup.crm.util.getOrderedAttributes
import com.squareup.crm.util.withContactAttributes
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupType
import com.squareup.sdk.reader.api.R.string.crm_edit_customer_company
import com.squareup.sdk.reader.api.R.string.crm_edit_customer_email_address
import com.squareup.sdk.reader.api.R.string.crm_edit_customer_first_name
import com.squareup.sdk.reader.api.R.string.crm_edit_customer_groups
import com.squareup.sdk.reader.api.R.string.crm_edit_customer_last_name
import com.squareup.sdk.reader.api.R.string.crm_edit_customer_reference_id
import com.squareup.text.Emails
import com.squareup.ui.crm.edit.EditCustomerOutput.EditCustomerSaved
import com.squareup.ui.crm.edit.EditCustomerRow.BooleanRow
import com.squareup.ui.crm.edit.EditCustomerRow.EmailRow
import com.squareup.ui.crm.edit.EditCustomerRow.EnumRow
import com.squareup.ui.crm.edit.EditCustomerRow.GroupsRow
import com.squareup.ui.crm.edit.EditCustomerRow.NameRow
import com.squareup.ui.crm.edit.EditCustomerRow.NumberRow
import com.squareup.ui.crm.edit.EditCustomerRow.TextRow
import com.squareup.ui.crm.edit.EditCustomerState.EditingEnum
import com.squareup.ui.crm.edit.EditCustomerState.EditingGroups
import com.squareup.ui.crm.edit.EditCustomerState.LoadingGroups
import com.squareup.ui.crm.edit.EditCustomerState.ShowingList
import com.squareup.ui.crm.edit.enums.EditCustomerEnumProps
import com.squareup.ui.crm.edit.enums.EditCustomerEnumWorkflow
import com.squareup.updatecustomerapi.UpdateCustomerFlow.ContactValidationType.REQUIRE_AT_LEAST_ONE_FIELD
import com.squareup.updatecustomerapi.UpdateCustomerFlow.ContactValidationType.REQUIRE_FIRST_LAST_EMAIL
import com.squareup.util.Res
import io.reactivex.BackpressureStrategy
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.text.renderEditText

/**
 * The country code is read through a provider on every render of a name row, not fixed at
 * construction.
 */
class EditCustomerWorkflow @Inject constructor(
  private val editCustomerEnumWorkflow: EditCustomerEnumWorkflow,
  private val chooseGroupsWorkflow: ChooseGroupsWorkflow,
  private val groupLoader: RolodexGroupLoader,
  private val res: Res,
  private val countryCodeProvider: Provider<CountryCode>
) : StatefulWorkflow<EditCustomerProps, EditCustomerState, EditCustomerOutput, V2Screen>() {

  /**
   * A null or zero-length snapshot falls through to a fresh ShowingList. associateBy keeps
   * insertion order, so the map's values follow getOrderedAttributes; if two attributes share a
   * key, the later one wins.
   */
  override fun initialState(props: EditCustomerProps, snapshot: Snapshot?) =
    snapshot?.bytes?.toByteArray()?.takeIf { it.isNotEmpty() }?.let { bytes ->
      // Restore the state parcelled by snapshotState.
      val parcel = Parcel.obtain()
      // unmarshall leaves the read position at the end of the data, so the reset on the next line
      // is needed before reading.
      parcel.unmarshall(bytes, 0, bytes.size)
      parcel.setDataPosition(0)
      // The non-null assertion throws if the bytes hold no parcelable.
      val restored = parcel.readParcelable<EditCustomerState>(Snapshot::class.java.classLoader)!!
      // The parcel goes back to the pool only after the state has been read out of it.
      parcel.recycle()
      restored
    } ?: ShowingList(
      // Pre-fill map with attributes in order.
      props.contact.getOrderedAttributes(props.schema)
        .associateBy { it.key }
    )

  override fun render(
    props: EditCustomerProps,
    state: EditCustomerState,
    context: RenderContext<EditCustomerState, in EditCustomerOutput>
  ): V2Screen {
    // Built on every render, but it is only returned for ShowingList and LoadingGroups. Schema
    // keys missing from data are skipped, and so are attributes toEditRow cannot map. Attributes
    // in data whose key is not in the schema stay hidden but are still included on save, because
    // onSave uses all of state.data.values.
    val listRendering = EditorRendering(
        // Make sure rendered rows are in the order of the schema's attribute keys.
        data = props.schema.attribute_keys_in_order.mapNotNull { key ->
          state.data[key]?.toEditRow(context)
        },
        saveEnabled = isSaveEnabled(props, state),
        onSave = {
          val result = props.contact.withContactAttributes(state.data.values)
          context.actionSink.send(saveAction(result))
        }
    )
    // EditingEnum and EditingGroups replace the list with a child's screen; LoadingGroups keeps
    // the list on screen.
    return when (state) {
      is ShowingList -> listRendering
      is EditingEnum -> {
        // Any output from the child goes through updateAttributeAction, which also returns to
        // ShowingList and so closes the enum editor. A null value is shown as no selection.
        context.renderChild(
            editCustomerEnumWorkflow,
            EditCustomerEnumProps(
                title = state.selectedEnum.name,
                options = state.selectedEnum.allValues,
                selected = state.selectedEnum.value ?: listOf(),
                allowMultiple = state.selectedEnum.allowMultiple
            )
        ) { newValue ->
          updateAttributeAction(state.selectedEnum.copy(value = newValue.selected))
        }
      }
      is LoadingGroups -> {
        // The worker runs only while the state is LoadingGroups. Its first emission moves to
        // EditingGroups, after which this branch is no longer rendered and the worker is dropped.
        // BUFFER keeps emissions that arrive before the flow is collected.
        context.runningWorker(groupLoader.success().toFlowable(BackpressureStrategy.BUFFER)
            .asFlow().asWorker()) { allGroups ->
          showGroupsEditorAction(state.attribute, allGroups)
        }
        // The list stays visible, unchanged, while groups load.
        listRendering
      }
      is EditingGroups -> {
        // Current selection is passed as tokens; a null groups list becomes an empty set. The
        // child's chosen groups replace the attribute's groups wholesale.
        context.renderChild(
            chooseGroupsWorkflow,
            ChooseGroupsProps(
                groups = state.allGroups,
                selectedGroupsTokens = state.attribute.groups.orEmpty().map { it.group_token }.toSet()
            )
        ) { newValue ->
          updateAttributeAction(state.attribute.copy(groups = newValue.selectedGroups))
        }
      }
    }
  }

  /**
   * Validates the contact as it would be saved, so the result tracks every edit.
   */
  private fun isSaveEnabled(
    props: EditCustomerProps,
    state: EditCustomerState
  ): Boolean {
    val contact = props.contact.withContactAttributes(state.data.values)
    return when (props.contactValidationType) {
      // Only requires that the merged contact has a profile at all.
      REQUIRE_AT_LEAST_ONE_FIELD -> contact.profile != null
      // All three must hold. For example, first "Ann", last " ", and a valid email gives false
      // because the surname is blank.
      REQUIRE_FIRST_LAST_EMAIL -> {
        with(contact.profile) {
          this != null &&
              !given_name.isNullOrBlank() && !surname.isNullOrBlank() &&
              Emails.isValid(email_address)
        }
      }
    }
  }

  /**
   * Maps each attribute subtype to a row. Edit-text keys are prefixed by type so fields of
   * different types sharing an attribute key keep separate state. Types not listed return null and
   * are left out of the list.
   */
  private fun ContactAttribute.toEditRow(
    context: RenderContext<EditCustomerState, in EditCustomerOutput>
  ): EditCustomerRow? {
    return when (this@toEditRow) {
      is CustomAttribute.CustomBooleanAttribute -> BooleanRow(key, name, value ?: false) {
        context.actionSink.send(updateAttributeAction(copy(value = it)))
      }
      is CompanyAttribute -> TextRow(
          key = key,
          title = res.getString(crm_edit_customer_company),
          singleLine = false,
          value = context.renderEditText(
              text = companyName ?: "",
              key = "company:$key"
          ) {
            // Blank input such as "   " is stored as null rather than as whitespace.
            updateAttributeAction(copy(companyName = it.ifBlank { null }))
          }
      )
      is ReferenceAttribute -> TextRow(
          key = key,
          title = res.getString(crm_edit_customer_reference_id),
          singleLine = false,
          value = context.renderEditText(
              text = referenceId ?: "",
              key = "reference:$key"
          ) {
            updateAttributeAction(copy(referenceId = it.ifBlank { null }))
          }
      )
      is EmailAttribute -> EmailRow(
          key = key,
          title = res.getString(crm_edit_customer_email_address),
          email = context.renderEditText(
              text = email ?: "",
              key = "email:$key"
          ) {
            // Unlike the text fields, email is stored exactly as typed, including blank, and the
            // same holds for the custom email below.
            updateAttributeAction(copy(email = it))
          }
      )
      is CustomAttribute.CustomTextAttribute -> TextRow(
          key = key,
          title = name,
          singleLine = true,
          value = context.renderEditText(
              text = value ?: "",
              key = "custom_text:$key"
          ) {
            updateAttributeAction(copy(value = it.ifBlank { null }))
          }
      )
      is CustomAttribute.CustomEmailAttribute -> EmailRow(
          key = key,
          title = name,
          email = context.renderEditText(
              text = value ?: "",
              key = "custom_email:$key"
          ) {
            updateAttributeAction(copy(value = it))
          }
      )
      is NameAttribute -> {
        // Both edit-text renderings are built before choosing the order, so only label and
        // position change by country, never the bindings.
        val regularFN = res.getString(crm_edit_customer_first_name)
        val regularLN = res.getString(crm_edit_customer_last_name)
        val firstNameRendering = context.renderEditText(
            text = firstName ?: "",
            key = "first_name:$key"
        ) {
          updateAttributeAction(copy(firstName = it.ifBlank { null }))
        }
        val lastNameRendering = context.renderEditText(
            text = lastName ?: "",
            key = "last_name:$key"
        ) {
          updateAttributeAction(copy(lastName = it.ifBlank { null }))
        }
        // Japanese names put the last name first.
        if (countryCodeProvider.get() == JP) {
          NameRow(
              key,
              regularLN,
              lastNameRendering,
              regularFN,
              firstNameRendering
          )
        } else {
          NameRow(
              key,
              regularFN,
              firstNameRendering,
              regularLN,
              lastNameRendering
          )
        }
      }
      is CustomNumberAttribute -> NumberRow(
          key = key,
          title = name,
          value = context.renderEditText(
              text = value ?: "",
              key = "custom_number:$key"
          ) {
            updateAttributeAction(copy(value = it.ifBlank { null }))
          }
      )
      is CustomEnumAttribute -> {
        // Shows the current selection only; editing happens in the enum child workflow.
        EnumRow(
            key,
            title = name,
            selected = value ?: listOf()
        ) {
          // Passes this attribute as it stands at render time into EditingEnum.
          context.actionSink.send(showEnumEditorAction(this@toEditRow))
        }
      }
      is GroupsAttribute -> GroupsRow(
          key = key,
          title = res.getString(crm_edit_customer_groups),
          groups = groups.orEmpty().filter { group ->
            group.group_type == GroupType.MANUAL_GROUP
          }.map { it.display_name }.sorted()
      ) {
        // The row shows only MANUAL_GROUP display names, sorted, so ["VIP", "Alpha"] shows as
        // ["Alpha", "VIP"]. A tap moves to LoadingGroups, which starts the group loader.
        context.actionSink.send(loadGroupsAction(this@toEditRow))
      }
      else -> null
    }
  }

  /**
   * Shared by every editor's output, so any edit returns the workflow to the list.
   */
  private fun updateAttributeAction(
    attr: ContactAttribute
  ) = action {
    // Copies the current map and replaces or adds the entry under the attribute's key. Reading
    // nextState.data rather than captured state keeps edits from earlier actions.
    nextState = ShowingList(nextState.data.toMutableMap().apply { put(attr.key, attr) })
  }

  private fun showEnumEditorAction(
    customEnumAttribute: CustomEnumAttribute
  ) = action {
    // Keeps the data map unchanged so returning to the list loses no edits.
    nextState = EditingEnum(
        data = nextState.data,
        selectedEnum = customEnumAttribute
    )
  }

  private fun loadGroupsAction(
    groupsAttr: GroupsAttribute
  ) = action {
    // The attribute is carried along so the later editor knows the current selection.
    nextState = LoadingGroups(nextState.data, groupsAttr)
  }

  private fun showGroupsEditorAction(
    groupsAttr: GroupsAttribute,
    allGroups: List<Group>
  ) = action {
    // The loaded groups are held in state so the child editor can render without reloading.
    nextState = EditingGroups(nextState.data, groupsAttr, allGroups)
  }

  /**
   * Leaves state unchanged and only emits the merged contact to the parent.
   */
  private fun saveAction(contact: Contact) = action {
    setOutput(EditCustomerSaved(contact))
  }

  /**
   * Writes the state to a snapshot that initialState unparcels.
   */
  override fun snapshotState(state: EditCustomerState) = state.toSnapshot()
}
