package com.squareup.shared.catalog;

import com.squareup.api.items.Item;
import com.squareup.api.items.Type;
import com.squareup.api.rpc.Request;
import com.squareup.api.sync.ObjectId;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2ObjectType;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogObject;
import com.squareup.shared.catalog.models.CatalogRelation;
import com.squareup.shared.sql.SQLCursor;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This interface contains the operations needed to persist a catalog snapshot locally, enqueue
 * pending writes and query the stored objects.
 */
public interface CatalogStore {
  /**
   * Stores the current session id. The client state sequence is written separately through
   * writeClientStateSeq.
   */
  void writeSessionId(long sessionId);
  /**
   * Boxed so the store can report that no session id has been written yet. MetadataTable seeds
   * session_id as null, and selectSessionId returns null for that value.
   */
  Long readSessionId();

  /**
   * @see MetadataTable#instance()
   */
  void writeClientStateSeq(long sessionId);

  /**
   * Return the last stored client state sequence number.
   *
   * @see MetadataTable#instance()
   */
  long readClientStateSeq();

  /**
   * Indicate whether this store requires a call to
   * {@link #rebuildSyntheticTables(ProgressNotifier)} to finish its initialization.
   */
  boolean requiresSyntheticTableRebuild();

  /**
   * Receives progress information while the synthetic tables are rebuilt.
   */
  interface ProgressNotifier {
    /**
     * Called while rebuildSyntheticTables runs, with a count of items read, so callers can report
     * progress during the rebuild.
     */
    void onNext(int itemRead);
  }

  /**
   * Rebuild the synthetic tables, reporting progress to the given notifier.
   */
  void rebuildSyntheticTables(ProgressNotifier notifier);

  /**
   * Record that a session has started to write data from the sync into the store.
   * {@link #readVersionSyncIncomplete()} should subsequently return {@code true} until
   * {@link #endVersionSync(long, boolean, Date)} is called.
   *
   * @param sessionId The session identifier of this sync.
   *
   * @param versionSyncDisabledTypes A list of types that should not be cleared as part of this
   * sync.
   *
   * @param deltaSyncDisableTypes A list of types that will not be applied as delta syncs.
   *
   * @return {@code true} iff the cached data must be purged.
   */
  boolean beginVersionSync(long sessionId, List<CatalogObjectType> versionSyncDisabledTypes,
      List<CatalogObjectType> deltaSyncDisableTypes);

  /**
   * Determine if the store might be in a partial data state, for example after an interrupted
   * sync.
   */
  boolean readVersionSyncIncomplete();

  /**
   * Record the success or failure of the current sync as indicated by the {@code successful}
   * parameter.
   *
   * @param serverVersion The version of the catalog. This number is only
   * meaningful if {@code successful} is true.
   *
   * @param successful A boolean indicating whether the sync for the store completed without
   * error.
   *
   * @param successfulVersionTimeStamp If {@code successful} is true, should contain the value
   * of the datetime when the given {@code serverVersion} of the catalog was achieved.
   */
  void endVersionSync(long serverVersion,
      boolean successful,
      Date successfulVersionTimeStamp);

  /**
   * @return A known successful catalog version that has been applied to this store.
   */
  long readCogsAppliedServerVersion();

  /**
   * @return the last known date when the catalog was successfully synced.
   */
  Date readLastSyncTimestamp();

  /**
   * Apply a batch of deletions (second parameter) and replacements (first parameter) that
   * originate from a COGS sync response.
   *
   * @param upserts A list of insertions/updates to apply to the local catalog.
   *
   * @param deletes A list of deletions to apply to the local catalog.
   *
   * @param isPartialSync true if this is delta sync and false if this is full sync.
   */
  void applyCogsVersionBatch(List<? extends CatalogObject<?>> upserts,
      List<? extends CatalogObject<?>> deletes, boolean isPartialSync);

  /**
   * Apply a batch of deletions (second parameter) and replacements (first parameter) that
   * originate from a Connect v2 sync response.
   *
   * @param upserts A list of insertions/updates to apply to the local catalog.
   *
   * @param deletes A list of deletions to apply to the local catalog.
   */
  void applyConnectV2Batch(List<CatalogConnectV2Object> upserts,
      List<CatalogConnectV2Object> deletes);

