/*
 * Adapts CatalogConnectV2Service calls to the SyncResult contract of CatalogConnectV2Endpoint.
 * Each of the five operations waits for the service reply through blockingSuccessOrFailure. A
 * success is wrapped with SyncResults.of. A failure is handed to a per-operation handler, which
 * builds a SyncError with an operation-specific message. That handler takes its error type from a
 * per-operation mapper that sorts the ReceivedResponse into a catalog or HTTP error category.
 */
package com.squareup.cogs

import com.squareup.protos.connect.v2.merchant_catalog.service.BatchRetrieveCatalogObjectsRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchRetrieveCatalogObjectsResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchUpsertCatalogObjectsRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchUpsertCatalogObjectsResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.DeleteCatalogObjectRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.DeleteCatalogObjectResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.UpsertCatalogObjectRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.UpsertCatalogObjectResponse
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.server.catalog.CatalogConnectV2Service
import com.squareup.shared.catalog.connectv2.sync.CatalogConnectV2Endpoint
import com.squareup.shared.catalog.sync.SyncError
import com.squareup.shared.catalog.sync.SyncError.ErrorType.CATALOG_SERVER
import com.squareup.shared.catalog.sync.SyncError.ErrorType.CATALOG_UNKNOWN
import com.squareup.shared.catalog.sync.SyncError.ErrorType.HTTP_CLIENT
import com.squareup.shared.catalog.sync.SyncError.ErrorType.HTTP_NETWORK
import com.squareup.shared.catalog.sync.SyncError.ErrorType.HTTP_SERVER
import com.squareup.shared.catalog.sync.SyncError.ErrorType.HTTP_SESSION_EXPIRED
import com.squareup.shared.catalog.sync.SyncResult
import com.squareup.shared.catalog.sync.SyncResults

/**
 * Holds no state besides the injected service, so each call is independent of earlier ones.
 */
