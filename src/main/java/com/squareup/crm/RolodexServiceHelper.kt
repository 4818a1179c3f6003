/*
 * Declares the client contract for the customer directory service, covering contacts, groups,
 * notes, attachments, merge proposals, linked card instruments and the attribute schema. Nearly
 * every request returns a Single that emits a SuccessOrFailure wrapping the typed response, so
 * callers branch on the wrapper instead of handling the proto directly. Two methods,
 * onContactsAddedOrRemoved and onGroupsAddedOrRemoved, return Observables of Unit that act as
 * change signals rather than carrying data. The merge-proposal job returns a Completable, and the
 * two attachment transfers carry raw okhttp bodies instead of protos.
 */
package com.squareup.crm

import com.squareup.protos.client.Employee
import com.squareup.protos.client.bills.CardData
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentResponse
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping
import com.squareup.protos.client.rolodex.AddContactsToGroupsResponse
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.ContactSet
import com.squareup.protos.client.rolodex.DeleteAttachmentsResponse
import com.squareup.protos.client.rolodex.DeleteContactResponse
import com.squareup.protos.client.rolodex.DeleteContactsResponse
import com.squareup.protos.client.rolodex.DeleteGroupResponse
import com.squareup.protos.client.rolodex.DeleteNoteResponse
import com.squareup.protos.client.rolodex.DismissMergeProposalResponse
import com.squareup.protos.client.rolodex.Filter
import com.squareup.protos.client.rolodex.GetContactResponse
import com.squareup.protos.client.rolodex.GetMerchantResponse
import com.squareup.protos.client.rolodex.GetMergeAllStatusResponse
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupV2
import com.squareup.protos.client.rolodex.ListContactsResponse
import com.squareup.protos.client.rolodex.ListContactsSortType
import com.squareup.protos.client.rolodex.ListEventsForContactResponse
import com.squareup.protos.client.rolodex.ListFilterTemplatesResponse
import com.squareup.protos.client.rolodex.ListGroupsResponse
import com.squareup.protos.client.rolodex.ListManualMergeProposalResponse
import com.squareup.protos.client.rolodex.ListMergeProposalResponse
import com.squareup.protos.client.rolodex.ManualMergeContactsResponse
import com.squareup.protos.client.rolodex.MergeProposal
import com.squareup.protos.client.rolodex.Note
import com.squareup.protos.client.rolodex.Reminder
import com.squareup.protos.client.rolodex.ShouldShowEmailCollectionResponse
import com.squareup.protos.client.rolodex.UnlinkInstrumentOnFileResponse
import com.squareup.protos.client.rolodex.UpdateAttachmentResponse
import com.squareup.protos.client.rolodex.UpdateAttributeSchemaResponse
import com.squareup.protos.client.rolodex.UpsertContactForEmailCollectionResponse
import com.squareup.protos.client.rolodex.UpsertContactResponse
import com.squareup.protos.client.rolodex.UpsertGroupResponse
import com.squareup.protos.client.rolodex.UpsertGroupV2Response
import com.squareup.protos.client.rolodex.UpsertNoteResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.UUID

import kotlin.Unit

import shadow.com.squareup.Card
import shadow.okhttp3.RequestBody
import shadow.okhttp3.ResponseBody

interface RolodexServiceHelper {
  /**
   * The only member that returns a plain value instead of a stream, and its nullable type means
   * callers must handle an absent employee.
   */
  fun getCurrentEmployee(): Employee?
  fun getMerchant(
    includeCounts: Boolean
  ): Single<SuccessOrFailure<GetMerchantResponse>>
  fun getManualMergeProposal(
    contactSet: ContactSet
  ): Single<SuccessOrFailure<ListManualMergeProposalResponse>>
  /**
   * The one-argument overload has no includeAttachments flag, and what it sends in that place is
   * left to the implementation.
   */
  fun getContact(
    contactToken: String
  ): Single<SuccessOrFailure<GetContactResponse>>
  fun getContact(
    contactToken: String,
    includeAttachments: Boolean
  ): Single<SuccessOrFailure<GetContactResponse>>
  /**
   * Every parameter is nullable, so a call such as listContacts(null, "ann", null, null, null,
   * null) type-checks, and how each null is treated is up to the implementation.
   */
  fun listContacts(
    groupToken: String?,
    searchTerm: String?,
    filterList: List<Filter>?,
    sortType: ListContactsSortType?,
    pagingKey: String?,
    pageSize: Int?
  ): Single<SuccessOrFailure<ListContactsResponse>>
  /**
   * The caller supplies requestUuid instead of it being generated here, so the caller controls the
   * identifier sent with each upsert, for example reusing it on a retry.
   */
  fun upsertContact(
    contact: Contact,
    requestUuid: UUID
  ): Single<SuccessOrFailure<UpsertContactResponse>>
  /**
   * Emissions are Unit and carry no payload, so subscribers can only treat each one as a signal
   * and must fetch contacts separately.
   */
  fun onContactsAddedOrRemoved(): Observable<Unit>

