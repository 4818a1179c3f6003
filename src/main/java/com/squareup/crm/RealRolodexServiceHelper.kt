/*
 * Wraps the remote Rolodex customer service for contacts, groups, notes, cards on file, merge
 * proposals, attachments and the profile attribute schema. Each method builds a request proto from
 * its arguments and settings, calls RolodexService, and converts the reply with successOrFailure.
 * Methods that change contacts or groups push Unit into one of two relays after a HandleSuccess
 * result, and observers receive those events one millisecond later on the main scheduler. The two
 * merge-job methods start a server job, then poll its status every MERGE_POLL_SECONDS on the RPC
 * scheduler until the status reports completion. The class is annotated
 * @SingleIn(LoggedInScope::class), so one instance and one pair of relays serve that scope.
 */
package com.squareup.crm

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.permissions.EmployeeManagement
import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.Employee
import com.squareup.protos.client.bills.CardData
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.instruments.LinkedInstrument
import com.squareup.protos.client.instruments.ValidationInformation
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentRequest
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentResponse
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping
import com.squareup.protos.client.rolodex.AddContactsToGroupsRequest
import com.squareup.protos.client.rolodex.AddContactsToGroupsResponse
import com.squareup.protos.client.rolodex.Attachment
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.ContactOptions
import com.squareup.protos.client.rolodex.ContactSet
import com.squareup.protos.client.rolodex.DeleteAttachmentsRequest
import com.squareup.protos.client.rolodex.DeleteAttachmentsResponse
import com.squareup.protos.client.rolodex.DeleteContactRequest
import com.squareup.protos.client.rolodex.DeleteContactResponse
import com.squareup.protos.client.rolodex.DeleteContactsRequest
import com.squareup.protos.client.rolodex.DeleteContactsResponse
import com.squareup.protos.client.rolodex.DeleteGroupRequest
import com.squareup.protos.client.rolodex.DeleteGroupResponse
import com.squareup.protos.client.rolodex.DeleteNoteRequest
import com.squareup.protos.client.rolodex.DeleteNoteResponse
import com.squareup.protos.client.rolodex.DismissMergeProposalRequest
import com.squareup.protos.client.rolodex.DismissMergeProposalResponse
import com.squareup.protos.client.rolodex.DuplicateContactTokenSet
import com.squareup.protos.client.rolodex.Filter
import com.squareup.protos.client.rolodex.GetContactRequest
import com.squareup.protos.client.rolodex.GetContactResponse
import com.squareup.protos.client.rolodex.GetMerchantRequest
import com.squareup.protos.client.rolodex.GetMerchantResponse
import com.squareup.protos.client.rolodex.GetMergeAllStatusRequest
import com.squareup.protos.client.rolodex.GetMergeAllStatusResponse
import com.squareup.protos.client.rolodex.GetMergeProposalStatusRequest
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupOptions
import com.squareup.protos.client.rolodex.GroupV2
import com.squareup.protos.client.rolodex.ListContactsRequest
import com.squareup.protos.client.rolodex.ListContactsResponse
import com.squareup.protos.client.rolodex.ListContactsSortType
import com.squareup.protos.client.rolodex.ListEventsForContactRequest
import com.squareup.protos.client.rolodex.ListEventsForContactResponse
import com.squareup.protos.client.rolodex.ListFilterTemplatesRequest
import com.squareup.protos.client.rolodex.ListFilterTemplatesResponse
import com.squareup.protos.client.rolodex.ListGroupsRequest
import com.squareup.protos.client.rolodex.ListGroupsResponse
import com.squareup.protos.client.rolodex.ListManualMergeProposalRequest
import com.squareup.protos.client.rolodex.ListManualMergeProposalResponse
import com.squareup.protos.client.rolodex.ListMergeProposalRequest
import com.squareup.protos.client.rolodex.ListMergeProposalResponse
import com.squareup.protos.client.rolodex.ListOption
import com.squareup.protos.client.rolodex.ManualMergeContactsRequest
import com.squareup.protos.client.rolodex.ManualMergeContactsResponse
import com.squareup.protos.client.rolodex.MerchantOptions
import com.squareup.protos.client.rolodex.MergeProposal
import com.squareup.protos.client.rolodex.Note
import com.squareup.protos.client.rolodex.QueryContext
import com.squareup.protos.client.rolodex.Reminder
import com.squareup.protos.client.rolodex.ShouldShowEmailCollectionRequest
import com.squareup.protos.client.rolodex.ShouldShowEmailCollectionResponse
import com.squareup.protos.client.rolodex.TriggerMergeAllRequest
import com.squareup.protos.client.rolodex.TriggerMergeProposalRequest
import com.squareup.protos.client.rolodex.UnlinkInstrumentOnFileRequest
import com.squareup.protos.client.rolodex.UnlinkInstrumentOnFileResponse
import com.squareup.protos.client.rolodex.UpdateAttachmentRequest
import com.squareup.protos.client.rolodex.UpdateAttachmentResponse
import com.squareup.protos.client.rolodex.UpdateAttributeSchemaRequest
import com.squareup.protos.client.rolodex.UpdateAttributeSchemaResponse
import com.squareup.protos.client.rolodex.UpsertContactForEmailCollectionRequest
import com.squareup.protos.client.rolodex.UpsertContactForEmailCollectionResponse
import com.squareup.protos.client.rolodex.UpsertContactRequest
import com.squareup.protos.client.rolodex.UpsertContactResponse
import com.squareup.protos.client.rolodex.UpsertGroupRequest
import com.squareup.protos.client.rolodex.UpsertGroupResponse
import com.squareup.protos.client.rolodex.UpsertGroupV2Request
import com.squareup.protos.client.rolodex.UpsertGroupV2Response
import com.squareup.protos.client.rolodex.UpsertNoteRequest
import com.squareup.protos.client.rolodex.UpsertNoteResponse
import com.squareup.receiving.StandardReceiver.Companion.filterSuccess
import com.squareup.receiving.StandardReceiver.Companion.rejectIfNot
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.sdk.reader.api.R.string
import com.squareup.server.crm.RolodexService
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.CRM_REORDER_DEFAULT_PROFILE_FIELDS
import com.squareup.thread.Main
import com.squareup.thread.Rpc
import com.squareup.util.Res
import com.squareup.util.Unique
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Inject
import shadow.com.squareup.Card
import shadow.okhttp3.MediaType
import shadow.okhttp3.MediaType.Companion.toMediaType
import shadow.okhttp3.MultipartBody
import shadow.okhttp3.RequestBody
import shadow.okhttp3.RequestBody.Companion.toRequestBody
import shadow.okhttp3.ResponseBody

