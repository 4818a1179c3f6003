/*
 * Turns a user's created, edited and deleted item variations, and optionally the item itself, into
 * one catalog BatchRequest, sends it through CatalogService, and reports the outcome on a relay.
 * Saving edits runs in order: a Cogs sync, an optional server get to find where the item is
 * enabled, a get of the server copies of edited and deleted objects, buildSaveRequest to apply the
 * changes to those copies, catalogService.sync, then a second Cogs sync before success is
 * published. New objects are sent under a "#"-prefixed temporary token built from their client id,
 * and the response is matched back by position to map client ids to server tokens and versions. A
 * non-empty saveDisposables marks a save in progress; notifySaveSuccess, notifySaveFailure and
 * onExitScope empty it.
 */
package com.squareup.catalog;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterErrorName;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.MerchantCatalogObjectReference;
import com.squareup.cogs.Cogs;
import com.squareup.server.account.protos.MerchantUnit;
import com.squareup.server.catalog.CatalogService;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.util.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action1;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

import squareup.items.merchant.BatchRequest;
import squareup.items.merchant.BatchResponse;
import squareup.items.merchant.CatalogObject;
import squareup.items.merchant.CatalogObjectType;
import squareup.items.merchant.DeleteRequest;
import squareup.items.merchant.InvalidCatalogObject;
import squareup.items.merchant.PutRequest;
import squareup.items.merchant.PutResponse;
import squareup.items.merchant.Request;
import squareup.items.merchant.Response;

/**
 * This class encapsulates and hides the details of determining what changes
 * need to be made to the catalog objects on the server, so that a UI client
 * that creates, edits or deletes item variations does not need to
 * understand the details of this.
 */
public class CatalogServiceEndpoint implements Scoped {
  /**
   * Marks a token as a client-side placeholder; clientIdFromTemporaryToken strips exactly one
   * character, so this must stay one character long. Example: client id "abc" becomes "#abc" and
   * maps back to "abc".
   */
  private static final String TEMPORARY_TOKEN_PREFIX = "#";

  /**
   * Every save outcome is pushed here; as a PublishRelay it only reaches subscribers present at
   * that moment, so onComplete is subscribed before any work starts.
   */
  private final PublishRelay<SaveCatalogObjectsViaV3ApiResult> saveStateRelay =
      PublishRelay.create();
  /**
   * Holds in-flight server calls; its size is the in-progress check used by both public save
   * methods.
   */
  private final CompositeDisposable saveDisposables = new CompositeDisposable();

  private final CatalogService catalogService;
  private final Analytics analytics;
  /**
   * Tokens of active merchant units in account order; only these are tested when finding the
   * locations an item is enabled at.
   */
  private final Set<String> activeUnits;
  /**
   * Default location for new and disabled objects, and the unit passed to every get request.
   */
  private final String currentUnitToken;
  private final AccountStatusSettings accountStatusSettings;

  public CatalogServiceEndpoint(AccountStatusSettings accountStatusSettings,
      CatalogService catalogService, Analytics analytics) {
    this.catalogService = catalogService;
    this.analytics = analytics;

    currentUnitToken = accountStatusSettings.getUserSettings().getToken();

    this.accountStatusSettings = accountStatusSettings;

    this.activeUnits = new LinkedHashSet<>();
    final List<MerchantUnit> merchantUnits = accountStatusSettings.getMerchantUnits();
    // With no merchant unit list, activeUnits stays empty and the location lookup later yields an
    // empty list.
    if (merchantUnits != null) {
      for (MerchantUnit merchantUnit : merchantUnits) {
        if (merchantUnit.active) {
          activeUnits.add(merchantUnit.token);
        }
      }
    }
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
    // Disposes pending server calls so their handlers stop running, and empties the set so a later
    // save is not rejected as in progress.
    saveDisposables.clear();
  }

  /**
   * Saves the edits to the set of item variations passed in, using the v3 save API,
   * after a cogs sync.
   */
  public Subscription saveItemVariations(EditItemVariationsState modifiedItemVariations,
      boolean hasItemOptionValueChanged, Action1<SaveCatalogObjectsViaV3ApiResult> onComplete,
      Cogs cogs, String itemToken, String itemId, boolean enabledAtLocationsChanged) {
    // A null item means only the variations are saved; the item object itself is neither fetched
    // nor updated.
    return updateItemOptionsOnItemAndSaveVariations(null, modifiedItemVariations,
        hasItemOptionValueChanged, onComplete, cogs, itemToken, itemId, enabledAtLocationsChanged);
  }