  fun deleteContact(
    contact: Contact
  ): Single<SuccessOrFailure<DeleteContactResponse>>
  fun deleteContacts(
    contactSet: ContactSet
  ): Single<SuccessOrFailure<DeleteContactsResponse>>
  fun manualMergeContacts(
    contactSet: ContactSet,
    requestUuid: UUID
  ): Single<SuccessOrFailure<ManualMergeContactsResponse>>
  /**
   * This overload adds an optional LoyaltyAccountMapping that the two-argument form lacks.
   */
  fun manualMergeContacts(
    contactSet: ContactSet,
    requestUuid: UUID,
    loyaltyAccountMapping: LoyaltyAccountMapping?
  ): Single<SuccessOrFailure<ManualMergeContactsResponse>>
  /**
   * The proposal's dismissal state is passed as an explicit Boolean, so either true or false can
   * be sent for the given proposal.
   */
  fun dismissMergeProposal(
    mergeProposal: MergeProposal,
    dismissed: Boolean
  ): Single<SuccessOrFailure<DismissMergeProposalResponse>>
  fun listMergeProposals(
    limit: Int?,
    pagingKey: String?
  ): Single<SuccessOrFailure<ListMergeProposalResponse>>
  /**
   * This job reports a GetMergeAllStatusResponse, whereas runMergeProposalJob near the end of the
   * interface returns only a Completable with no payload.
   */
  fun runMergeAllJob(): Single<SuccessOrFailure<GetMergeAllStatusResponse>>

  /**
   * Only contactToken and card are non-null, and cardholder name, card data, entry method, postal
   * code and uniqueKey may each be null.
   */
  fun verifyAndLinkCard(
    contactToken: String,
    cardholderName: String?,
    card: Card,
    cardData: CardData?,
    entryMethod: CardTender.Card.EntryMethod?,
    postalCode: String?,
    uniqueKey: String?
  ): Single<SuccessOrFailure<VerifyAndLinkInstrumentResponse>>
  fun unlinkInstrumentOnFile(
    contactToken: String,
    instrumentToken: String
  ): Single<SuccessOrFailure<UnlinkInstrumentOnFileResponse>>

  /**
   * Both note-writing methods are marked deprecated in favour of custom attributes, but deleteNote
   * is not, so existing notes can still be removed without a warning.
   */
  @Deprecated("Use custom attributes instead")
  fun createNote(
    contactToken: String,
    body: String,
    reminder: Reminder?,
    requestUuid: UUID
  ): Single<SuccessOrFailure<UpsertNoteResponse>>
  @Deprecated("Use custom attributes instead")
  fun updateNote(
    note: Note,
    body: String
  ): Single<SuccessOrFailure<UpsertNoteResponse>>
  fun deleteNote(
    note: Note
  ): Single<SuccessOrFailure<DeleteNoteResponse>>

  fun listEventsForContact(
    contactToken: String,
    limit: Int?,
    pagingKey: String?
  ): Single<SuccessOrFailure<ListEventsForContactResponse>>

  fun listFilterTemplates(): Single<SuccessOrFailure<ListFilterTemplatesResponse>>

  /**
   * This is the group counterpart of onContactsAddedOrRemoved, and its Unit emissions say nothing
   * about which group changed.
   */
  fun onGroupsAddedOrRemoved(): Observable<Unit>
  fun listGroups(
    includeCounts: Boolean
  ): Single<SuccessOrFailure<ListGroupsResponse>>
  /**
   * Manual groups use Group with a caller-supplied requestUuid, while smart groups use GroupV2 and
   * take no request identifier.
   */
  fun upsertManualGroup(
    group: Group,
    requestUuid: UUID
  ): Single<SuccessOrFailure<UpsertGroupResponse>>
  fun upsertSmartGroup(
    group: GroupV2
  ): Single<SuccessOrFailure<UpsertGroupV2Response>>
  fun deleteGroup(
    group: Group
  ): Single<SuccessOrFailure<DeleteGroupResponse>>
  fun addContactsToGroup(
    contactSet: ContactSet,
    groupToken: String
  ): Single<SuccessOrFailure<AddContactsToGroupsResponse>>

  fun shouldShowEmailCollection(
    paymentToken: String?
  ): Single<SuccessOrFailure<ShouldShowEmailCollectionResponse>>
  fun upsertContactForEmailCollection(
    requestToken: UUID,
    paymentToken: String?,
    contact: Contact?
  ): Single<SuccessOrFailure<UpsertContactForEmailCollectionResponse>>

  /**
   * Both attachment transfers return a raw okhttp ResponseBody rather than a parsed proto, so
   * callers must read and close the body themselves.
   */
  fun downloadAttachment(
    attachmentToken: String,
    isPreview: Boolean
  ): Single<SuccessOrFailure<ResponseBody>>
  fun uploadAttachment(
    contactToken: String,
    fileName: String,
    requestBody: RequestBody
  ): Single<SuccessOrFailure<ResponseBody>>
  fun updateAttachment(
    attachmentToken: String,
    fileName: String,
    contactToken: String
  ): Single<SuccessOrFailure<UpdateAttachmentResponse>>
  fun deleteAttachment(
    attachmentToken: String
  ): Single<SuccessOrFailure<DeleteAttachmentsResponse>>

  fun runMergeProposalJob(): Completable

  fun upsertAttributeSchema(
    attributeDefinitions: List<AttributeDefinition>,
    attributeKeysInOrder: List<String>
  ): Single<SuccessOrFailure<UpdateAttributeSchemaResponse>>
  /**
   * Takes the current definitions and key order plus one new definition and key, and returns the
   * same response type as upsertAttributeSchema, so both flows share result handling.
   */
  fun createNewProfileAttribute(
    existingAttributeDefinitions: List<AttributeDefinition>,
    existingAttributeKeysInOrder: List<String>,
    newAttributeDefinition: AttributeDefinition,
    newAttributeKey: String
  ): Single<SuccessOrFailure<UpdateAttributeSchemaResponse>>
}
