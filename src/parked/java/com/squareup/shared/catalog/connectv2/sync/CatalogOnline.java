/*
 * Runs catalog operations against the Connect V2 endpoint and returns each outcome as a
 * SyncResult. Every method follows the same order. It sends the request and returns any transport
 * error from the endpoint result as it is. It then turns any errors listed in the response body
 * into one CATALOG_SERVER error through handleResponseErrors. Only after that does it convert the
 * returned CatalogObject protos into wrapper objects through CatalogModelObjectRegistry.
 * retrieveCatalogConnectV2Object builds on the batch retrieve, and countVariationsWithAssignedUnit
 * pages through search results until no cursor is returned.
 */
package com.squareup.shared.catalog.connectv2.sync;

import androidx.annotation.NonNull;

import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectBatch;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogQuery;
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchRetrieveCatalogObjectsRequest;
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchRetrieveCatalogObjectsResponse;
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchUpsertCatalogObjectsRequest;
import com.squareup.protos.connect.v2.merchant_catalog.service.BatchUpsertCatalogObjectsResponse;
import com.squareup.protos.connect.v2.merchant_catalog.service.DeleteCatalogObjectRequest;
import com.squareup.protos.connect.v2.merchant_catalog.service.DeleteCatalogObjectResponse;
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsRequest;
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsResponse;
import com.squareup.protos.connect.v2.resources.Error;
import com.squareup.shared.catalog.BatchUpsertCatalogConnectV2ObjectsResult;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogException;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;
import com.squareup.shared.catalog.connectv2.models.CatalogModelObjectRegistry;
import com.squareup.shared.catalog.sync.SyncError;
import com.squareup.shared.catalog.sync.SyncResult;
import com.squareup.shared.catalog.sync.SyncResults;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete implementation of the online catalog, running a variety of requests against the
 * Connect V2 Catalog API.
 */
public class CatalogOnline implements Catalog.Online {
    /**
     * Attribute name that the exact query in countVariationsWithAssignedUnit matches to find
     * variations referencing a measurement unit.
     */
    private static final String VARIATION_ATTRIBUTE_NAME_MEASUREMENT_UNIT_ID = "measurement_unit_id";

    private final CatalogConnectV2Endpoint endpoint;

