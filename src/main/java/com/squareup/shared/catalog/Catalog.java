package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.items.Item;
import com.squareup.api.items.PageLayout;
import com.squareup.api.items.Type;
import com.squareup.api.sync.ObjectId;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;
import com.squareup.shared.catalog.models.CatalogConfiguration;
import com.squareup.shared.catalog.models.CatalogDiningOption;
import com.squareup.shared.catalog.models.CatalogDiscount;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemCategory;
import com.squareup.shared.catalog.models.CatalogItemFeeMembership;
import com.squareup.shared.catalog.models.CatalogItemItemModifierListMembership;
import com.squareup.shared.catalog.models.CatalogItemModifierList;
import com.squareup.shared.catalog.models.CatalogItemModifierOption;
import com.squareup.shared.catalog.models.CatalogItemPageMembership;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogMenu;
import com.squareup.shared.catalog.models.CatalogObject;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.models.CatalogPage;
import com.squareup.shared.catalog.models.CatalogPlaceholder;
import com.squareup.shared.catalog.models.CatalogProductSet;
import com.squareup.shared.catalog.models.CatalogSurchargeFeeMembership;
import com.squareup.shared.catalog.models.CatalogTax;
import com.squareup.shared.catalog.models.CatalogTaxRule;
import com.squareup.shared.catalog.models.CatalogTicketTemplate;
import com.squareup.shared.catalog.models.CatalogVoidReason;
import com.squareup.shared.catalog.models.PageTiles;
import com.squareup.shared.catalog.sync.CatalogSyncLock;
import com.squareup.shared.catalog.sync.SyncCallback;
import com.squareup.shared.catalog.sync.SyncResult;
import com.squareup.shared.catalog.synthetictables.SyntheticTableReader;
import com.squareup.shared.catalog.utils.ElapsedTime;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A Catalog represents an item catalog. It stores catalog objects locally, runs tasks
 * against them and keeps them in sync with the server.</p>
 */
public interface Catalog {

  //region Operations supported in Local API

  /**
   * Local represents the local catalog store, which is used to query and write catalog objects.
   */
  interface Local {

    /**
     * Reports whether this store may be used with the write methods below.
     */
    boolean canWrite();

    //region Find catalog object(s) from Local

    /**
     * Returns the object with id {@code id}, deserialized into a Catalog object.
     */
    @ObjectiveCName("findObjectWithType:andID:")
    <T extends CatalogObject<?>> T findById(Class<T> type, String id);

    /**
     * Returns the object with id {@code id}, deserialized into a Catalog object; or if not found,
     * returns {@code null}.
     */
    @ObjectiveCName("findObjectOrNilWithType:andID:")
    <T extends CatalogObject<?>> T findByIdOrNull(Class<T> type, String id);

    /**
     * Returns the objects of the given {@code type} with the given ids, mapped by id.
     */
    @ObjectiveCName("findObjectsWithType:andID:")
    <T extends CatalogObject<?>> Map<String, T> findObjectsByIds(Class<T> type, Set<String> ids);

    /**
     * Returns the objects with id {@code ids}, mapped by id.
     */
    @ObjectiveCName("findObjectsByIDs:")
    Map<String, CatalogObject> findObjectsByIds(Set<String> ids);

    /**
     * Returns the object of the given {@code type} with client token {@code token}, or
     * {@code null} if not found.
     */
    @ObjectiveCName("findObjectOrNilWithType:andToken:")
    <T extends CatalogObject<?>> T findByTokenOrNull(Class<T> type, String token);

    /**
     * Returns the objects of the given {@code type} with client tokens {@code tokens}.
     */
    @ObjectiveCName("findObjectsWithType:andTokens:")
    <T extends CatalogObject<?>> Map<String, T> findObjectsByTokens(Class<T> type, Set<String> tokens);
    //endregion

    //region Object relations queries base on Local
    /**
     * Resolve the ids of objects related to the given one.
     */
    @ObjectiveCName("findObjectIDsForRelatedObjectsFromType:objectID:toTypes:")
    List<ObjectId> findObjectIdsForRelatedObjects(
        Type fromType,
        String objectId,
        List<Type> toTypes);

