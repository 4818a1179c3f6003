/*
 * Declares the Retrofit client contract for the rolodex and instrument HTTP endpoints. Retrofit
 * builds the implementation, so the interface holds no state and enforces no call order between
 * methods. Nearly every method POSTs one protobuf request as the body and returns a StatusResponse
 * parameterized with the matching response type. The two attachment transfer methods differ:
 * upload sends a multipart form, download sends a GET with query parameters, and both return
 * AcceptedResponse wrapping a raw OkHttp ResponseBody.
 */
package com.squareup.server.crm

import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentRequest
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentResponse
import com.squareup.protos.client.rolodex.AddContactsToGroupsRequest
import com.squareup.protos.client.rolodex.AddContactsToGroupsResponse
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
import com.squareup.protos.client.rolodex.GetContactRequest
import com.squareup.protos.client.rolodex.GetContactResponse
import com.squareup.protos.client.rolodex.GetMerchantRequest
import com.squareup.protos.client.rolodex.GetMerchantResponse
import com.squareup.protos.client.rolodex.GetMergeAllStatusRequest
import com.squareup.protos.client.rolodex.GetMergeAllStatusResponse
import com.squareup.protos.client.rolodex.GetMergeProposalStatusRequest
import com.squareup.protos.client.rolodex.GetMergeProposalStatusResponse
import com.squareup.protos.client.rolodex.ListContactsRequest
import com.squareup.protos.client.rolodex.ListContactsResponse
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
import com.squareup.protos.client.rolodex.ManualMergeContactsRequest
import com.squareup.protos.client.rolodex.ManualMergeContactsResponse
import com.squareup.protos.client.rolodex.SetContactForPaymentRequest
import com.squareup.protos.client.rolodex.SetContactForPaymentResponse
import com.squareup.protos.client.rolodex.ShouldShowEmailCollectionRequest
import com.squareup.protos.client.rolodex.ShouldShowEmailCollectionResponse
import com.squareup.protos.client.rolodex.TriggerMergeAllRequest
import com.squareup.protos.client.rolodex.TriggerMergeAllResponse
import com.squareup.protos.client.rolodex.TriggerMergeProposalRequest
import com.squareup.protos.client.rolodex.TriggerMergeProposalResponse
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
import com.squareup.server.AcceptedResponse
import com.squareup.server.StatusResponse

import shadow.okhttp3.MultipartBody
import shadow.okhttp3.RequestBody
import shadow.okhttp3.ResponseBody
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Multipart
import shadow.retrofit2.http.POST
import shadow.retrofit2.http.Part
import shadow.retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root of the configured
 * base URL and drops any path segment that base URL carries. Most routes sit under
 * /1.0/rolodex/v2/, but the upload and download routes omit v2, and the instrument-linking route
 * sits under /1.0/instruments/.
 */
interface RolodexService {
    /**
     * The whole request object becomes the HTTP body through whichever converter the Retrofit
     * instance was built with, so that converter must handle these protobuf types.
     */
    @POST("/1.0/rolodex/v2/upsert-contact")
    fun upsertContact(
        @Body request: UpsertContactRequest
    ): StatusResponse<UpsertContactResponse>

    @POST("/1.0/rolodex/v2/list-contacts")
    fun listContacts(
        @Body request: ListContactsRequest
    ): StatusResponse<ListContactsResponse>

    @POST("/1.0/rolodex/v2/upsert-group")
    fun upsertGroup(
        @Body request: UpsertGroupRequest
    ): StatusResponse<UpsertGroupResponse>

    /**
     * This is a separate endpoint from upsertGroup, with its own request and response types, so
     * the two are not interchangeable at compile time.
     */
    @POST("/1.0/rolodex/v2/upsert-group-v2")
    fun upsertGroupV2(
        @Body request: UpsertGroupV2Request
    ): StatusResponse<UpsertGroupV2Response>


