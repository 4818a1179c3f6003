/*
 * Holds the tile appearance (image or text tiles) for the catalog's page layout, and lets the user
 * switch it only on tablets. A behavior relay caches the current catalog configuration. It is
 * filled by loadTask from the local catalog or by the bundler from saved state, and set replaces
 * it. Every later distinct non-null value is written back to the catalog. Methods that read the
 * cache need it loaded first and must run on the main thread.
 */
package com.squareup.ui.settings.tiles;

import android.os.Bundle;

import androidx.annotation.CheckResult;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.api.items.PageLayout;
import com.squareup.cogs.Cogs;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogTask;
import com.squareup.shared.catalog.models.CatalogConfiguration;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Device;
import com.squareup.util.Preconditions;

import java.util.Collections;

import javax.inject.Inject;

import rx.Completable;
import rx.Observable;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

@SingleIn(LoggedInScope.class)
public class TileAppearanceSettings {
  /**
   * Key under which the cached configuration's bytes are saved in the instance state bundle.
   */
  private static final String BUNDLE_KEY = "COGS_CONFIG_CACHE";
  private final Cogs cogs;
  /**
   * Drops nulls and consecutive equal configurations; it does not debounce by time.
   */
  private final Observable<CatalogConfiguration> nonNullAndDebounced;
  private final boolean isTablet;
  /**
   * Holds no value until loaded, so getValue returns null before loadTask or a restore.
   */
  private final BehaviorRelay<CatalogConfiguration> cacheRelay =
      BehaviorRelay.create();

  @Inject public TileAppearanceSettings(Cogs cogs, Device device) {
    this.cogs = cogs;
    isTablet = device.isTablet();
    this.nonNullAndDebounced = cacheRelay.filter(catalogConfiguration -> catalogConfiguration
        != null).distinctUntilChanged();
    // The first value is the one loaded or restored, which already matches the catalog, so skip(1)
    // keeps it from being written back. Only later user changes reach writeToCogs.
    nonNullAndDebounced
        .skip(1)
        .subscribe(configuration -> writeToCogs(configuration));
  }

  public Bundler getBundler() {
    return new Bundler() {
      @Override public String getMortarBundleKey() {
        return getClass().getName();
      }

      @Override public void onEnterScope(MortarScope scope) {
      }

      // Restores only on tablets, and only when nothing is cached yet, so a fresher value from the
      // catalog or the user is not overwritten.
      @Override public void onLoad(Bundle savedInstanceState) {
        // Check if tablet first:
        if (!isTextTileAllowed()) return;
        if (savedInstanceState == null) return;

        // If we've already loaded the settings from disk OR the user has selected an
        // option, we don't want to overwrite the current state
        if (cacheRelay.getValue() != null) return;

        byte[] configBytes = savedInstanceState.getByteArray(BUNDLE_KEY);
        if (configBytes != null) {
          CatalogConfiguration configuration = CatalogConfiguration.fromByteArray(configBytes);
          cacheRelay.call(configuration);
        }
      }

      // Saves nothing on phones or when nothing is cached.
      @Override public void onSave(Bundle outState) {
        if (!isTextTileAllowed()) return;

        // Nothing cached, nothing to save.
        if (cacheRelay.getValue() == null) return;

        outState.putByteArray(BUNDLE_KEY, cacheRelay.getValue().toByteArray());
      }

      @Override public void onExitScope() {
      }
    };
  }

  public boolean isTextTileAllowed() {
    return isTablet;
  }

  /**
   * On phones the first check short-circuits without touching the cache. On tablets it throws if
   * the configuration is not loaded yet.
   */
  public boolean isTextTileMode() {
    return isTextTileAllowed() && isTextTileEnabled();
  }

  /**
   * Requires a loaded configuration. Choosing the type already in effect gives an equal
   * configuration, which distinctUntilChanged filters out, so nothing is written.
   */
  public void set(TileType tileType) {
    Preconditions.nonNull(tileType, "type");
    cacheRelay
        .call(CatalogConfiguration.from(requireCachedConfig(), tileType == TileType.TEXT));
  }

  /**
   * TEXT_TILES_3X9 maps to TEXT, and any other layout maps to IMAGE.
   */
  public Observable<TileType> observeTileType() {
    return nonNullAndDebounced.map(catalogConfiguration -> catalogConfiguration.getPageLayout()
        == PageLayout.TEXT_TILES_3X9 ? TileType.TEXT : TileType.IMAGE);
  }

  /** Enum for the categories style setting. */
  public enum TileType {IMAGE, TEXT}

  /** Loads the cogs configuration for tile appearance into the cache. */
  @CheckResult public Completable loadTask() {
    // Check if tablet first:
    if (!isTextTileAllowed()) return Completable.complete();

    // The read happens only when the returned Completable is subscribed. A null configuration
    // fails the chain through the precondition.
    return cogs.asSingle(Catalog.Local::readConfiguration)
        .doOnSuccess(configuration -> cacheRelay.call(Preconditions.nonNull(
            configuration, "catalogConfiguration")))
        .toCompletable();
  }

  private boolean isTextTileEnabled() {
    return requireCachedConfig().getPageLayout() == PageLayout.TEXT_TILES_3X9;
  }

  /**
   * Throws unless called on the main thread after the cache holds a configuration.
   */
  private CatalogConfiguration requireCachedConfig() {
    AndroidMainThreadEnforcer.checkMainThread();
    CatalogConfiguration configuration = cacheRelay.getValue();
    Preconditions.checkState(configuration != null,
        "Must not be called before initialized by JailKeeper");
    return configuration;
  }

  private void writeToCogs(CatalogConfiguration catalogConfiguration) {
    Preconditions.nonNull(catalogConfiguration, "catalogConfiguration");

    // Subscribed without callbacks, so callers get no signal when the write finishes.
    cogs.asSingle(new CatalogTask<Void>() {
      @Override public Void perform(Catalog.Local local) {
        local.write(
            Collections.singletonList(catalogConfiguration),
            null);
        return null;
      }
    }).subscribe();
  }
}