    /**
     * Returns the items related to the given tax, each with its fee membership.
     */
    @ObjectiveCName("findTaxItemRelationsForTaxID:")
    TypedCursor<Related<CatalogItem, CatalogItemFeeMembership>> findTaxItemRelations(String taxId);

    /**
     * Finds all item fees that are associated with a given item.
     */
    @ObjectiveCName("findItemFeeMembershipsForItemID:")
    List<CatalogItemFeeMembership> findItemFeeMemberships(String itemId);

    /**
     * Finds all item fee membership relations related to a specific tax ID.
     */
    @ObjectiveCName("findItemFeeMembershipsForTaxID:")
    List<CatalogItemFeeMembership> findItemFeeMembershipsForTax(String taxId);

    /**
     * Returns the surcharge fee memberships of the given surcharge.
     */
    @ObjectiveCName("findSurchargeFeeMembershipsForSurchargeID:")
    List<CatalogSurchargeFeeMembership> findSurchargeFeeMemberships(String surchargeId);

    /**
     * The tax-side counterpart of findSurchargeFeeMemberships: memberships that refer to the given
     * tax.
     */
    @ObjectiveCName("findSurchargeFeeMembershipsForTaxID:")
    List<CatalogSurchargeFeeMembership> findSurchargeFeeMembershipsForTax(String taxId);

    /**
     * Returns list of related items given a tax id.
     */
    @ObjectiveCName("findRelatedItemIDsForTaxID:")
    List<String> findRelatedItemIdsForTax(String taxId);

    /**
     * Returns the ids of items related to the given tax, limited to {@code possibleItemIds}.
     */
    @ObjectiveCName("findRelatedItemIDsForTaxID:possibleItemIDs:")
    List<String> findRelatedItemIdsForTax(String taxId, List<String> possibleItemIds);

    /**
     * Finds all item fee membership relations related to a specific tax ID where the item ID is in
     * {@code itemFilter}.
     */
    @ObjectiveCName("findItemFeeMembershipsForTaxID:possibleItemIDs:")
    List<CatalogItemFeeMembership> findItemFeeMemberships(String taxId,
                                                          List<String> itemFilter);

    /**
     * Returns the modifier lists related to the given item, each with its membership.
     */
    @ObjectiveCName("findItemModifierRelationsForItemID:")
    TypedCursor<Related<CatalogItemModifierList, CatalogItemItemModifierListMembership>>
        findItemModifierRelations(String itemId);

    /**
     * Returns list of related item modifier list membership relations given an item id.
     */
    @ObjectiveCName("findItemModifierMembershipsForItemID:")
    List<CatalogItemItemModifierListMembership> findItemModifierMemberships(String itemId);

    /**
     * Returns the taxes related to the given item, each with its fee membership.
     */
    @ObjectiveCName("findItemTaxRelationsForItemID:")
    TypedCursor<Related<CatalogTax, CatalogItemFeeMembership>> findItemTaxRelations(String itemId);

    /**
     * Returns the item memberships of the given modifier list, limited to
     * {@code possibleItemIds}.
     */
    @ObjectiveCName("findItemModifierListMembershipsForModifierListID:possibleItemIDs:")
    List<CatalogItemItemModifierListMembership> findItemModifierListMemberships(
            String modifierListId, List<String> possibleItemIds);

    /**
     * Unlike findItemModifierListMemberships, this takes no item filter and returns every item
     * membership of the list.
     */
    @ObjectiveCName("findModifierItemMembershipsForModifierListID:")
    List<CatalogItemItemModifierListMembership> findModifierItemMemberships(String modifierListId);

    /**
     * Returns related catalog item modifier options given a modifier list ID.
     */
    @ObjectiveCName("findModifierOptionsForModifierListID:")
    List<CatalogItemModifierOption> findModifierOptions(String modifierListId);

    /**
     * Returns the item page memberships of the given pages.
     */
    @ObjectiveCName("findItemPageMembershipsForPageIDs:")
    List<CatalogItemPageMembership> findItemPageMembershipsForPages(List<String> pageIds);

    /**
     * Returns related tile given a page id.
     */
    @ObjectiveCName("findPageTilesForPageID:")
    PageTiles findPageTiles(String pageId);