    @POST("/1.0/rolodex/v2/list-groups")
    fun listGroups(
        @Body request: ListGroupsRequest
    ): StatusResponse<ListGroupsResponse>

    @POST("/1.0/rolodex/v2/delete-group")
    fun deleteGroup(
        @Body request: DeleteGroupRequest
    ): StatusResponse<DeleteGroupResponse>

    @POST("/1.0/rolodex/v2/add-contacts-to-groups")
    fun addContactsToGroups(
        @Body request: AddContactsToGroupsRequest
    ): StatusResponse<AddContactsToGroupsResponse>

    @POST("/1.0/rolodex/v2/delete-contact")
    fun deleteContact(
        @Body request: DeleteContactRequest
    ): StatusResponse<DeleteContactResponse>

    @POST("/1.0/rolodex/v2/list-events-for-contact")
    fun listEventsForContact(
        @Body request: ListEventsForContactRequest
    ): StatusResponse<ListEventsForContactResponse>

    @POST("/1.0/rolodex/v2/upsert-note")
    fun upsertNote(
        @Body request: UpsertNoteRequest
    ): StatusResponse<UpsertNoteResponse>

    @POST("/1.0/rolodex/v2/delete-note")
    fun deleteNote(
        @Body request: DeleteNoteRequest
    ): StatusResponse<DeleteNoteResponse>

    @Multipart
    @POST("/1.0/rolodex/upload-attachments")
    fun uploadAttachment(
        @Part("contact_token") contactToken: RequestBody,
        @Part("attachment_token") attachmentToken: RequestBody,
        @Part("simple_payload") simplePayload: RequestBody,
        @Part content: MultipartBody.Part
    ): AcceptedResponse<ResponseBody>

    /**
     * This goes to a v2 path with a protobuf body, unlike the multipart upload route, which sits
     * outside v2.
     */
    @POST("/1.0/rolodex/v2/update-attachment")
    fun updateAttachment(
        @Body request: UpdateAttachmentRequest
    ): StatusResponse<UpdateAttachmentResponse>

    /**
     * The query parameter is a single String, so any combining of several tokens happens before
     * this call, and Retrofit URL-encodes the value. The Boolean is written as text: isPreview =
     * true yields preview=true in the query string. The body comes back raw, so callers read the
     * bytes themselves.
     */
    @GET("/1.0/rolodex/download-attachments")
    fun downloadAttachment(
        @Query("attachment_tokens") tokens: String,
        @Query("preview") isPreview: Boolean
    ): AcceptedResponse<ResponseBody>

    /**
     * The request type is plural (DeleteAttachmentsRequest) even though the method name is
     * singular.
     */
    @POST("/1.0/rolodex/v2/delete-attachments")
    fun deleteAttachment(
        @Body request: DeleteAttachmentsRequest
    ): StatusResponse<DeleteAttachmentsResponse>

    /**
     * The method name is shorter than the route, so searching for set-contact-for-payment finds
     * this call and setContact does not match the path.
     */
    @POST("/1.0/rolodex/v2/set-contact-for-payment")
    fun setContact(
        @Body request: SetContactForPaymentRequest
    ): StatusResponse<SetContactForPaymentResponse>

    @POST("/1.0/rolodex/v2/get-contact")
    fun getContact(
        @Body request: GetContactRequest
    ): StatusResponse<GetContactResponse>

    /**
     * This is the bulk counterpart of deleteContact, with separate request and response types and
     * a separate route.
     */
    @POST("/1.0/rolodex/v2/delete-contacts")
    fun deleteContacts(
        @Body request: DeleteContactsRequest
    ): StatusResponse<DeleteContactsResponse>

    /**
     * It takes its own request type, distinct from the general upsertContact request.
     */
    @POST("/1.0/rolodex/v2/upsert-contact-for-email-collection")
    fun upsertContactForEmailCollection(
        @Body request: UpsertContactForEmailCollectionRequest
    ): StatusResponse<UpsertContactForEmailCollectionResponse>

