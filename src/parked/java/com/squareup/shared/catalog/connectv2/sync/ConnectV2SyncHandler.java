/*
 * Pulls catalog objects of the supported types from the server by paging search requests on the
 * HTTP executor. It posts every page result, and then a final completion flag, to the main
 * executor. sync decides which types must sync from the start and which can sync from the given
 * version, then calls doSync once per group. doSync turns versions into RFC 3339 times, sets the
 * search filters and follows cursors until the last page.
 */
package com.squareup.shared.catalog.connectv2.sync;

import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsRequest;
import com.squareup.protos.connect.v2.merchant_catalog.service.SearchCatalogObjectsResponse;
import com.squareup.shared.catalog.CatalogException;
import com.squareup.shared.catalog.sync.SyncResult;
import com.squareup.shared.catalog.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Syncs V2 catalog objects from the server.
 */
@SuppressWarnings("Convert2Lambda")
public class ConnectV2SyncHandler {
    /**
     * Version 0 marks a sync from the start. In that case no begin time is sent and deleted
     * objects are not requested.
     */
    private static final long BEGIN_VERSION_INITIAL_SYNC = 0;

    private final CatalogConnectV2Endpoint endpoint;
    private final Executor mainThread;
    private final Executor httpThread;
    public final List<CatalogObjectType> supportedObjectTypes;

    public ConnectV2SyncHandler(final CatalogConnectV2Endpoint endpoint,
                                final Executor mainThread,
                                final Executor httpThread,
                                final List<CatalogObjectType> supp) {
        this.endpoint = endpoint;
        this.mainThread = mainThread;
        this.httpThread = httpThread;

        // A null list is treated as no supported types, which makes sync finish at once. Otherwise
        // a read-only view of the caller's list is kept.
        this.supportedObjectTypes = supp == null ? Collections.<CatalogObjectType>emptyList()
                : Collections.unmodifiableList(supp);
    }

    /**
     * Sync V2 objects from the server.
     *
     * @param version             The begin version; 0 means an initial sync of all supported types.
     * @param newVersion          The end version.
     * @param objectTypesToRelock Object types to sync from {@code version}; the other supported
     *                            types are synced from the beginning.
     * @param handler             The callback to notify.
     */
    public void sync(final long version, final long newVersion,
                     final List<CatalogObjectType> objectTypesToRelock,
                     final SearchCatalogObjectResponseHandler handler) {

        if (supportedObjectTypes.isEmpty()) {
            // With nothing to sync, complete runs immediately on the caller's thread rather than
            // being posted to the main executor.
            handler.complete(true);
            return;
        }

        httpThread.execute(new Runnable() {
            public void run() {
                boolean success;
                if (version == BEGIN_VERSION_INITIAL_SYNC) {
                    success = doSync(version, newVersion, supportedObjectTypes, handler);
                } else {
                    // objectTypesToRelock is only read on this path. Supported types not in it are
                    // synced from 0, and supported types in it are synced from version. For
                    // example, supported ITEM, TAX and CATEGORY with TAX to relock gives a full
                    // sync of ITEM and CATEGORY and a delta sync of TAX. Relock types outside the
                    // supported list are ignored.
                    List<CatalogObjectType> fullSync = new ArrayList<>(supportedObjectTypes);
                    fullSync.removeAll(objectTypesToRelock);

                    success = true;
                    if (!fullSync.isEmpty()) {
                        success = doSync(BEGIN_VERSION_INITIAL_SYNC, newVersion, fullSync, handler);
                    }

                    List<CatalogObjectType> deltaSync = new ArrayList<>(supportedObjectTypes);
                    deltaSync.removeAll(fullSync);

                    // The delta pass is skipped when the full pass failed, so complete then
                    // reports false.
                    if (success && !deltaSync.isEmpty()) {
                        success = doSync(version, newVersion, deltaSync, handler);
                    }

                }

                final boolean finalSuccess = success;
                // complete is posted only after every handle call from the passes has been posted.
                // A main executor that runs tasks in order therefore sees all pages before
                // completion.
                mainThread.execute(new Runnable() {
                    public void run() {
                        handler.complete(finalSuccess);
                    }
                });
            }
        });
    }

    private boolean doSync(long version, long newVersion, List<CatalogObjectType> objectTypes, SearchCatalogObjectResponseHandler handler) {

        boolean isDeltaSync = version != BEGIN_VERSION_INITIAL_SYNC;
        // Only a delta sync sends a begin time, and include_deleted_objects is true only then, so
        // deletions made since that time come back with the changes.
        String beginTime = version == BEGIN_VERSION_INITIAL_SYNC ? null : TimeUtils.asRfc3339(version);
        String endTime = TimeUtils.asRfc3339(newVersion);

        // Prepare request.
        SearchCatalogObjectsRequest request = new SearchCatalogObjectsRequest.Builder()
                .begin_time(beginTime)
                .end_time(endTime)
                .include_deleted_objects(isDeltaSync)
                .object_types(objectTypes)
                .build();

        // Fetch V2 objects.
        while (true) {

            final SyncResult<SearchCatalogObjectsResponse> response = endpoint.searchCatalogObjects(request);
            // Each page, including a failed one, is handed to the handler on the main executor
            // before the loop decides whether to continue.
            mainThread.execute(new Runnable() {
                public void run() {
                    handler.handle(response);
                }
            });

            if (response.error != null) {
                return false;
            }

            SearchCatalogObjectsResponse presponse;
            try {
                presponse = response.get();
            } catch (CatalogException ex) {
                return false;
            }

            String cursor = presponse.cursor;
            if (cursor == null) {
                break;
            }

            // The next request repeats every filter along with the cursor, because a fresh builder
            // is used rather than the previous request.
            request = new SearchCatalogObjectsRequest.Builder()
                    .cursor(cursor)
                    .begin_time(beginTime)
                    .end_time(endTime)
                    .include_deleted_objects(isDeltaSync)
                    .object_types(objectTypes)
                    .build();
        }

        return true;
    }

    public interface SearchCatalogObjectResponseHandler {
        /**
         * <p/>
         * Do process the response.
         * <p/>
         * NOTE: Always called on main thread.
         */
        public void handle(SyncResult<SearchCatalogObjectsResponse> result);

        /**
         * When all search catalog objects results have been handled.
         */
        public void complete(boolean success);
    }
}