    /**
     * Returns the page memberships of the tile for the given object id and object type.
     */
    @ObjectiveCName("findTilePageMembershipsForObjectID:andObjectType:")
    List<CatalogItemPageMembership> findTilePageMemberships(String objectId, Type objectType);
    //endregion

    //region Readers base on Local

    @ObjectiveCName("getSyntheticTableReaderForClass:")
    <T extends SyntheticTableReader> T getSyntheticTableReader(Class<T> clazz);

    /**
     * Returns item modifier lists with the modifier options related to each.
     */
    Map<CatalogItemModifierList, List<CatalogItemModifierOption>> findAllItemModifiers();

    /**
     * Returns all menus.
     */
    List<CatalogMenu> findAllMenus();

    /**
     * Reads the available ticket templates from the catalog, grouped by ticket
     * group id.
     */
    Map<String, List<CatalogTicketTemplate>> findAllTicketTemplatesByGroupId();

    /**
     * Returns the ticket templates of the given ticket group.
     */
    @ObjectiveCName("findTicketTemplatesForTicketGroupID:")
    List<CatalogTicketTemplate> findTicketTemplates(String ticketGroupId);

    //region Item
    /**
     * Returns items belonging to a category.
     */
    @ObjectiveCName("findCategoryItemsForCategoryID:")
    List<CatalogItem> findCategoryItems(String catId);

    /**
     * Returns the taxes alone; findItemTaxRelations pairs each tax with its fee membership.
     */
    @ObjectiveCName("findItemTaxesForItemID:")
    List<CatalogTax> findItemTaxes(String itemId);

    /**
     * Only the modifier lists enabled for the item, each with its options; findAllItemModifiers
     * covers every list.
     */
    @ObjectiveCName("findItemModifiersEnabledForItemID:")
    Map<CatalogItemModifierList, List<CatalogItemModifierOption>> findEnabledItemModifiers(
            String itemId);

    /**
     * Returns items affected by the tax, of the given item types.
     */
    @ObjectiveCName("findTaxItemsForTaxID:itemTypes:")
    List<CatalogItem> findTaxItems(String taxId, List<Item.Type> supportedItemTypes);

    /**
     * Count form of findTaxItems for the same tax and item types.
     */
    @ObjectiveCName("countTaxItemsForTaxID:supportedItemTypes:")
    int countTaxItems(String taxId, List<Item.Type> supportedItemTypes);

    /**
     * Counts items whose type is one of supportedItemTypes.
     */
    @ObjectiveCName("countItemsWithItemTypes:")
    int countItems(List<Item.Type> supportedItemTypes);

    int countDiscounts();

    /**
     * Reads the items with the given ids, mapped by id.
     */
    @ObjectiveCName("readItemsWithIDs:")
    Map<String, CatalogItem> readItems(Set<String> ids);

    /**
     * Returns the variations that belong to the given item.
     */
    @ObjectiveCName("findItemVariationsForItemID:")
    List<CatalogItemVariation> findItemVariations(String itemId);
    //endregion

    /**
     * Reads all of the catalog objects of the given type.
     *
     * @param objectType the type of the objects to read
     * @return List of catalog objects
     */
    @ObjectiveCName("readAllObjectsOfType:")
    <T extends CatalogObject<?>> List<T> readAllObjectsOfType(CatalogObjectType objectType);

    /**
     * Reads the object IDs for all of the catalog objects of the given object type for the given
     * item types.
     *
     * @param objectType the CatalogObjectType whose IDs should be returned
     * @param itemTypes the item types associated with the objects to be returned
     * @return List of IDs
     */
    @ObjectiveCName("readIDsForAllObjectsOfType:itemTypes:")
    List<String> readIdsForAllObjectsOfType(CatalogObjectType objectType,
                                            List<Item.Type> itemTypes);

    //region ConnectV2 catalog objects
    @ObjectiveCName("findCatalogConnectV2ObjectOfType:withID:")
    <T extends CatalogConnectV2Object> T findCatalogConnectV2Object(Class<T> clazz, String id);