  /**
   * Saves changes to an {@code item}'s options values or (modified, created or deleted) variations,
   * using the v3 save API, after a cogs sync.
   */
  public Subscription updateItemOptionsOnItemAndSaveVariations(
      @Nullable CatalogItem item,
      EditItemVariationsState modifiedItemVariations,
      boolean hasItemOptionValueChanged,
      Action1<SaveCatalogObjectsViaV3ApiResult> onComplete, Cogs cogs, String itemToken,
      String selectedItemId, boolean enabledAtLocationsChanged) {

    if (saveDisposables.size() > 0) {
      // Only one save may run at a time.
      throw new IllegalStateException("V3 save is already in progress.");
    }

    // The returned Subscription is the caller's handle; unless it is unsubscribed, onComplete also
    // receives the results of later saves on this endpoint.
    final Subscription result = saveStateRelay.subscribe(onComplete);

    cogs.sync(syncResult -> {
      // Ignore the result of cogs.sync - we just need to ensure that the sync completes before
      // continuing.
      syncResult.get();
      // A failed local sync ends the save before any server request is made.
      if (syncResult.error != null) {
        notifySaveFailure();
      } else {
        // When variations were created and item options or enabled locations changed,
        // fetch the item first to find the locations it is enabled at; otherwise only
        // the current unit is used.
        final boolean skipGetFromServer = !hasItemOptionValueChanged && !enabledAtLocationsChanged;
        // Example: two created variations with enabledAtLocationsChanged true take the else branch
        // and enable them wherever the item is enabled; with both flags false they go only to the
        // current unit.
        if (modifiedItemVariations.created.isEmpty() || skipGetFromServer) {
          retrieveV3ItemAndItemVariationsThenSave(item, modifiedItemVariations,
              hasItemOptionValueChanged, cogs, itemToken,
              Collections.singletonList(currentUnitToken), enabledAtLocationsChanged);
        } else {
          // The item is looked up by selectedItemId, not by itemToken, which is used only as the
          // parent of created variations.
          saveDisposables.add(catalogService.get(
              CatalogUtils.createGetItemRequest(Collections.singletonList(selectedItemId),
                  currentUnitToken)).successOrFailure().subscribe(
              result1 -> result1.handle(getItemResponse -> {
                final List<CatalogObject> catalogObjectList = getItemResponse.catalog_object;
                // An empty response means the item was not found on the server, so the save fails.
                if (catalogObjectList.size() < 1) {
                  notifySaveFailure();
                  return;
                }
                final CatalogObject catalogObject = catalogObjectList.get(0);

                final List<String> enabledLocations = new ArrayList<>();
                // Walking activeUnits keeps account order and excludes inactive units even if the
                // object lists them; the result may be empty.
                for (String activeUnit : activeUnits) {
                  if (CatalogUtils.isObjectEnabledAtLocation(catalogObject, activeUnit)) {
                    enabledLocations.add(activeUnit);
                  }
                }
                retrieveV3ItemAndItemVariationsThenSave(item, modifiedItemVariations,
                    hasItemOptionValueChanged, cogs, itemToken, enabledLocations,
                    enabledAtLocationsChanged);
              }, responseFailure -> notifySaveFailure())));
        }
      }
    }, true);

    // Returned at once; the outcome arrives later through onComplete.
    return result;
  }

  /**
   * Saves the item (new with default variations) using the v3 save API,
   * without a cogs sync.
   */
  public Subscription createItemAndVariationsViaV3Endpoint(CatalogItem item,
      List<CatalogItemVariation> variations,
      Action1<SaveCatalogObjectsViaV3ApiResult> onComplete) {

    if (saveDisposables.size() > 0) {
      // Only one save may run at a time.
      throw new IllegalStateException("V3 save is already in progress.");
    }

    final Subscription result = saveStateRelay.subscribe(onComplete);
    // Built before sending so the same request can be matched index by index against the response.
    final BatchRequest batchRequest = buildCreateItemAndVariationsRequest(item, variations);
    saveDisposables.add(catalogService.sync(batchRequest)
        .successOrFailure()
        .subscribe(result1 -> result1.handle(batchResponse -> {
          if (checkBatchResponseForErrors(batchRequest, batchResponse)) {
            notifySaveFailure();
          } else {
            // Client ids of every object created here, the item plus each variation; only these
            // are reported in the mapping.
            final Set<String> createdClientIds = new HashSet<>();
            createdClientIds.add(item.getId());
            for (CatalogItemVariation variation : variations) {
              createdClientIds.add(variation.getId());
            }

            final Map<String, MerchantCatalogObjectReference> result2 =
                mapCreatedCatalogObjectClientIdsToMerchantCatalogReferences(batchRequest,
                    batchResponse, createdClientIds);
            // No Cogs sync on this path; success carries the new server references keyed by client
            // id.
            notifySaveSuccess(result2);
          }
        }, failure -> notifySaveFailure())));

    return result;
  }