  /**
   * Determine how many entries exist for the given {@link CatalogObject} type.
   *
   * @param type The type of CatalogObject to query for.
   *
   * @return The number of entries of the requested type.
   */
  int count(com.squareup.shared.catalog.models.CatalogObjectType type);

  /**
   * Determine how many entries exist for the given {@link Item.Type}s.
   *
   * @param types The list of {@link Item.Type}s to query for.
   *
   * @return The number of entries of the requested type.
   */
  int countItemsWithTypes(List<Item.Type> types);

  /**
   * Find all objects that refer to the given {@code objectIds} through the given relation.
   *
   * @param relation The relation used to resolve the references.
   * @param objectIds The ids of the objects for which to query the relationship.
   *
   * @param <T> The concrete CatalogObject implementation of the model objects.
   * @return A List of all of the referring objects.
   */
  <T extends CatalogObject<?>> List<T> findReferrers(CatalogRelation relation, List<String> objectIds);

  /**
   * Find the ids of objects referenced from objects of {@code referrerType}.
   *
   * @param referrerType The type of the referring objects.
   * @param itemId The id of the object whose references are queried.
   * @param itemTypes Constraint on the type of the referenced objects.
   */
  List<ObjectId> findReferences(Type referrerType, String itemId,
      List<Type> itemTypes);

  /**
   * Read and parse a single CatalogObject of type {@code T} whose id is {@code id}
   *
   * @param catalogObjectType The expected type instance with which to query.
   * @param id The unique catalog identifier of the particular object being queried.
   *
   * @param <T> The concrete CatalogObject implementation of the model objects.
   * @return The parsed instance requested from the database.
   */
  <T extends CatalogObject<?>> T readById(Class<T> catalogObjectType, String id);

  <T extends CatalogObject<?>> T readByIdOrNull(Class<T> catalogObjectType, String id);

  /**
   * Read and parse multiple CatalogObjects with type {@code T} and whose ids are in {@code ids}.
   */
  <T extends CatalogObject<?>> Map<String, T> readByIds(Class<T> catalogObjectType,
      Collection<String> ids);

  /**
   * Read and parse multiple CatalogObjects with type {@code T} and whose tokens are in {@code
   * tokens}.
   */
  <T extends CatalogObject<?>> Map<String, T> readByTokens(Class<T> catalogObjectType,
      Collection<String> tokens);

  /**
   * Returns an unparsed cursor, unlike readAndParseAll. The caller must close it, as MetadataTable
   * does with its own cursors. If the first column holds the encoded ObjectWrapper,
   * CatalogObjectCursor.from can wrap it.
   */
  SQLCursor readAll(com.squareup.shared.catalog.models.CatalogObjectType type);

  <T extends CatalogObject<?>> List<T> readAndParseAll(
      com.squareup.shared.catalog.models.CatalogObjectType type);

  /** Reads only the ids of all objects of the given type, restricted to the given item types. */
  List<String> readIdsForAllObjectsOfType(com.squareup.shared.catalog.models.CatalogObjectType type,
      List<Item.Type> itemTypes);

  /**
   * Read and parse a CatalogObject whose token is {@code token}, or null if no such object exists.
   *
   * @param catalogObjectType The expected type instance with which to query.
   * @param token the token of the {@code CatalogObject} being queried.
   *
   * @param <T> The concrete CatalogObject implementation of the model objects.
   * @return The parsed instance requested from the database.
   */
  <T extends CatalogObject<?>> T readByTokenOrNull(Class<T> catalogObjectType, String token);

  /**
   * Write the given upserts and deletes to the store and enqueue the request to be sent to the
   * server later.
   */
  void writeAndEnqueue(Collection<? extends CatalogObject<?>> upserts,
      Collection<? extends CatalogObject<?>> deletes, Request request);

  /**
   * Read the write requests that are still waiting to be sent to the server.
   */
  List<PendingWriteRequest> readPendingWriteRequests();