    /**
     * Finds all CatalogConnectV2Objects of the specified type and IDs.
     */
    @ObjectiveCName("findCatalogConnectV2ObjectsOfType:withIDs:")
    <T extends CatalogConnectV2Object> List<T> findCatalogConnectV2Objects(Class<T> clazz, List<String> ids);

    /**
     * Unlike findCatalogConnectV2Objects, this has no id filter and reads every stored object of
     * the class.
     */
    @ObjectiveCName("readAllCatalogConnectV2ObjectsOfType:")
    <T extends CatalogConnectV2Object> List<T> readAllCatalogConnectV2Objects(Class<T> clazz);
    // endregion

    /**
     * Read all Catalog categories.
     */
    CatalogObjectCursor<CatalogItemCategory> readAllCategories();

    List<CatalogDiscount> readAllFixedDiscounts();

    List<CatalogDiscount> readCompDiscounts();

    List<CatalogTaxRule> readAllTaxRules();

    List<CatalogTax> readAllTaxes();

    List<CatalogPage> readAllPages();

    @ObjectiveCName("findPagesForMenuGroupID:pageLayout:")
    List<CatalogPage> findPagesForMenuGroup(String menuId, PageLayout pageLayout);

    List<CatalogPlaceholder> readAllPlaceholders();

    List<CatalogProductSet> readAllProductSets();

    List<CatalogDiningOption> readAllDiningOptions();

    List<CatalogVoidReason> readVoidReasons();

    /**
     * Check hasAppliedServerVersion first when a missing version has to be told apart from a
     * stored one.
     */
    long readAppliedServerVersion();

    boolean hasAppliedServerVersion();

    CatalogConfiguration readConfiguration();


    Map<String, String> getCategoryNameMap();
    //endregion

    //region Write operations

    /**
     * Stores all of the provided connectV2Objects.
     */
    @ObjectiveCName("writeConnectV2Objects:")
    void writeConnectV2Objects(List<CatalogConnectV2Object> connectV2Objects);

    /**
     * Writes the given updated objects and deletes the given deleted objects.
     * @param updated the catalog objects to store.
     * @param deleted the catalog objects to delete.
     */
    @ObjectiveCName("writeObjectsUpdated:deleted:")
    void write(Collection<? extends CatalogObject<?>> updated, Collection<? extends CatalogObject<?>> deleted);

    /**
     * Same as the two-collection write, with a third collection passed as cascading deletes.
     */
    @ObjectiveCName("writeObjectsUpdated:deleted:cascadingDeletes:")
    void write(Collection<? extends CatalogObject<?>> updated, Collection<? extends CatalogObject<?>> deleted, Collection<? extends CatalogObject<?>> cascadingDeletes);

    /**
     * Single-object form of writeConnectV2Objects.
     */
    @ObjectiveCName("writeConnectV2Object:")
    void writeConnectV2Object(CatalogConnectV2Object connectV2Object);
    //endregion
  }
  //endregion

    /**
     * Executes a task against the local catalog and passes its result to the callback.
     */
    <T> void execute(CatalogTask<T> task, CatalogCallback<T> callback);

    /**
     * Executes a task against the server and passes its result to the callback.
     */
    <T> void executeOnline(CatalogOnlineTask<T> catalogOnlineApiTask, SyncCallback<T> callback);

    /**
     * Executes a task that first runs against the server and then against the local catalog.
     */
    @ObjectiveCName("executeOnlineThenLocalWithOnlineThenLocalTask:andCallback:")
    <T, F> void executeOnlineThenLocal(CatalogOnlineThenLocalTask<T, F> onlineThenLocalTask, SyncCallback<F> callback);

    //region Sync APIs
    /**
     * Manually trigger a catalog sync operation.
     *
     * @param callback callback to receive {@link SyncResult}.
     */
    void sync(SyncCallback<Void> callback, boolean suppress);

    /**
     * Performs a foreground sync when the last sync is older than {@code maxAge}.
     *
     * @param maxAge The period after which a previous sync is considered stale
     * @param callback callback to receive {@link SyncResult}.
     */
    void foregroundSync(ElapsedTime elapsedTime, long maxAge, SyncCallback<Void> callback);