  private void retrieveV3ItemAndItemVariationsThenSave(
      final @Nullable CatalogItem item,
      final EditItemVariationsState modifiedItemVariations,
      final boolean hasItemOptionValueChanged,
      final Cogs cogs,
      final String currentItemToken,
      final List<String> enabledAtLocationsIds,
      final boolean enabledAtLocationsChanged) {
    // getEditedAndDeletedIds returns a fresh list, so appending the item id leaves
    // modifiedItemVariations unchanged.
    final List<String> idsToFetch = modifiedItemVariations.getEditedAndDeletedIds();

    if (item != null) {
      idsToFetch.add(item.getId());
    }

    // Only created variations and no item: no fetch is needed, and buildSaveRequest receives a
    // null map that it never reads because no edited, deleted or item entry exists.
    if (idsToFetch.size() == 0) {
      doSaveThenCogsSync(item, modifiedItemVariations,
          null, Collections.emptySet(), hasItemOptionValueChanged, cogs, currentItemToken,
          enabledAtLocationsIds, enabledAtLocationsChanged);
      return;
    }

    saveDisposables.add(catalogService.get(
        CatalogUtils.createGetItemRequest(idsToFetch, currentUnitToken)).successOrFailure()
        .subscribe(result -> result.handle(getItemResponse -> {
          // Keyed by cogs_id, which matches the client ids in idsToFetch; if two objects share a
          // cogs_id, the later one wins.
          final Map<String, CatalogObjectBuilder> builders = new LinkedHashMap<>();
          for (CatalogObject v3Objects : getItemResponse.catalog_object) {
            builders.put(v3Objects.cogs_id, new CatalogObjectBuilder(v3Objects));
          }

          // These ids become the invalidIds of buildSaveRequest, which skips them everywhere.
          final Set<String> missingIds = new LinkedHashSet<>();
          for (String id : idsToFetch) {
            if (builders.get(id) == null) {
              // The server did not return this object; it will be skipped.
              missingIds.add(id);
            }
          }

          doSaveThenCogsSync(item, modifiedItemVariations, builders,
              missingIds, hasItemOptionValueChanged, cogs, currentItemToken,
              enabledAtLocationsIds, enabledAtLocationsChanged);
        }, responseFailure -> notifySaveFailure())));
  }

  /**
   * Now that we have the actual item variation data loaded from the API,
   * apply the mutations that consist of creating, editing or removing the local
   * rows used by the UI, to those server values.
   */
  private void doSaveThenCogsSync(@Nullable CatalogItem item,
      EditItemVariationsState modifiedItemVariations,
      Map<String, CatalogObjectBuilder> v3ObjectsWithChanges,
      Set<String> missingIds, boolean hasItemOptionValueChanged,
      Cogs cogs,
      String itemToken, final List<String> enabledAtLocationsIds,
      boolean enabledAtLocationsChanged) {
    final BatchRequest batchRequest = buildSaveRequest(item, modifiedItemVariations,
        v3ObjectsWithChanges, missingIds, hasItemOptionValueChanged, itemToken,
        enabledAtLocationsIds, enabledAtLocationsChanged);
    // Happens when every edited or deleted id was missing, the item was absent or missing, and
    // nothing was created; the local sync still runs and success reports an empty map.
    if (batchRequest.request.isEmpty()) {
      // Nothing to save, just sync.
      syncCogsWithCatalogService(cogs, Collections.emptyMap());
    } else {
      saveDisposables.add(catalogService.sync(batchRequest)
          .successOrFailure()
          .subscribe(result -> result.handle(batchResponse -> {
            if (checkBatchResponseForErrors(batchRequest, batchResponse)) {
              notifySaveFailure();
            } else {
              // Only created variations are mapped; an item passed here already exists on the
              // server and keeps its token.
              final Set<String> allCreatedClientIds = new HashSet<>();
              for (CatalogItemVariation createdItemVariation : modifiedItemVariations.created) {
                allCreatedClientIds.add(createdItemVariation.getId());
              }
              final Map<String, MerchantCatalogObjectReference> result1 =
                  mapCreatedCatalogObjectClientIdsToMerchantCatalogReferences(batchRequest,
                      batchResponse, allCreatedClientIds);
              // The second Cogs sync pulls the saved changes into the local catalog before success
              // is published.
              syncCogsWithCatalogService(cogs, result1);
            }
          }, failure -> notifySaveFailure())));
    }
  }

