package com.squareup.shared.catalog.connectv2.sync;

import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.service.UpsertCatalogObjectRequest;
import com.squareup.protos.connect.v2.merchant_catalog.service.UpsertCatalogObjectResponse;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogException;
import com.squareup.shared.catalog.CatalogStoreProvider;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;
import com.squareup.shared.catalog.connectv2.models.CatalogModelObjectRegistry;
import com.squareup.shared.catalog.sync.SyncCallback;
import com.squareup.shared.catalog.sync.SyncError;
import com.squareup.shared.catalog.sync.SyncResult;
import com.squareup.shared.catalog.sync.SyncResults;
import com.squareup.shared.catalog.sync.SyncTasks;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Handles simple online updates of catalog objects.
 */
public class OnlineConnectV2UpdateHandler {

  private final CatalogConnectV2Endpoint endpoint;
  private final Catalog.Local catalogLocal;
  private final CatalogStoreProvider catalogStoreProvider;
  private final Executor mainThread;
  private final Executor fileThread;
  private final Executor httpThread;

  /**
   * Sets up the context for CatalogConnectV2 updates. The provided {@link CatalogConnectV2Endpoint}
   * should be ready to perform calls.
   *
   * @param endpoint The endpoint connecting to the remote API.
   * @param catalogLocal The local catalog, for writing the results of a successful upsert.
   * @param catalogStoreProvider Provides information about the state of the local catalog
   * @param mainThread The executor to run callbacks on.
   * @param fileThread The executor on which local catalog file I/O should be run.
   * @param httpThread The executor on which HTTP calls should be run.
   */
  public OnlineConnectV2UpdateHandler(
      CatalogConnectV2Endpoint endpoint,
      Catalog.Local catalogLocal,
      CatalogStoreProvider catalogStoreProvider,
      Executor mainThread,
      Executor fileThread,
      Executor httpThread) {
    this.endpoint = endpoint;
    this.catalogLocal = catalogLocal;
    this.catalogStoreProvider = catalogStoreProvider;
    this.mainThread = mainThread;
    this.fileThread = fileThread;
    this.httpThread = httpThread;
  }

  /**
   * Upserts the given {@link CatalogConnectV2Object} against the server and, if requested and
   * possible, writes the updated object to the local catalog. Request failures and errors in the
   * server response are reported to the callback as a {@link SyncError}; exceptions are reported
   * to the callback as failures.
   *
   * @param idempotencyKey Idempotency key for the request
   * @param object The object to update
   * @param writeLocally Flag for whether the updated object should be written to the local catalog.
   * @param callback The interface used to report the updated object or the failure.
   */
  public void upsert(String idempotencyKey, CatalogConnectV2Object object, boolean writeLocally,
      SyncCallback<CatalogConnectV2Object> callback) {
    PreconditionUtils.nonNull(idempotencyKey, "idempotency key");
    PreconditionUtils.nonNull(object, "CatalogConnectV2Object");

    // Building the request, the HTTP call and response parsing all run on httpThread. Every
    // callback outcome is posted to mainThread through SyncTasks.
    httpThread.execute(() -> {
      UpsertCatalogObjectRequest request = new UpsertCatalogObjectRequest.Builder()
          .idempotency_key(idempotencyKey)
          .object(object.getBackingObject())
          .build();

      final SyncResult<UpsertCatalogObjectResponse> result = endpoint.upsert(request);

      // This has already read the result once. Reaching the next line means there is no error and
      // get() did not throw.
      if (handleSyncErrorAndException(result, callback)) {
        return;
      }

      final UpsertCatalogObjectResponse response = result.get();
      // A successful HTTP result can still carry server-side errors. Those end the upsert before
      // any local write.
      if (handleResponseErrors(response.errors, callback)) {
        return;
      }

      // A response with no errors is expected to carry the updated object.
      CatalogObject catalogObject = PreconditionUtils.nonNull(response.catalog_object,
          "updated object");
      CatalogConnectV2Object updatedObject =
          CatalogModelObjectRegistry.INSTANCE.objectFromProtoObject(catalogObject);

      // Write locally only if requested and the local catalog is not about to be closed.
      if (writeLocally && !catalogStoreProvider.isCloseEnqueued()) {
        // The callback completes only after the write finishes. On success, the object is already
        // stored when the caller sees it.
        fileThread.execute(() -> {
          try {
            catalogLocal.writeConnectV2Object(updatedObject);
          } catch (Throwable e) {
            SyncTasks.syncFailWithException(mainThread, callback, e);
            return;
          }
          SyncTasks.syncComplete(mainThread, callback, SyncResults.of(updatedObject));
        });
      } else {
        SyncTasks.syncComplete(mainThread, callback, SyncResults.of(updatedObject));
      }
    });
  }

  /**
   * Returns true and reports the failure to the callback if the result holds an error or
   * throws when read. Otherwise returns false.
   */
  private boolean handleSyncErrorAndException(SyncResult<?> result, SyncCallback<?> callback) {
    // The error field is checked before get(), so a result with an error is never read.
    if (result.error != null) {
      SyncTasks.syncFailWithError(mainThread, callback, result.error);
      return true;
    }
    try {
      result.get();
      return false;
    } catch (CatalogException e) {
      SyncTasks.syncFailWithException(mainThread, callback, e);
      return true;
    }
  }

  /**
   * Returns false for an empty list. Otherwise it joins every error's toString() with no separator
   * into one CATALOG_SERVER SyncError, reports it and returns true.
   */
  private boolean handleResponseErrors(
      List<com.squareup.protos.connect.v2.resources.Error> errors,
      SyncCallback<?> callback) {
    if (errors.isEmpty()) {
      return false;
    }
    StringBuilder response = new StringBuilder();
    for (com.squareup.protos.connect.v2.resources.Error error : errors) {
      response.append(error.toString());
    }
    SyncError syncError =
        new SyncError(SyncError.ErrorType.CATALOG_SERVER, response.toString());
    SyncTasks.syncFailWithError(mainThread, callback, syncError);
    return true;
  }
}