    /**
     * Indicates whether the catalog should be synced in the foreground.
     *
     * @param callback callback to receive a boolean.
     */
    void shouldForegroundSync(ElapsedTime elapsedTime, CatalogCallback<Boolean> callback);

    /**
     * Indicates whether the catalog should be synced in the foreground.
     */
    @ObjectiveCName("shouldPerformInitialSyncWithMaxAge:")
    boolean shouldForegroundSync(ElapsedTime elapsedTime) throws Throwable;

    /**
     * Returns a lock that prevents the catalog from syncing until it is released with
     * {@link #releaseSyncLock(CatalogSyncLock)}.
     */
    CatalogSyncLock preventSync();

    /**
     * Resumes sync after it has been locked by {@link #preventSync()}.
     *
     * @param lock The lock object returned from {@link #preventSync()}
     */
    void resumeLock(CatalogSyncLock lock);

    /**
     * Indicates whether a Catalog has been enqueued for close.
     */
    boolean isCloseEnqueued();

    /**
     * @return true if the catalog is ready for use
     */
    boolean isReady();

    // region ConnectV2 API

    /**
     * Insert or update a ConnectV2 Catalog object on server.
     *
     * @param idempotencyKey the idempotency key of the request.
     *
     * @param catalogConnectV2Object object to be inserted or updated against the server.
     *
     * @param writeToStoreOnSuccess indicates if the object should be persisted to the local
     *                              store.
     */
    @ObjectiveCName("upsertCatalogConnectV2ObjectWithIdempotencyKey:object:writeToStoreOnSuccess:completion:")
    void upsertCatalogConnectV2Object(
        String idempotencyKey,
        CatalogConnectV2Object catalogConnectV2Object,
        boolean writeToStoreOnSuccess,
        SyncCallback<CatalogConnectV2Object> callback);

    /**
     * These calls hand back their SyncResult as the return value rather than through a callback,
     * so the caller gets the server outcome directly. A repeated upsert with the same idempotency
     * key is meant to count as one request.
     */
    interface Online {
        /**
         * Insert or update the provided catalog objects.
         *
         * @param batch the catalog objects to be inserted or updated.
         * @param idempotencyKey the idempotency key to use.
         */
        @ObjectiveCName("batchUpsertCatalogConnectV2ObjectsWithObjects:idempotencyKey:")
        SyncResult<BatchUpsertCatalogConnectV2ObjectsResult> batchUpsertCatalogConnectV2Objects(
            List<CatalogConnectV2Object> batch,
            String idempotencyKey);

        /**
         * Retrieve the catalog objects corresponding to the given IDs.
         */
        @ObjectiveCName("batchRetrieveCatalogConnectV2ObjectsByIds:")
        SyncResult<List<CatalogConnectV2Object>> batchRetrieveCatalogConnectV2Objects(List<String> objectIds);

        /**
         * Delete the catalog object with given id.
         *
         * @param objectId id of object to be removed.
         */
        @ObjectiveCName("deleteCatalogConnectV2ObjectWithObjectID:")
        SyncResult<Void> deleteCatalogConnectV2Object(String objectId);

        /**
         * Retrieves the catalog object with the specified {@code id}.
         *
         * @param id         the id to get.
         */
        @ObjectiveCName("retrieveCatalogConnectV2ObjectById:")
        SyncResult<CatalogConnectV2Object> retrieveCatalogConnectV2Object(String id);

        /**
         * Counts the number of variations for all items with the specified unit ID, capped at
         * {@code maxCount}.
         *
         * @param unitId   id of unit of measure.
         * @param maxCount the cap for the count
         */
        @ObjectiveCName("countVariationsWithAssignedUnitID:maxCountLimit:")
        SyncResult<Integer> countVariationsWithAssignedUnit(String unitId, int maxCount);
    }
    // endregion

    //region Others
    /**
     * Closes the given {@code Catalog}. While the close is pending, {@link #isCloseEnqueued()}
     * is true.
     */
    void close();

    /**
     * Removes all catalog data.
     */
    void purge();

    /**
     * Release a sync lock previously returned by {@link #preventSync()}.
     *
     * @param lock The lock returned by {@link #preventSync()}.
     */
    void releaseSyncLock(CatalogSyncLock lock);

    //endregion
}