    public CatalogOnline(CatalogConnectV2Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public SyncResult<Void> deleteCatalogConnectV2Object(@NonNull String objectId) throws CatalogException {
        PreconditionUtils.nonNull(objectId, "objectId");

        DeleteCatalogObjectRequest deleteRequest =
                new DeleteCatalogObjectRequest.Builder().object_id(objectId).build();
        // A non-null error here is a request-level failure, separate from the errors list inside a
        // delivered response.
        SyncResult<DeleteCatalogObjectResponse> response = endpoint.delete(deleteRequest);
        if (response.error != null) {
            return SyncResults.<Void>error(response.error);
        }

        DeleteCatalogObjectResponse deleteResponse = response.get();
        // A single "not found" error means the object is already gone.
        boolean canIgnoreError = !deleteResponse.errors.isEmpty()
                && deleteResponse.errors.size() == 1
                && deleteResponse.errors.get(0).category == Error.Category.INVALID_REQUEST_ERROR
                && deleteResponse.errors.get(0).code == Error.Code.NOT_FOUND;
        // Success is returned when the response lists no errors, or exactly one
        // INVALID_REQUEST_ERROR with code NOT_FOUND. Two errors are reported as a failure, even if
        // both are NOT_FOUND.
        if (deleteResponse.errors.isEmpty() || canIgnoreError) {
            return SyncResults.empty();
        }
        return (SyncResult<Void>) handleResponseErrors(deleteResponse.errors);
    }

    @Override
    public SyncResult<Integer> countVariationsWithAssignedUnit(@NonNull String measurementUnitId, final int limit) throws CatalogException {
        // Searches only item variations whose measurement_unit_id equals the given id. limit is
        // sent with every page request, so it is not a cap on the total count.
        SearchCatalogObjectsRequest request = new SearchCatalogObjectsRequest.Builder()
                .object_types(Collections.singletonList(CatalogObjectType.ITEM_VARIATION))
                .query(new CatalogQuery.Builder()
                        .exact_query(new CatalogQuery.Exact.Builder()
                                .attribute_name(VARIATION_ATTRIBUTE_NAME_MEASUREMENT_UNIT_ID)
                                .attribute_value(measurementUnitId)
                                .build())
                        .build())
                .limit(limit)
                .build();

        int count = 0;

        // Each page adds its object count, and the request is then rebuilt with the returned
        // cursor. For example, pages of 100, 100 and 37 objects give 237. A transport or response
        // error on any later page discards the partial count.
        while (true) {
            SyncResult<SearchCatalogObjectsResponse> response = endpoint.searchCatalogObjects(request);
            if (response.error != null) {
                return SyncResults.<Integer>error(response.error);
            }

            SearchCatalogObjectsResponse searchResponse = response.get();
            if (!searchResponse.errors.isEmpty()) {
                return (SyncResult<Integer>) handleResponseErrors(searchResponse.errors);
            }

            count += searchResponse.objects.size();
            if (searchResponse.cursor == null) {
                break; // We've exhausted the search results
            } else {
                // Get the next page of results
                request = request.newBuilder().cursor(searchResponse.cursor).build();
            }
        }

        return SyncResults.of(count);
    }

    @Override
    public SyncResult<List<CatalogConnectV2Object>> batchRetrieveCatalogConnectV2Objects(@NonNull List<String> objectIds) throws CatalogException {
        PreconditionUtils.nonNull(objectIds, "objectIds");

        // include_related_objects is false, and only presponse.objects is converted below.
        final BatchRetrieveCatalogObjectsRequest req = new BatchRetrieveCatalogObjectsRequest.Builder()
                .object_ids(objectIds)
                .include_related_objects(false)
                .build();
        final SyncResult<BatchRetrieveCatalogObjectsResponse> response = endpoint.batchRetrieveCatalogObjects(req);
        if (response.error != null) {
            return SyncResults.<List<CatalogConnectV2Object>>error(response.error);
        }

        final BatchRetrieveCatalogObjectsResponse presponse = response.get();
        if (!presponse.errors.isEmpty()) {
            return (SyncResult<List<CatalogConnectV2Object>>) handleResponseErrors(presponse.errors);
        }

        List<CatalogConnectV2Object> objects = new ArrayList<>();
        for (CatalogObject object : presponse.objects) {
            // Conversion throws IllegalArgumentException for any object type the registry has no
            // case for, which aborts the whole batch.
            objects.add(CatalogModelObjectRegistry.INSTANCE.objectFromProtoObject(object));
        }
        return SyncResults.of(objects);
    }

    @Override
    public SyncResult<CatalogConnectV2Object> retrieveCatalogConnectV2Object(@NonNull String objectId) {
        PreconditionUtils.nonNull(objectId, "objectId");
        SyncResult<List<CatalogConnectV2Object>> batchResponse = batchRetrieveCatalogConnectV2Objects(Collections.singletonList(objectId));
        if (batchResponse.error != null) {
            return SyncResults.<CatalogConnectV2Object>error(batchResponse.error);
        }

        List<CatalogConnectV2Object> objects = batchResponse.get();
        // More than one object for a single id is thrown as an illegal state. Zero objects becomes
        // a CATALOG_OBJECT_NOT_FOUND error result instead.
        if (objects.size() > 1) {
            throw new IllegalStateException("Got " + objects.size() + " objects on fetching " + objectId);
        }
        if (objects.isEmpty()) {
            return SyncResults.error(new SyncError(SyncError.ErrorType.CATALOG_OBJECT_NOT_FOUND,
                "Failed to find " + objectId));
        }
        return SyncResults.of(objects.get(0));
    }

    @Override
    public SyncResult<BatchUpsertCatalogConnectV2ObjectsResult> batchUpsertCatalogConnectV2Objects(@NonNull List<CatalogConnectV2Object> catalogObjectsToUpsert,
                                                                                                                   @NonNull String idempotencyKey) {
        PreconditionUtils.nonNull(catalogObjectsToUpsert, "connect v2 objects to batch upsert");
        PreconditionUtils.nonNull(idempotencyKey, "idempotencyKey for batch upserting connect v2 objects");
        List<CatalogObject> backingObjects = new ArrayList<>();
        for (CatalogConnectV2Object object : catalogObjectsToUpsert) {
            // Sends the wrapped protos as they are, all in one batch, under the caller's
            // idempotency key.
            backingObjects.add(object.getBackingObject());
        }
        final BatchUpsertCatalogObjectsRequest req = new BatchUpsertCatalogObjectsRequest.Builder()
                .idempotency_key(idempotencyKey)
                .batches(Collections.singletonList(
                        new CatalogObjectBatch.Builder()
                                .objects(backingObjects)
                                .build()))
                .build();
        final SyncResult<BatchUpsertCatalogObjectsResponse> response = endpoint.batchUpsert(req);
        if (response.error != null) {
            return SyncResults.<BatchUpsertCatalogConnectV2ObjectsResult>error(response.error);
        }
        final BatchUpsertCatalogObjectsResponse presponse = response.get();
        if (!presponse.errors.isEmpty()) {
            return (SyncResult<BatchUpsertCatalogConnectV2ObjectsResult>) handleResponseErrors(presponse.errors);
        }
        List<CatalogConnectV2Object> objects = new ArrayList<>();
        for (CatalogObject object : presponse.objects) {
            objects.add(CatalogModelObjectRegistry.INSTANCE.objectFromProtoObject(object));
        }
        // Pairs the returned objects, converted to wrappers, with the response's id_mappings
        // passed through unchanged.
        return SyncResults.<BatchUpsertCatalogConnectV2ObjectsResult>of(new BatchUpsertCatalogConnectV2ObjectsResult(objects,
                presponse.id_mappings));
    }

    /**
     * Callers in this class only invoke this with a non-empty list, so the null branch is not
     * reached from here. Each caller casts the wildcard result to its own SyncResult type.
     */
    private SyncResult<?> handleResponseErrors(@NonNull List<Error> errors) {
        if (errors.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (Error error : errors) {
            // Error strings are joined with no separator, so several errors appear back to back in
            // one message.
            sb.append(error.toString());
        }

        return SyncResults.error(new SyncError(SyncError.ErrorType.CATALOG_SERVER, sb.toString()));
    }
}