class CatalogConnectV2EndpointImpl(
  private val catalogConnectV2Service: CatalogConnectV2Service
) : CatalogConnectV2Endpoint {

  /**
   * Returns SyncResults.of(response) on success. On failure it returns an error result instead of
   * throwing, unless the failure has a response type the mapper does not list.
   */
  override fun searchCatalogObjects(
    request: SearchCatalogObjectsRequest
  ): SyncResult<SearchCatalogObjectsResponse> {
    // The when has only the HandleSuccess and ShowFailure branches and no else. As an expression
    // it compiles only because the compiler sees those two subtypes as covering every reply.
    return when (val reply = catalogConnectV2Service.search(request).blockingSuccessOrFailure()) {
      is SuccessOrFailure.HandleSuccess -> SyncResults.of(reply.response)
      is SuccessOrFailure.ShowFailure -> onSearchFailure(reply.received)
    }
  }

  /**
   * Builds the error result: the type comes from mapSearchToSyncErrorType, and the message embeds
   * the string form of received so the raw reply appears in the error.
   */
  private fun onSearchFailure(
    received: ReceivedResponse<SearchCatalogObjectsResponse>
  ): SyncResult<SearchCatalogObjectsResponse> {
    return SyncResults.error(
        SyncError(mapSearchToSyncErrorType(received),
            "error occurred while attempting to search: $received"))
  }

  /**
   * Same flow as searchCatalogObjects, but for a single-object upsert through
   * catalogConnectV2Service.upsert.
   */
  override fun upsert(
    request: UpsertCatalogObjectRequest
  ): SyncResult<UpsertCatalogObjectResponse> {
    return when (val reply = catalogConnectV2Service.upsert(request).blockingSuccessOrFailure()) {
      is SuccessOrFailure.HandleSuccess -> SyncResults.of(reply.response)
      is SuccessOrFailure.ShowFailure -> onUpsertFailure(reply.received)
    }
  }

  /**
   * Pairs mapUpsertToSyncErrorType with an upsert-specific message.
   */
  private fun onUpsertFailure(
    received: ReceivedResponse<UpsertCatalogObjectResponse>
  ): SyncResult<UpsertCatalogObjectResponse> {
    return SyncResults.error(SyncError(
        mapUpsertToSyncErrorType(received),
        "error occurred while attempting to upsert: $received"))
  }

  /**
   * Same flow for batch upserts; success and failure are split exactly as in searchCatalogObjects.
   */
  override fun batchUpsert(
    request: BatchUpsertCatalogObjectsRequest
  ): SyncResult<BatchUpsertCatalogObjectsResponse> {
    return when (val reply = catalogConnectV2Service.batchUpsert(request).blockingSuccessOrFailure()) {
      is SuccessOrFailure.HandleSuccess -> SyncResults.of(reply.response)
      is SuccessOrFailure.ShowFailure -> onBatchUpsertFailure(reply.received)
    }
  }

  /**
   * Builds the batch-upsert error from mapBatchUpsertToSyncErrorType.
   */
  private fun onBatchUpsertFailure(
    received: ReceivedResponse<BatchUpsertCatalogObjectsResponse>
  ): SyncResult<BatchUpsertCatalogObjectsResponse> {
    return SyncResults.error(SyncError(
        mapBatchUpsertToSyncErrorType(received),
        "error occurred while attempting to batch upsert: $received"
    ))
  }

  /**
   * Same flow for deletion, except that the service receives the object id rather than the whole
   * request.
   */
  override fun delete(
    request: DeleteCatalogObjectRequest
  ): SyncResult<DeleteCatalogObjectResponse> {
    // Only request.object_id reaches the service; any other field set on the
    // DeleteCatalogObjectRequest is not sent.
    return when (val reply = catalogConnectV2Service.delete(request.object_id).blockingSuccessOrFailure()) {
      is SuccessOrFailure.HandleSuccess -> SyncResults.of(reply.response)
      is SuccessOrFailure.ShowFailure -> onDeleteFailure(reply.received)
    }
  }

  /**
   * Builds the delete error from mapDeleteToSyncErrorType.
   */
  private fun onDeleteFailure(
    received: ReceivedResponse<DeleteCatalogObjectResponse>
  ): SyncResult<DeleteCatalogObjectResponse> {
    return SyncResults.error(SyncError(
        mapDeleteToSyncErrorType(received),
        "error occurred while attempting to delete: $received"
    ))
  }

  /**
   * Same flow for batch retrieval; the reply is named resp here but is handled the same way.
   */
  override fun batchRetrieveCatalogObjects(
    request: BatchRetrieveCatalogObjectsRequest
  ): SyncResult<BatchRetrieveCatalogObjectsResponse> {
    return when (val resp = catalogConnectV2Service.batchRetrieve(request).blockingSuccessOrFailure()) {
      is SuccessOrFailure.HandleSuccess -> SyncResults.of(resp.response)
      is SuccessOrFailure.ShowFailure -> onBatchRetrieveFailure(resp.received)
    }
  }

  /**
   * Builds the batch-retrieve error from mapBatchRetrieveToSyncErrorType.
   */
  private fun onBatchRetrieveFailure(
    received: ReceivedResponse<BatchRetrieveCatalogObjectsResponse>
  ): SyncResult<BatchRetrieveCatalogObjectsResponse> {
    return SyncResults.error(SyncError(
        mapBatchRetrieveToSyncErrorType(received),
        "error occurred while attempting to batch retrieve: $received"
    ))
  }

  /**
   * Sorts a failed search into an error type. A Rejected reply becomes CATALOG_SERVER when its
   * response lists at least one error and CATALOG_UNKNOWN when the list is empty. For example, 2
   * errors gives CATALOG_SERVER and 0 errors gives CATALOG_UNKNOWN. Client, session-expired,
   * network and server errors each map to their matching HTTP_ type.
   */
  private fun mapSearchToSyncErrorType(
    received: ReceivedResponse<SearchCatalogObjectsResponse>
  ): SyncError.ErrorType {
    // Any ReceivedResponse not listed here hits else and throws IllegalArgumentException. That
    // exception escapes the public endpoint method instead of becoming a SyncResult error.
    return when (received) {
      is ReceivedResponse.Okay.Rejected -> if (received.response.errors.size > 0) CATALOG_SERVER else CATALOG_UNKNOWN
      is ReceivedResponse.Error.ClientError -> HTTP_CLIENT
      is ReceivedResponse.Error.SessionExpired -> HTTP_SESSION_EXPIRED
      is ReceivedResponse.Error.NetworkError -> HTTP_NETWORK
      is ReceivedResponse.Error.ServerError -> HTTP_SERVER
      else -> throw IllegalArgumentException("unknown response type received: $received")
    }
  }

  /**
   * Same classification and same throwing else as mapSearchToSyncErrorType, typed for upsert
   * responses.
   */
  private fun mapUpsertToSyncErrorType(
    received: ReceivedResponse<UpsertCatalogObjectResponse>
  ): SyncError.ErrorType {
    return when (received) {
      is ReceivedResponse.Okay.Rejected -> if (received.response.errors.size > 0) CATALOG_SERVER else CATALOG_UNKNOWN
      is ReceivedResponse.Error.ClientError -> HTTP_CLIENT
      is ReceivedResponse.Error.SessionExpired -> HTTP_SESSION_EXPIRED
      is ReceivedResponse.Error.NetworkError -> HTTP_NETWORK
      is ReceivedResponse.Error.ServerError -> HTTP_SERVER
      else -> throw IllegalArgumentException("unknown response type received: $received")
    }
  }

  /**
   * Same classification as mapSearchToSyncErrorType, typed for batch-upsert responses.
   */
  private fun mapBatchUpsertToSyncErrorType(
    received: ReceivedResponse<BatchUpsertCatalogObjectsResponse>
  ): SyncError.ErrorType {
    return when (received) {
      is ReceivedResponse.Okay.Rejected -> if (received.response.errors.size > 0) CATALOG_SERVER else CATALOG_UNKNOWN
      is ReceivedResponse.Error.ClientError -> HTTP_CLIENT
      is ReceivedResponse.Error.SessionExpired -> HTTP_SESSION_EXPIRED
      is ReceivedResponse.Error.NetworkError -> HTTP_NETWORK
      is ReceivedResponse.Error.ServerError -> HTTP_SERVER
      else -> throw IllegalArgumentException("unknown response type received: $received")
    }
  }

  /**
   * Same classification as mapSearchToSyncErrorType, typed for delete responses.
   */
  private fun mapDeleteToSyncErrorType(
    received: ReceivedResponse<DeleteCatalogObjectResponse>
  ): SyncError.ErrorType {
    return when (received) {
      is ReceivedResponse.Okay.Rejected -> if (received.response.errors.size > 0) CATALOG_SERVER else CATALOG_UNKNOWN
      is ReceivedResponse.Error.ClientError -> HTTP_CLIENT
      is ReceivedResponse.Error.SessionExpired -> HTTP_SESSION_EXPIRED
      is ReceivedResponse.Error.NetworkError -> HTTP_NETWORK
      is ReceivedResponse.Error.ServerError -> HTTP_SERVER
      else -> throw IllegalArgumentException("unknown response type received: $received")
    }
  }

  /**
   * Same classification as mapSearchToSyncErrorType, typed for batch-retrieve responses.
   */
  private fun mapBatchRetrieveToSyncErrorType(
    received: ReceivedResponse<BatchRetrieveCatalogObjectsResponse>
  ): SyncError.ErrorType {
    return when (received) {
      is ReceivedResponse.Okay.Rejected -> if (received.response.errors.size > 0) CATALOG_SERVER else CATALOG_UNKNOWN
      is ReceivedResponse.Error.ClientError -> HTTP_CLIENT
      is ReceivedResponse.Error.SessionExpired -> HTTP_SESSION_EXPIRED
      is ReceivedResponse.Error.NetworkError -> HTTP_NETWORK
      is ReceivedResponse.Error.ServerError -> HTTP_SERVER
      else -> throw IllegalArgumentException("unknown response type received: $received")
    }
  }
}