  /**
   * Delete a {@link PendingWriteRequest} from the pending write request queue.
   *
   * @param enqueueSequenceId the queue identifier of an enqueued write request
   */
  void deletePendingWriteRequest(long enqueueSequenceId);

  /**
   * Writes Connect v2 objects to the local store only. Unlike writeAndEnqueue, it takes no
   * Request, so nothing is queued for the server.
   */
  void writeConnectV2Objects(Collection<CatalogConnectV2Object> upserts,
      Collection<CatalogConnectV2Object> deletes);

  <T extends CatalogConnectV2Object> T readConnectV2ObjectById(
      Class<T> type, String id);

  <T extends CatalogConnectV2Object> List<T> readConnectV2ObjectsByIds(Class<T> type,
      Collection<String> ids);

  /**
   * Same contract as readAll, but for Connect v2 object types. The caller owns the returned cursor
   * and must close it.
   */
  SQLCursor readAllConnectV2Objects(CatalogConnectV2ObjectType type);

  <T extends CatalogConnectV2Object> List<T> readAndParseAllConnectV2Objects(
      CatalogConnectV2ObjectType type);

  /**
   * In this interface, the unqualified CatalogObjectType is the Connect v2 proto enum, as in
   * beginVersionSync. The models type of the same name is always written fully qualified, as in
   * count and readAll. Mixing the two will not compile, but a change to the imports could silently
   * swap which one is meant.
   */
  List<CatalogObjectType> readAllSyncedConnectV2ObjectTypes();

  /**
   * Opens a store at a given file location. Callers can obtain stores without depending on a
   * particular implementation.
   */
  interface Factory {
    CatalogStore open(File storeLocation);
  }

  <T extends CatalogObject<?>> List<T> resolveMemberships(ManyToMany.Lookup<T, ?> lookup,
      List<String> ids);

  /**
   * Perform a join query between two tables whose join table is located at {@code lookup.joinType}.
   *
   * @param lookup A lookup from an id of an entry of {@code lookup.referrerType} to all entries of
   * {@code lookup.referentType} through {@code lookup.joinType}.
   *
   * @param <T> the concrete entry type of lookup.referrerType.
   * @param <J> the concrete entry type of lookup.referentType.
   *
   * @return a cursor over all joined entries.
   */
  <T extends CatalogObject<?>, J extends CatalogObject<?>> TypedCursor<Related<T, J>> resolveOuter(ManyToMany.Lookup<T, J> lookup);

  <T extends CatalogObject<?>> List<String> resolveIdsForRelationship(ManyToMany.Lookup<T, ?> lookup);

  /**
   * Resolve all objects related to {@code lookup.fromId} through the lookup's join table.
   */
  <T extends CatalogObject<?>> List<T> resolve(ManyToMany.Lookup<T, ?> lookup);

  /**
   * Type restricted version of {@link #resolve(ManyToMany.Lookup)}.
   *
   * @param itemTypes an allow-list of item {@link Item.Type} to qualify what type
   * of items should be a member of this relationship.
   */
  <T extends CatalogObject<?>> List<T> resolve(ManyToMany.Lookup<T, ?> lookup, List<Item.Type> itemTypes);

  /**
   * @see #resolveRelatedObjectIds(ManyToMany.Lookup, List)
   * @param lookup The relationship being queried.
   * @param itemTypes an allow-list of {@link Item.Type} to qualify what type
   * of items should be a member of this relationship. See {@link #resolve(ManyToMany.Lookup, List)}.
   */
  int countRelatedItems(ManyToMany.Lookup<CatalogItem, ?> lookup, List<Item.Type> itemTypes);

  /**
   * Queries the local store to provide a List of ids of objects related to the given ids through
   * the provided lookup. It only provides the list of ids, not the full objects.
   * @param lookup The relationship being queried.
   * @param fromIds The object ids of the referrer.
   */
  <T extends CatalogObject<?>> List<String> resolveRelatedObjectIds(
      ManyToMany.Lookup<T, ?> lookup, List<String> fromIds);

}
