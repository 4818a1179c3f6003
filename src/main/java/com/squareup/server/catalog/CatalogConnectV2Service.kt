/*
 * Declares the catalog endpoints of the Connect v2 frontend API: four POST methods send a request
 * message as the body, while delete places the object id in the URL path, sends no body and asks
 * for a protobuf reply through its Accept header. Each method returns its own nested
 * StandardResponse subclass. Every one of those subclasses treats a reply as successful only when
 * its errors list is empty, so a reply that carries data alongside any error still counts as a
 * failure.
 */
package com.squareup.server.catalog

import com.squareup.protos.connect.v2.merchant_catalog.service.BatchRetrieveCatalogObjectsRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchRetrieveCatalogObjectsResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchUpsertCatalogObjectsRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchUpsertCatalogObjectsResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.DeleteCatalogObjectResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsResponse
import com.squareup.protos.connect.v2.merchant_catalog.service.UpsertCatalogObjectRequest
import com.squareup.protos.connect.v2.merchant_catalog.service.UpsertCatalogObjectResponse
import com.squareup.server.StandardResponse

import shadow.retrofit2.http.Body
import shadow.retrofit2.http.DELETE
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST
import shadow.retrofit2.http.Path

/**
 * API for the client methods for CatalogConnectV2Service.
 */
interface CatalogConnectV2Service {
  /**
   * Upsert object(s) in a catalog.
   */
  @POST("/v2/catalog/frontend/batch-upsert")
  fun batchUpsert(
    @Body request: BatchUpsertCatalogObjectsRequest
  ): BatchUpsertCatalogObjectStandardResponse

  /**
   * Upsert a catalog object.
   */
  @POST("/v2/catalog/frontend/object")
  fun upsert(
    @Body request: UpsertCatalogObjectRequest
  ): UpsertCatalogObjectStandardResponse

  /**
   * Delete a catalog object.
   */
  @DELETE("/v2/catalog/frontend/object/{object_id}")
  @Headers("Accept: application/x-protobuf")
  fun delete(@Path("object_id") objectId: String): DeleteCatalogObjectStandardResponse

  /**
   * Retrieve catalog object(s) that match a query.
   */
  @POST("/v2/catalog/frontend/search")
  fun search(
    @Body request: SearchCatalogObjectsRequest
  ): SearchCatalogObjectsStandardResponse

  /**
   * Retrieve object(s) in a catalog.
   */
  @POST("/v2/catalog/frontend/batch-retrieve")
  fun batchRetrieve(
    @Body request: BatchRetrieveCatalogObjectsRequest
  ): BatchRetrieveCatalogObjectsStandardResponse

  class SearchCatalogObjectsStandardResponse(
    factory: Factory<SearchCatalogObjectsResponse>
  ) : StandardResponse<SearchCatalogObjectsResponse>(factory) {
    /**
     * A search reply with matching objects but a non-empty errors list is still reported as
     * unsuccessful.
     */
    override fun isSuccessful(response: SearchCatalogObjectsResponse) =
      response.errors.isEmpty()
  }

  class UpsertCatalogObjectStandardResponse(
    factory: Factory<UpsertCatalogObjectResponse>
  ) : StandardResponse<UpsertCatalogObjectResponse>(factory) {
    /**
     * One error entry is enough to make isSuccessful return false, even if the upserted object
     * also came back.
     */
    override fun isSuccessful(response: UpsertCatalogObjectResponse) = response.errors.isEmpty()
  }

  class BatchUpsertCatalogObjectStandardResponse(
    factory: Factory<BatchUpsertCatalogObjectsResponse>
  ) : StandardResponse<BatchUpsertCatalogObjectsResponse>(factory) {
    /**
     * Only the top-level errors list is checked, so a single error anywhere in the batch makes the
     * whole call unsuccessful.
     */
    override fun isSuccessful(response: BatchUpsertCatalogObjectsResponse) =
      response.errors.isEmpty()
  }

  class DeleteCatalogObjectStandardResponse(
    factory: Factory<DeleteCatalogObjectResponse>
  ) : StandardResponse<DeleteCatalogObjectResponse>(factory) {
    /**
     * Delete success depends only on the errors list, not on any other field of the reply.
     */
    override fun isSuccessful(response: DeleteCatalogObjectResponse) = response.errors.isEmpty()
  }

  class BatchRetrieveCatalogObjectsStandardResponse(
    factory: Factory<BatchRetrieveCatalogObjectsResponse>
  ) : StandardResponse<BatchRetrieveCatalogObjectsResponse>(factory) {
    /**
     * A batch retrieve is judged the same way: an empty errors list means success for any number
     * of returned objects, including zero.
     */
    override fun isSuccessful(response: BatchRetrieveCatalogObjectsResponse) =
      response.errors.isEmpty()
  }
}