  /**
   * Relies on the response list lining up with the request list by index, and within each put on
   * response objects lining up with request objects. Example: put objects [#v1, T9] answered with
   * [T1, T9] gives {v1 -> token T1, version = modification_timestamp}. Delete responses and
   * unsuccessful puts are skipped.
   */
  private Map<String, MerchantCatalogObjectReference> mapCreatedCatalogObjectClientIdsToMerchantCatalogReferences(
      BatchRequest batchRequest, BatchResponse batchResponse, Set<String> putRequestsToMap) {
    if (putRequestsToMap.isEmpty()) {
      return Collections.emptyMap();
    }
    final Map<String, MerchantCatalogObjectReference> result = new LinkedHashMap<>();

    for (int batchElementIndex = 0; batchElementIndex < batchResponse.response.size();
        ++batchElementIndex) {
      final Response response = batchResponse.response.get(batchElementIndex);

      if (response.put_response == null) {
        continue;
      }

      if (response.put_response.status != PutResponse.Status.SUCCESS) {
        continue;
      }

      // A put response must sit at the index of a put request; otherwise this precondition fails.
      final PutRequest putRequest =
          Preconditions.nonNull(batchRequest.request.get(batchElementIndex).put_request,
              "put request");

      for (int objectIndex = 0; objectIndex < putRequest.catalog_object.size(); ++objectIndex) {
        final CatalogObject requestObject = putRequest.catalog_object.get(objectIndex);
        final CatalogObject responseObject =
            response.put_response.catalog_object.get(objectIndex);

        // Only temporary tokens denote newly created objects; existing objects already carry their
        // server token.
        if (tokenLooksLikeATemporaryToken(requestObject.token)) {
          String putRequestClientId = clientIdFromTemporaryToken(requestObject.token);
          if (putRequestsToMap.contains(putRequestClientId)) {
            // The version is the put's modification_timestamp, shared by every object in that put.
            result.put(putRequestClientId,
                new MerchantCatalogObjectReference.Builder()
                    .catalog_object_token(responseObject.token)
                    .version(response.put_response.modification_timestamp)
                    .build());
          }
        }
      }
    }

    return result;
  }

  private void syncCogsWithCatalogService(Cogs cogs,
      Map<String, MerchantCatalogObjectReference> newTokens) {
    cogs.sync(syncResult -> {
      // Ignore the result of cogs.sync - we just need to ensure that the sync completes before
      // continuing.
      syncResult.get();
      if (syncResult.error == null) {
        notifySaveSuccess(newTokens);
      } else {
        // Logged only for this sync, which runs after the server put has already succeeded.
        analytics.logError(RegisterErrorName.ITEMS_APPLET_SYNC_FAILED_AFTER_V3_PUT);
        notifySaveFailure();
      }
    }, false);
  }

  /**
   * Returns true if a put response reports an error status, unless one of its invalid
   * objects is an item variation with a broken object reference.
   */
  private boolean checkBatchResponseForErrors(BatchRequest batchRequest,
      BatchResponse batchResponse) {
    // Responses are read by position throughout, so a size mismatch is treated as an unrecoverable
    // error.
    if (batchRequest.request.size() != batchResponse.response.size()) {
      throw new IllegalStateException("Mismatched request and response sizes.");
    }

    // Delete responses are ignored and the first failing put decides. Example: invalid objects
    // [ITEM, ITEM_VARIATION with BROKEN_OBJECT_REFERENCE] give false; [ITEM] alone gives true.
    for (Response response : batchResponse.response) {
      if (response.put_response != null && response.put_response.status
          != PutResponse.Status.SUCCESS) {
        if (response.put_response.invalid_catalog_object == null
            || response.put_response.invalid_catalog_object.isEmpty()) {
          // An error status with no invalid objects cannot be classified, so it throws instead of
          // reporting failure.
          throw new IllegalStateException(
              "Server returned error status without providing invalid objects.");
        }
        // A broken reference to an item variation is not treated as a failure.
        for (InvalidCatalogObject invalidObject : response.put_response.invalid_catalog_object) {
          if (invalidObject.catalog_object.type == CatalogObjectType.ITEM_VARIATION
              && invalidObject.reason == InvalidCatalogObject.Reason.BROKEN_OBJECT_REFERENCE) {
            return false;
          }
        }
        return true;
      }
    }

    return false;
  }