/**
 * The main scheduler is only used to deliver relay events, and the RPC scheduler is only used to
 * time merge-job polling. AccountStatusSettings supplies the merchant token for getContact and
 * unlinkInstrumentOnFile, employeeManagement and res supply creator details for notes and cards,
 * features gates default attribute definitions, and unique supplies attribute schema versions.
 */
@SingleIn(LoggedInScope::class)
class RealRolodexServiceHelper @Inject constructor(
  private val rolodexService: RolodexService,
  private val settings: AccountStatusSettings,
  @Main private val mainScheduler: Scheduler,
  @Rpc private val rpcScheduler: Scheduler,
  private val employeeManagement: EmployeeManagement,
  private val res: Res,
  private val features: Features,
  private val unique: Unique
) : RolodexServiceHelper {
  /**
   * Fed on success by deleteContact, addContactsToGroup, deleteContacts, upsertContact,
   * upsertSmartGroup and manualMergeContacts. runMergeAllJob also feeds it when its Single
   * terminates, on success or error. A PublishRelay never terminates, and a subscriber only sees
   * events accepted after it subscribes.
   */
  private val onContactsAddedOrRemoved = PublishRelay.create<Unit>()
  /**
   * Fed on success by deleteGroup, upsertManualGroup and upsertSmartGroup.
   */
  private val onGroupsAddedOrRemoved = PublishRelay.create<Unit>()

  /**
   * Emits an event when contact(s) have been added or removed, delayed by one millisecond on the
   * main scheduler.
   */
  override fun onContactsAddedOrRemoved(): Observable<Unit> =
    onContactsAddedOrRemoved.delay(1L, MILLISECONDS, mainScheduler)

  /**
   * Emits an event when a group made up of contacts has been added or removed, delayed by one
   * millisecond on the main scheduler.
   */
  override fun onGroupsAddedOrRemoved(): Observable<Unit> =
    onGroupsAddedOrRemoved.delay(1L, MILLISECONDS, mainScheduler)

  /**
   * Only contact_token is copied into the request, so the other fields of the passed Contact have
   * no effect.
   */
  override fun deleteContact(contact: Contact): Single<SuccessOrFailure<DeleteContactResponse>> {
    val request = DeleteContactRequest.Builder()
        .contact_token(contact.contact_token)
        .build()

    return rolodexService.deleteContact(request)
        .successOrFailure()
        .doOnSuccess { notifyContactsAddedOrRemoved(it) }
  }

  /**
   * The single group token is wrapped in a one-element list. A success fires the contacts relay,
   * not the groups relay.
   */
  override fun addContactsToGroup(
    contactSet: ContactSet,
    groupToken: String
  ): Single<SuccessOrFailure<AddContactsToGroupsResponse>> {
    val request = AddContactsToGroupsRequest.Builder()
        .group_tokens(listOf(groupToken))
        .contact_set(contactSet)
        .build()

    return rolodexService.addContactsToGroups(request)
        .successOrFailure()
        .doOnSuccess { notifyContactsAddedOrRemoved(it) }
  }

  /**
   * The whole ContactSet is sent as given, and a success fires the contacts relay once for the
   * batch.
   */
  override fun deleteContacts(contactSet: ContactSet): Single<SuccessOrFailure<DeleteContactsResponse>> {
    val request = DeleteContactsRequest.Builder()
        .contact_set(contactSet)
        .build()

    return rolodexService.deleteContacts(request)
        .successOrFailure()
        .doOnSuccess { notifyContactsAddedOrRemoved(it) }
  }

  /**
   * Only group_token is sent, and a success fires the groups relay.
   */
  override fun deleteGroup(group: Group): Single<SuccessOrFailure<DeleteGroupResponse>> {
    val request = DeleteGroupRequest.Builder()
        .group_token(group.group_token)
        .build()

    return rolodexService.deleteGroup(request)
        .successOrFailure()
        .doOnSuccess { notifyGroupsAddedOrRemoved(it) }
  }

  /**
   * Each call gets a new random request token, so calling again for the same note sends a distinct
   * request. No relay is fired on success.
   */
  override fun deleteNote(note: Note): Single<SuccessOrFailure<DeleteNoteResponse>> {
    val request =
        DeleteNoteRequest.Builder()
            .request_token(UUID.randomUUID().toString())
            .note(note)
            .build()
    return rolodexService.deleteNote(request).successOrFailure()
  }

  /**
   * Delegates with attachments excluded, and with every other option the two-argument form always
   * sets.
   */
  override fun getContact(contactToken: String): Single<SuccessOrFailure<GetContactResponse>> =
    getContact(contactToken, includeAttachments = false)

  override fun getContact(
    contactToken: String,
    includeAttachments: Boolean
  ): Single<SuccessOrFailure<GetContactResponse>> {
    // Every contact option is requested except attachments, which the caller decides. The merchant
    // token comes from the logged-in user settings.
    val request =
        GetContactRequest.Builder()
            .contact_token(contactToken)
            .merchant_token(settings.userSettings.getToken())
            .contact_options(
                ContactOptions.Builder()
                    .include_instruments_on_file(true)
                    .include_groups(true)
                    .include_notes(true)
                    .include_attributes(true)
                    .include_email_subscriptions(true)
                    .include_attachments(includeAttachments)
                    .include_loyalty_app_data(true)
                    .include_frequent_items(true)
                    .build()
            )
            .build()

    // The response is passed through rejectIfNot with the condition that contact is not null, so
    // callers get the reply after that check rather than the raw reply.
    return rolodexService.getContact(request)
        .successOrFailure()
        .map { response ->
          response.rejectIfNot { it.contact != null }
        }
  }

  /**
   * Default attribute definitions are requested only while the CRM_REORDER_DEFAULT_PROFILE_FIELDS
   * feature is enabled. Counts are requested only when the caller asks for them.
   */
  override fun getMerchant(includeCounts: Boolean): Single<SuccessOrFailure<GetMerchantResponse>> {
    val request =
        GetMerchantRequest.Builder()
            .merchant_options(
                MerchantOptions.Builder()
                    .include_counts(includeCounts)
                    .include_default_attribute_definitions(features.isEnabled(CRM_REORDER_DEFAULT_PROFILE_FIELDS))
                    .build()
            )
            .build()
    return rolodexService.getMerchant(request).successOrFailure()
  }

  override fun listContacts(
    groupToken: String?,
    searchTerm: String?,
    filterList: List<Filter>?,
    sortType: ListContactsSortType?,
    pagingKey: String?,
    pageSize: Int?
  ): Single<SuccessOrFailure<ListContactsResponse>> {
    // A null or blank groupToken becomes an empty group list, so "  " yields [] and "abc" yields
    // ["abc"]. A null filterList becomes an empty list. The other nullable arguments go into the
    // query unchanged, and automatic is always true. Buyer summary and loyalty data are requested
    // for each listed contact.
    val request = ListContactsRequest.Builder()
        .context(QueryContext.Builder()
            .group_token(
                listOfNotNull(if (groupToken.isNullOrBlank()) null else groupToken)
            )
            .automatic(true)
            .query(searchTerm)
            .filters(filterList ?: emptyList())
            .sort_type(sortType)
            .paging_key(pagingKey)
            .limit(pageSize)
            .build()
        )
        .contact_options(ContactOptions.Builder()
            .include_buyer_summary(true)
            .include_loyalty_app_data(true)
            .build()
        ).build()

    return rolodexService.listContacts(request)
        .successOrFailure()
  }

  /**
   * Group counts are requested only when includeCounts is true, and nothing else is set.
   */
  override fun listGroups(includeCounts: Boolean): Single<SuccessOrFailure<ListGroupsResponse>> {
    val request = ListGroupsRequest.Builder()
        .group_options(GroupOptions.Builder().include_counts(includeCounts).build())
        .build()

    return rolodexService.listGroups(request)
        .successOrFailure()
  }

  /**
   * The caller's UUID becomes the request token, so sending the same UUID again reuses the same
   * token. Groups and attributes are requested back, and a success fires the contacts relay.
   */
  override fun upsertContact(
    contact: Contact,
    requestUuid: UUID
  ): Single<SuccessOrFailure<UpsertContactResponse>> {
    val request =
        UpsertContactRequest.Builder()
            .request_token(requestUuid.toString())
            .contact(contact)
            .contact_options(
                ContactOptions.Builder().include_groups(true).include_attributes(true).build()
            )
            .build()
    return rolodexService.upsertContact(request)
        .successOrFailure()
        .doOnSuccess { notifyContactsAddedOrRemoved(it) }
  }

  /**
   * The caller's UUID is the request token, as in upsertContact.
   */
  override fun upsertManualGroup(
    group: Group,
    requestUuid: UUID
  ): Single<SuccessOrFailure<UpsertGroupResponse>> {
    val request = UpsertGroupRequest.Builder()
        .group(group)
        .request_token(requestUuid.toString())
        .build()

    // The null-group check runs before doOnSuccess, so the notify helper sees the result after
    // rejectIfNot. The groups relay fires only if that result is HandleSuccess.
    return rolodexService.upsertGroup(request)
        .successOrFailure()
        .map { it.rejectIfNot { response -> response.group != null } }
        .doOnSuccess { notifyGroupsAddedOrRemoved(it) }
  }

  /**
   * No request token is sent. A success fires the groups relay and then the contacts relay.
   */
  override fun upsertSmartGroup(group: GroupV2): Single<SuccessOrFailure<UpsertGroupV2Response>> {
    val request = UpsertGroupV2Request.Builder().group(group).build()

    return rolodexService.upsertGroupV2(request)
        .successOrFailure()
        .map { it.rejectIfNot { response -> response.group != null } }
        .doOnSuccess { notifyGroupsAddedOrRemoved(it) }
        .doOnSuccess { notifyContactsAddedOrRemoved(it) }
  }

  /**
   * requestUuid is used as both the request token and the new note's token, so one UUID identifies
   * both the request and the note. Creator details carry getCurrentEmployee(), which is null when
   * no employee token is set.
   */
  @Deprecated("Use custom attributes instead")
  override fun createNote(
    contactToken: String,
    body: String,
    reminder: Reminder?,
    requestUuid: UUID
  ): Single<SuccessOrFailure<UpsertNoteResponse>> {
    val request =
        UpsertNoteRequest.Builder()
            .request_token(requestUuid.toString())
            .contact_token(contactToken)
            .note(Note.Builder()
                .body(body)
                .note_token(requestUuid.toString())
                .contact_token(contactToken)
                .creator_details(
                  CreatorDetails.Builder().employee(getCurrentEmployee()).build())
                .reminder(reminder)
                .build()
            )
            .build()
    // The reply goes through rejectIfNot on a non-null note, and no relay fires.
    return rolodexService.upsertNote(request)
        .successOrFailure()
        .map { it.rejectIfNot { resp -> resp.note != null } }
  }

  /**
   * The existing note is copied with only its body replaced, and its own contact_token addresses
   * the request. A fresh random request token is made on each call.
   */
  @Deprecated("Use custom attributes instead")
  override fun updateNote(note: Note, body: String): Single<SuccessOrFailure<UpsertNoteResponse>> {
    val request =
        UpsertNoteRequest.Builder()
            .request_token(UUID.randomUUID().toString())
            .contact_token(note.contact_token)
            .note(note.newBuilder().body(body).build())
            .build()
    return rolodexService.upsertNote(request)
        .successOrFailure()
        .map { it.rejectIfNot { resp -> resp.note != null } }
  }

  /**
   * Limit and paging key are both nullable and are forwarded inside a ListOption.
   */
  override fun listEventsForContact(
    contactToken: String,
    limit: Int?,
    pagingKey: String?
  ): Single<SuccessOrFailure<ListEventsForContactResponse>> {
    val request =
        ListEventsForContactRequest.Builder()
            .contact_token(contactToken)
            .list_option(
                ListOption.Builder()
                    .paging_key(pagingKey)
                    .limit(limit)
                    .build()
            )
            .build()
    return rolodexService.listEventsForContact(request)
        .successOrFailure()
  }

  /**
   * The CVV and expiry month and year come from card, while the instrument itself is built from
   * cardData, which may be null. Creator details carry the current employee, or null when there is
   * none.
   */
  override fun verifyAndLinkCard(
    contactToken: String,
    cardholderName: String?,
    card: Card,
    cardData: CardData?,
    entryMethod: CardTender.Card.EntryMethod?,
    postalCode: String?,
    uniqueKey: String?
  ): Single<SuccessOrFailure<VerifyAndLinkInstrumentResponse>> {
    val request =
        VerifyAndLinkInstrumentRequest.Builder()
            .contact_token(contactToken)
            .cardholder_name(cardholderName)
            .entry_method(entryMethod)
            .creator_details(CreatorDetails.Builder().employee(getCurrentEmployee()).build())
            .linked_instrument(LinkedInstrument.Builder().card_data(cardData).build())
            .validation_information(
                ValidationInformation.Builder()
                    .postal_code(postalCode)
                    .cvv(card.verification)
                    .expiration_date(
                        CardData.KeyedCard.Expiry.Builder()
                            .month(card.expirationMonth)
                            .year(card.expirationYear)
                            .build()
                    )
                    .build()
            )
            .unique_key(uniqueKey)
            .build()
    return rolodexService.verifyAndLinkInstrument(request).successOrFailure()
  }

  /**
   * The logged-in merchant token is sent as client_token beside the contact and instrument tokens.
   */
  override fun unlinkInstrumentOnFile(
    contactToken: String,
    instrumentToken: String
  ): Single<SuccessOrFailure<UnlinkInstrumentOnFileResponse>> {
    val request =
        UnlinkInstrumentOnFileRequest.Builder()
            .contact_token(contactToken)
            .instrument_token(instrumentToken)
            .client_token(settings.userSettings.getToken())
            .build()
    return rolodexService.unlinkInstrumentOnFile(request).successOrFailure()
  }

  /**
   * Limit and paging key are forwarded as given, and the reply's paging key may then be cleared by
   * the mapping below.
   */
  override fun listMergeProposals(limit: Int?, pagingKey: String?): Single<SuccessOrFailure<ListMergeProposalResponse>> {
    val request =
        ListMergeProposalRequest.Builder()
            .limit(limit)
            .paging_key(pagingKey)
            .build()
    return rolodexService.listMergeProposals(request)
        .successOrFailure()
        // If fewer results are returned than requested, treat that as the end of the list.
        .map { received ->
          received.map { response ->
            if (response.merge_proposals.size < (limit ?: 0) && response.paging_key != null) {
              response.newBuilder().paging_key(null).build()
            } else {
              response
            }
          }
        }
  }

  /**
   * Only the tokens of the proposal's duplicate contacts are sent. A null duplicate_contacts list
   * is sent as an empty token list.
   */
  override fun dismissMergeProposal(
    mergeProposal: MergeProposal,
    dismissed: Boolean
  ): Single<SuccessOrFailure<DismissMergeProposalResponse>> {
    val request =
        DismissMergeProposalRequest.Builder()
            .duplicate_contact_token_set(
                DuplicateContactTokenSet.Builder()
                    .duplicate_contact_tokens(
                        (mergeProposal.duplicate_contacts ?: emptyList()).map { it.contact_token })
                    .build())
            .dismissed(dismissed)
            .build()
    return rolodexService.dismissMergeProposal(request).successOrFailure()
  }

  /**
   * Triggers the job and, for a trigger reply that passes filterSuccess, polls its status by
   * job_id. switchMapSingle ties the poll to the trigger reply, and ignoreElements turns the
   * finished poll into completion. If nothing passes filterSuccess, no poll runs and the
   * Completable simply completes. No relay is fired.
   */
  override fun runMergeProposalJob(): Completable {
    val request = TriggerMergeProposalRequest.Builder().build()

    return rolodexService.triggerMergeProposal(request)
        .successOrFailure()
        .toObservable()
        .filterSuccess()
        .switchMapSingle { triggerResponse ->
          val statusRequest = GetMergeProposalStatusRequest.Builder().job_id(triggerResponse.job_id).build()
          // delaySubscription waits MERGE_POLL_SECONDS before each status call, and repeatWhen
          // resubscribes after each one. This gives one request per second. A result with no
          // okayResponse, or with complete not true, is skipped, and firstOrError takes the first
          // completed status.
          rolodexService.getMergeProposalStatus(statusRequest)
              .successOrFailure()
              .delaySubscription(MERGE_POLL_SECONDS, SECONDS, rpcScheduler)
              .repeatWhen { completed -> completed }
              .skipWhile { !(it.okayResponse?.complete == true) }
              .firstOrError()
        }
        .ignoreElements()
  }

  /**
   * Polls the same way as runMergeProposalJob, but returns the final status. Because of the outer
   * firstOrError, if no trigger reply passes filterSuccess, the Single fails with
   * NoSuchElementException instead of completing.
   */
  override fun runMergeAllJob(): Single<SuccessOrFailure<GetMergeAllStatusResponse>> {
    val request = TriggerMergeAllRequest.Builder().build()

    return rolodexService.triggerMergeAll(request)
        .successOrFailure()
        .toObservable()
        .filterSuccess()
        .switchMapSingle { triggerResponse ->
          val statusRequest = GetMergeAllStatusRequest.Builder().job_id(triggerResponse.job_id).build()
          rolodexService.getMergeAllStatus(statusRequest)
              .successOrFailure()
              .delaySubscription(MERGE_POLL_SECONDS, SECONDS, rpcScheduler)
              .repeatWhen { completed -> completed }
              .skipWhile { !(it.okayResponse?.complete == true) }
              .firstOrError()
        }
        .firstOrError()
        .doOnTerminate {
          // The relay is fed directly rather than through notifyContactsAddedOrRemoved, so it
          // fires on error as well as on success.
          onContactsAddedOrRemoved.accept(Unit)
        }
  }

  /**
   * Sends only the ContactSet, and no relay fires.
   */
  override fun getManualMergeProposal(contactSet: ContactSet)
      : Single<SuccessOrFailure<ListManualMergeProposalResponse>> {
    val request = ListManualMergeProposalRequest.Builder().contact_set(contactSet).build()

    return rolodexService.getManualMergeProposal(request).successOrFailure()
  }

  /**
   * Delegates with no loyalty account mapping.
   */
  override fun manualMergeContacts(
    contactSet: ContactSet,
    requestUuid: UUID
  ): Single<SuccessOrFailure<ManualMergeContactsResponse>> =
      manualMergeContacts(contactSet, requestUuid, loyaltyAccountMapping = null)

  /**
   * The caller's UUID is the request token, and the loyalty mapping may be null. A success fires
   * the contacts relay.
   */
  override fun manualMergeContacts(
    contactSet: ContactSet,
    requestUuid: UUID,
    loyaltyAccountMapping: LoyaltyAccountMapping?
  ): Single<SuccessOrFailure<ManualMergeContactsResponse>> {
    val request = ManualMergeContactsRequest.Builder()
        .contact_set(contactSet)
        .request_token(requestUuid.toString())
        .loyaltyAccountMapping(loyaltyAccountMapping)
        .build()
    return rolodexService.manualMergeContacts(request)
        .successOrFailure()
        .doOnSuccess { notifyContactsAddedOrRemoved(it) }
  }

  override fun listFilterTemplates(): Single<SuccessOrFailure<ListFilterTemplatesResponse>> {
    // The request has no fields set.
    val request = ListFilterTemplatesRequest.Builder().build()
    return rolodexService.listFilterTemplates(request).successOrFailure()
  }

  /**
   * The payment token is sent as tender_server_id, and both it and the contact may be null. The
   * contacts relay is not fired here.
   */
  override fun upsertContactForEmailCollection(
    requestToken: UUID,
    paymentToken: String?,
    contact: Contact?
  ): Single<SuccessOrFailure<UpsertContactForEmailCollectionResponse>> {
    val request = UpsertContactForEmailCollectionRequest.Builder()
        .request_token(requestToken.toString())
        .tender_server_id(paymentToken)
        .contact(contact)
        .build()
    return rolodexService.upsertContactForEmailCollection(request).successOrFailure()
  }

  override fun shouldShowEmailCollection(
    paymentToken: String?
  ): Single<SuccessOrFailure<ShouldShowEmailCollectionResponse>> {
    // The payment token, which may be null, is sent as tender_server_id and is the only field set.
    val request = ShouldShowEmailCollectionRequest.Builder()
        .tender_server_id(paymentToken)
        .build()
    return rolodexService.shouldShowEmailCollection(request).successOrFailure()
  }

  override fun updateAttachment(
    attachmentToken: String,
    fileName: String,
    contactToken: String
  ): Single<SuccessOrFailure<UpdateAttachmentResponse>> {
    // Token, file name and contact token are the only fields set on the attachment sent for
    // update.
    val attachment = Attachment.Builder()
        .attachment_token(attachmentToken)
        .file_name(fileName)
        .contact_token(contactToken)
        .build()

    val request = UpdateAttachmentRequest.Builder()
        .attachment(attachment)
        .build()
    return rolodexService.updateAttachment(request).successOrFailure()
  }

  override fun deleteAttachment(attachmentToken: String)
      : Single<SuccessOrFailure<DeleteAttachmentsResponse>> {
    // Wraps the one token in a list for a batch delete request.
    val request = DeleteAttachmentsRequest.Builder()
      .attachment_tokens(listOf(attachmentToken))
      .build()
    return rolodexService.deleteAttachment(request).successOrFailure()
  }

  override fun downloadAttachment(
    attachmentToken: String,
    isPreview: Boolean
  ): Single<SuccessOrFailure<ResponseBody>> {
    // Passes the token and preview flag straight to the service. The raw ResponseBody is returned
    // on success.
    return rolodexService.downloadAttachment(attachmentToken, isPreview).successOrFailure()
  }

  override fun uploadAttachment(
    contactToken: String,
    fileName: String,
    requestBody: RequestBody
  ): Single<SuccessOrFailure<ResponseBody>> {
    // The file goes in a multipart part named "upload" under the given file name.
    val uploadNamePart = MultipartBody.Part.createFormData("upload", fileName, requestBody)
    val contactTokenRequestBody = contactToken.toRequestBody(TEXT_PLAIN)
    // Each upload gets a new random request token. The contact token, this token and the literal
    // "TRUE" are all sent as text/plain bodies.
    val requestTokenRequestBody =
        UUID.randomUUID().toString().toRequestBody(TEXT_PLAIN)
    return rolodexService.uploadAttachment(
        contactTokenRequestBody, requestTokenRequestBody, "TRUE".toRequestBody(TEXT_PLAIN),
        uploadNamePart).successOrFailure()
  }

  /**
   * Returns null when the current employee token is null or blank. Otherwise it builds an Employee
   * from the current employee info, with a display name from formatEmployeeName.
   */
  override fun getCurrentEmployee(): Employee? {
    if (employeeManagement.currentEmployeeToken.isNullOrBlank()) {
      return null
    }
    return employeeManagement.currentEmployeeInfo.let {
      Employee.Builder()
          .employee_token(it.employeeToken)
          .first_name(it.firstName)
          .last_name(it.lastName)
          .read_only_full_name(formatEmployeeName(it.firstName, it.lastName))
          .build()
    }
  }

  /**
   * Appends the new definition and key to the end of the existing lists and resends the whole
   * schema. For example, keys [a, b] plus c are sent as [a, b, c].
   */
  override fun createNewProfileAttribute(
    existingAttributeDefinitions: List<AttributeDefinition>,
    existingAttributeKeysInOrder: List<String>,
    newAttributeDefinition: AttributeDefinition,
    newAttributeKey: String
  ): Single<SuccessOrFailure<UpdateAttributeSchemaResponse>> {
    return upsertAttributeSchema(
        existingAttributeDefinitions + newAttributeDefinition,
        existingAttributeKeysInOrder + newAttributeKey
    )
  }

  /**
   * A new schema_version is generated by unique.generate() on every call, even when the
   * definitions are unchanged.
   */
  override fun upsertAttributeSchema(
    attributeDefinitions: List<AttributeDefinition>,
    attributeKeysInOrder: List<String>
  ): Single<SuccessOrFailure<UpdateAttributeSchemaResponse>> {
    val request =
        UpdateAttributeSchemaRequest.Builder()
            .attribute_definitions(attributeDefinitions)
            .attribute_keys_in_order(attributeKeysInOrder)
            .schema_version(unique.generate())
            .build()
    return rolodexService.updateAttributeSchema(request).successOrFailure()
  }

  /**
   * Example cases: "Ann" and "Lee" use the crm_employee_full_name phrase, "Ann" with a blank last
   * name gives "Ann", null with "Lee" gives "Lee", and two blanks give the unknown-employee
   * string.
   */
  private fun formatEmployeeName(firstName: String?, lastName: String?): String {
    val hasFirstName = !firstName.isNullOrBlank()
    val hasLastName = !lastName.isNullOrBlank()
    return if (hasFirstName && hasLastName) {
      res.phrase(string.crm_employee_full_name)
          .put("first_name", firstName)
          .put("last_name", lastName)
          .format().toString()
    } else if (hasFirstName) {
      // The !! holds because hasFirstName is true only when firstName is not null.
      firstName!!
    } else if (hasLastName) {
      lastName!!
    } else {
      res.getString(string.employee_short_name_unknown)
    }
  }

  /**
   * Only a HandleSuccess result fires the relay, and every other result is ignored.
   */
  private fun notifyContactsAddedOrRemoved(successOrFailure: SuccessOrFailure<*>) {
    if (successOrFailure is SuccessOrFailure.HandleSuccess<*>) {
      onContactsAddedOrRemoved.accept(Unit)
    }
  }

  /**
   * Same rule as the contacts helper, applied to the groups relay.
   */
  private fun notifyGroupsAddedOrRemoved(successOrFailure: SuccessOrFailure<*>) {
    if (successOrFailure is SuccessOrFailure.HandleSuccess<*>) {
      onGroupsAddedOrRemoved.accept(Unit)
    }
  }

  companion object {
    // Delay before each check of whether a merge job has completed.
    const val MERGE_POLL_SECONDS = 1L
    /**
     * Media type for the plain-text form fields in uploadAttachment.
     */
    private val TEXT_PLAIN: MediaType = "text/plain".toMediaType()
  }
}