    /**
     * It is paired with upsertContactForEmailCollection only by naming. The interface itself does
     * not link the two calls.
     */
    @POST("/1.0/rolodex/v2/should-show-email-collection")
    fun shouldShowEmailCollection(@Body request: ShouldShowEmailCollectionRequest): StatusResponse<ShouldShowEmailCollectionResponse>

    /**
     * Starting the merge and reading its status are separate calls, and any polling or sequencing
     * between them lives in callers.
     */
    @POST("/1.0/rolodex/v2/trigger-merge-all")
    fun triggerMergeAll(@Body request: TriggerMergeAllRequest): StatusResponse<TriggerMergeAllResponse>

    @POST("/1.0/rolodex/v2/get-merge-all-status")
    fun getMergeAllStatus(@Body request: GetMergeAllStatusRequest): StatusResponse<GetMergeAllStatusResponse>

    /**
     * The method name is plural while the route and both message types use the singular
     * merge-proposal.
     */
    @POST("/1.0/rolodex/v2/list-merge-proposal")
    fun listMergeProposals(@Body request: ListMergeProposalRequest): StatusResponse<ListMergeProposalResponse>

    @POST("/1.0/rolodex/v2/manual-merge")
    fun manualMergeContacts(@Body request: ManualMergeContactsRequest): StatusResponse<ManualMergeContactsResponse>

    /**
     * It shares the same POST-with-body shape as the contact calls even though it returns merchant
     * data.
     */
    @POST("/1.0/rolodex/v2/get-merchant")
    fun getMerchant(@Body request: GetMerchantRequest): StatusResponse<GetMerchantResponse>

    @POST("/1.0/rolodex/v2/update-attribute-schema")
    fun updateAttributeSchema(@Body request: UpdateAttributeSchemaRequest): StatusResponse<UpdateAttributeSchemaResponse>

    /**
     * This is the only route outside the rolodex path tree, and its messages come from the
     * instruments proto package rather than the rolodex one.
     */
    @POST("/1.0/instruments/verify-and-link-instrument")
    fun verifyAndLinkInstrument(@Body request: VerifyAndLinkInstrumentRequest): StatusResponse<VerifyAndLinkInstrumentResponse>

    /**
     * The method name adds OnFile, but the route is just unlink-instrument.
     */
    @POST("/1.0/rolodex/v2/unlink-instrument")
    fun unlinkInstrumentOnFile(@Body request: UnlinkInstrumentOnFileRequest): StatusResponse<UnlinkInstrumentOnFileResponse>

    @POST("/1.0/rolodex/v2/list-filter-templates")
    fun listFilterTemplates(@Body request: ListFilterTemplatesRequest): StatusResponse<ListFilterTemplatesResponse>

    /**
     * This status call is separate from getMergeAllStatus, with its own route and message types.
     */
    @POST("/1.0/rolodex/v2/get-merge-proposal-status")
    fun getMergeProposalStatus(@Body request: GetMergeProposalStatusRequest): StatusResponse<GetMergeProposalStatusResponse>

    @POST("/1.0/rolodex/v2/trigger-merge-proposal")
    fun triggerMergeProposal(@Body request: TriggerMergeProposalRequest): StatusResponse<TriggerMergeProposalResponse>

    /**
     * Despite the get prefix, the route is list-manual-merge-proposal and the request and response
     * types are List messages.
     */
    @POST("/1.0/rolodex/v2/list-manual-merge-proposal")
    fun getManualMergeProposal(@Body request: ListManualMergeProposalRequest): StatusResponse<ListManualMergeProposalResponse>

    /**
     * This dismisses a merge proposal by POSTing a DismissMergeProposalRequest, with no other
     * handling in the interface.
     */
    @POST("/1.0/rolodex/v2/dismiss-merge-proposal")
    fun dismissMergeProposal(@Body request: DismissMergeProposalRequest): StatusResponse<DismissMergeProposalResponse>
}