  private void notifySaveFailure() {
    // Publishing before clearing means onComplete runs first; clearing then disposes remaining
    // calls and frees the in-progress check.
    saveStateRelay.call(SaveCatalogObjectsViaV3ApiResult.failure());
    saveDisposables.clear();
  }

  private void notifySaveSuccess(Map<String, MerchantCatalogObjectReference> newTokens) {
    saveStateRelay.call(SaveCatalogObjectsViaV3ApiResult.success(newTokens));
    saveDisposables.clear();
  }

  /**
   * Takes the modified list of variations, of which all have *client* ids,
   * and calculates what put/delete requests need to be made to save them to the server.
   * The edited item variations take data from the server copies and apply the
   * modification to them instead of creating new copies.
   */
  @VisibleForTesting BatchRequest buildSaveRequest(final @Nullable CatalogItem item,
      EditItemVariationsState modifiedItemVariations,
      Map<String, CatalogObjectBuilder> allV3Objects,
      Set<String> invalidIds,
      boolean hasItemOptionsChanged,
      String currentItemToken,
      List<String> enabledAtLocationsIds,
      boolean enabledAtLocationsChanged) {
    // Holds at most two requests: an optional delete request, added first, and a single put
    // request carrying every changed object.
    final List<Request> requestList = new ArrayList<>();

    final List<CatalogObject> putRequests = new ArrayList<>();

    for (CatalogItemVariation edited : modifiedItemVariations.edited) {
      // Skip objects the server did not return.
      if (invalidIds.contains(edited.getId())) {
        continue;
      }
      ItemVariation modifiedItemVariationProto = edited.object();

      // The edit is applied to the server copy fetched earlier; when item options changed, null is
      // passed in place of the current unit token.
      final CatalogObject modified =
          modifiedItemVariations.converter.updateCatalogObject(
              modifiedItemVariationProto,
              allV3Objects.get(edited.getId()), hasItemOptionsChanged ? null : currentUnitToken);
      putRequests.add(modified);
    }
    // Created variations are enabled at the given locations when options or locations
    // changed, otherwise only at the current unit.
    final boolean enabledAtLocationsHasChanged = enabledAtLocationsChanged || hasItemOptionsChanged;
    for (CatalogItemVariation created : modifiedItemVariations.created) {
      // The "#"-prefixed client id lets the put response be mapped back to this variation.
      final String clientId = temporaryTokenForObject(created);
      final List<String> locations = enabledAtLocationsHasChanged ? enabledAtLocationsIds
          : Collections.singletonList(currentUnitToken);
      putRequests.add(
          modifiedItemVariations.converter.createCatalogObject(
              created.object(),
              clientId,
              locations,
              currentItemToken));
    }
    // When options or locations changed, deleted variations are removed by token; otherwise each
    // is only disabled at the current unit through a put. Example: deletedIds [a, b] with both
    // flags false adds two disabled objects to the put.
    if (hasItemOptionsChanged || enabledAtLocationsChanged) {
      if (!modifiedItemVariations.deletedIds.isEmpty()) {
        final DeleteRequest deleteRequest = createDeleteRequest(modifiedItemVariations.deletedIds,
            allV3Objects, invalidIds);
        // Null when every deleted id was missing from the server response, so no empty delete
        // request is sent.
        if (deleteRequest != null) {
          final Request request = new Request.Builder()
              .delete_request(deleteRequest)
              .build();
          requestList.add(request);
        }
      }
    } else {
      for (String deletedItem : modifiedItemVariations.deletedIds) {
        // Skip objects the server did not return.
        if (invalidIds.contains(deletedItem)) {
          continue;
        }
        final CatalogObjectBuilder objectBuilder = allV3Objects.get(deletedItem);
        putRequests.add(CatalogUtils.disableCatalogObject(objectBuilder, currentUnitToken));
      }
    }

    // The item is updated only when a server copy was fetched for it.
    if (item != null && !invalidIds.contains(item.getId())) {
      final CatalogObjectBuilder catalogObjectBuilder = allV3Objects.get(item.getId());

      // The converter is built on each call from the current account setting.
      boolean canUseItemOptions = accountStatusSettings.canEditItemWithItemOptions();
      ItemConverter converter =
          ItemConverter.get(() -> canUseItemOptions);
      final CatalogObject result =
          converter.updateCatalogObject(
              item.object(), catalogObjectBuilder, hasItemOptionsChanged ? null : currentUnitToken);
      putRequests.add(result);
    }
    if (!putRequests.isEmpty()) {
      final PutRequest putRequest = new PutRequest.Builder()
          .idempotency_key(UUID.randomUUID().toString())
          .catalog_object(putRequests).build();

      final Request request = new Request.Builder().put_request(putRequest).build();

      requestList.add(request);
    }

    // The request list may be empty; doSaveThenCogsSync then skips the server call.
    return new BatchRequest.Builder().request(requestList).build();
  }

