/*
 * Ties OrderEntryPages to the main-activity Mortar scope. On entering the scope it registers the
 * pages object with the scope's bundle service and subscribes to catalog update events and
 * interaction-mode changes; both subscriptions are disposed when the scope exits. Catalog updates
 * that touch the interesting types reload pages, with a flag saying whether the screen is in edit
 * mode. Entering edit mode takes a lock that prevents catalog sync, and leaving it releases the
 * lock and starts a sync. Exiting the scope also releases any held lock.
 */
package com.squareup.orderentry.pages;

import com.squareup.badbus.BadBus;
import com.squareup.cogs.CatalogUpdateEvent;
import com.squareup.cogs.Cogs;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.jailkeeper.JailKeeper;
import com.squareup.orderentry.OrderEntryScreenState;
import com.squareup.shared.catalog.sync.CatalogSyncLock;
import com.squareup.shared.catalog.sync.SyncTasks;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.mortar.bundler.BundleService;

/**
 * Tracks interaction mode and responds accordingly.
 *
 * Manages the lifecycle of {@link com.squareup.shared.catalog.sync.CatalogSyncLock}'s.
 * Leaves an empty page in the last slot if edit favorites mode is activated and there
 * is room for an additional page to be added.
 */
@SingleInMainActivity
public class OrderEntryPagesRootScoped implements Scoped {
  private final BadBus badBus;
  private final Cogs cogs;
  private final JailKeeper jailKeeper;
  private final OrderEntryPages orderEntryPages;
  private final OrderEntryScreenState orderEntryScreenState;

  /**
   * Non-null only while in edit mode, once the catalog was ready.
   */
  private CatalogSyncLock catalogSyncLock;

  @Inject OrderEntryPagesRootScoped(BadBus badBus, Cogs cogs, JailKeeper jailKeeper,
      OrderEntryPages orderEntryPages, OrderEntryScreenState orderEntryScreenState) {
    this.badBus = badBus;
    this.cogs = cogs;
    this.jailKeeper = jailKeeper;
    this.orderEntryPages = orderEntryPages;
    this.orderEntryScreenState = orderEntryScreenState;
  }

  private void onCogsUpdate(CatalogUpdateEvent event) {
    // Other catalog changes are ignored. The reload keeps the empty trailing page in edit mode and
    // prunes empty pages otherwise.
    if (event.hasOneOf(orderEntryPages.interestingCatalogTypes())) {
      boolean isEditing = orderEntryScreenState.getInteractionMode()
          == OrderEntryScreenState.InteractionMode.EDIT;
      orderEntryPages.loadAndPost(null, isEditing);
    }
  }

  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope,
        badBus.events(CatalogUpdateEvent.class).subscribe(this::onCogsUpdate));

    BundleService.getBundleService(scope).register(orderEntryPages);

    MortarScopes.disposeOnExit(scope,
        orderEntryScreenState.interactionMode().subscribe(this::interactionModeUpdated));
  }

  @Override public void onExitScope() {
    if (catalogSyncLock != null) {
      cogs.releaseSyncLock(catalogSyncLock);
      catalogSyncLock = null;
    }
  }

  /**
   * While the catalog is not ready, or the jail keeper is syncing or initializing, mode changes do
   * nothing, and no lock may be held at that point.
   */
  protected void interactionModeUpdated(OrderEntryScreenState.InteractionMode newMode) {
    // If we are initializing or syncing ignore these updates.
    if (!cogs.isReady()
        || jailKeeper.getState() == JailKeeper.State.SYNCING
        || jailKeeper.getState() == JailKeeper.State.INITIALIZING) {
      if (catalogSyncLock != null) {
        throw new IllegalStateException("CogsLock must be null in this state.");
      }
      return;
    }

    // Any earlier lock is released first, so at most one lock is held even when the same mode
    // arrives twice.
    if (catalogSyncLock != null) {
      cogs.releaseSyncLock(catalogSyncLock);
      catalogSyncLock = null;
    }

    boolean isEditing = newMode == OrderEntryScreenState.InteractionMode.EDIT;

    if (isEditing) {
      catalogSyncLock = cogs.preventSync();
    } else {
      // Outside edit mode, a sync starts right after the lock is dropped.
      cogs.sync(SyncTasks.explodeOnException(), false);
    }

    // Reloads pages with the new mode, so edit mode may gain an empty last page and normal mode
    // prunes empty ones.
    orderEntryPages.loadAndPost(null, isEditing);
  }
}