  /**
   * Collects server tokens from the fetched copies, not client ids, since the server deletes by
   * token.
   */
  private @Nullable DeleteRequest createDeleteRequest(List<String> deleteList,
      Map<String, CatalogObjectBuilder> allV3Objects,
      Set<String> invalidIds) {
    final ArrayList<String> tokens = new ArrayList<>();
    for (String toDelete : deleteList) {
      // Skip objects the server did not return.
      if (invalidIds.contains(toDelete)) {
        continue;
      }
      final CatalogObjectBuilder objectBuilder = allV3Objects.get(toDelete);
      // Built only to read the server token of the fetched object.
      final CatalogObject build = objectBuilder.build();
      tokens.add(build.token);
    }
    if (tokens.isEmpty()) {
      return null;
    }
    return new DeleteRequest.Builder().catalog_object_token(tokens).build();
  }

  /**
   * Generates a BatchRequest for creating an item with its variations
   * using the v3 api's batch API.
   */
  @VisibleForTesting BatchRequest buildCreateItemAndVariationsRequest(CatalogItem item,
      List<CatalogItemVariation> itemVariationList) {
    final List<Request> requestList = new ArrayList<>();

    final List<CatalogObject> putRequests = new ArrayList<>();

    // Variations use this temporary item token as their parent, tying them to the item created in
    // the same put.
    final String itemToken = temporaryTokenForObject(item);

    boolean canUseItemOptions = accountStatusSettings.canEditItemWithItemOptions();
    ItemConverter itemConverter =
        ItemConverter.get(() -> canUseItemOptions);
    CatalogObjectConverter<ItemVariation> variationConverter =
        ItemVariationConverter.get(() -> canUseItemOptions);
    // The new item has no parent and is enabled only at the current unit.
    final CatalogObject newItem =
        itemConverter.createCatalogObject(item.object(), itemToken,
            Collections.singletonList(currentUnitToken), null);
    putRequests.add(newItem);

    for (CatalogItemVariation edited : itemVariationList) {
      String variationToken = temporaryTokenForObject(edited);
      final CatalogObject modified =
          variationConverter.createCatalogObject(
              edited.object(),
              variationToken, Collections.singletonList(currentUnitToken), itemToken);
      putRequests.add(modified);
    }
    // Always true here, since the item is added before this point.
    if (!putRequests.isEmpty()) {
      final PutRequest putRequest = new PutRequest.Builder()
          .idempotency_key(UUID.randomUUID().toString())
          .catalog_object(putRequests).build();

      final Request request = new Request.Builder().put_request(putRequest).build();

      requestList.add(request);
    }
    return new BatchRequest.Builder().request(requestList).build();
  }

  private String temporaryTokenForObject(com.squareup.shared.catalog.models.CatalogObject object) {
    return TEMPORARY_TOKEN_PREFIX + object.getId();
  }

  private boolean tokenLooksLikeATemporaryToken(String token) {
    // Null-safe check; a token without the "#" prefix is treated as a real server token.
    return token != null && token.length() >= 1
        && token.startsWith(TEMPORARY_TOKEN_PREFIX);
  }

  private String clientIdFromTemporaryToken(String token) {
    // Drops the one-character prefix; valid only for tokens that passed
    // tokenLooksLikeATemporaryToken.
    return token.substring(1);
  }
}
