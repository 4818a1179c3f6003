/*
 * Adds Rx entry points and app-specific threading to RealCatalog. The public constructor creates a
 * BehaviorRelay for sync progress and hands it to the private constructor. That constructor gives
 * the superclass an RxProgressNotifier that feeds the relay, and keeps the relay so
 * cogsSyncProgress can expose it on the main scheduler. The task and sync methods pass this
 * instance to CogsTasks. The thread enforcer given to the superclass checks for the Android main
 * thread itself and sends file-thread checks to the injected FileThreadEnforcer.
 */
package com.squareup.cogs;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.FileThreadEnforcer;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.shared.catalog.CatalogEndpoint;
import com.squareup.shared.catalog.CatalogFile;
import com.squareup.shared.catalog.CatalogOnlineTask;
import com.squareup.shared.catalog.CatalogOnlineThenLocalTask;
import com.squareup.shared.catalog.CatalogResult;
import com.squareup.shared.catalog.CatalogStore;
import com.squareup.shared.catalog.CatalogTask;
import com.squareup.shared.catalog.CatalogThreadsEnforcer;
import com.squareup.shared.catalog.CatalogUpdateDispatcher;
import com.squareup.shared.catalog.RealCatalog;
import com.squareup.shared.catalog.StorageMetadata;
import com.squareup.shared.catalog.connectv2.sync.CatalogConnectV2Endpoint;
import com.squareup.shared.catalog.logging.CatalogAnalytics;
import com.squareup.shared.catalog.logging.Clock;
import com.squareup.shared.catalog.sync.CatalogMessage;
import com.squareup.shared.catalog.sync.SyncResult;
import com.squareup.shared.catalog.synthetictables.SyntheticTableReader;
import com.squareup.shared.catalog.utils.ElapsedTime;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.Single;

/**
 * Real implementation of {@link Cogs}.
 */
public final class RealCogs extends RealCatalog implements Cogs {
  /**
   * Used only to deliver sync progress to observers.
   */
  private final Scheduler mainScheduler;
  private final BehaviorRelay<Integer> syncProgressRelay;
  private final List<CatalogObjectType> supportedConnectV2ObjectTypes;

  RealCogs(SqliteCatalogStoreFactory sqliteCatalogStoreFactory,
      CatalogFile<StorageMetadata> catalogFile, List<SyntheticTableReader> syntheticTables,
      @Main Scheduler mainScheduler, MainThread mainThread, FileThreadEnforcer fileThreadEnforcer,
      File storeDirectory, CatalogEndpoint catalogEndpoint, CatalogMessage.Handler messageHandler,
      Executor catalogBackgroundExecutor, CatalogAnalytics catalogAnalytics,
      Clock clock, CatalogUpdateDispatcher catalogUpdateDispatcher,
      List<CatalogObjectType> supportedConnectV2ObjectTypes, CatalogConnectV2Endpoint connectV2Endpoint,
      Executor catalogConnectV2Executor) {
    // Statements cannot run before a super call, so the relay is created in this argument list;
    // that lets one instance go both into the superclass's notifier and into this class's field.
    this(sqliteCatalogStoreFactory, catalogFile, syntheticTables, mainScheduler, mainThread,
        fileThreadEnforcer, storeDirectory, catalogEndpoint, messageHandler,
        catalogBackgroundExecutor, catalogAnalytics, clock, BehaviorRelay.create(), catalogUpdateDispatcher,
        supportedConnectV2ObjectTypes, connectV2Endpoint, catalogConnectV2Executor);
  }

  private RealCogs(SqliteCatalogStoreFactory sqliteCatalogStoreFactory,
      CatalogFile<StorageMetadata> catalogFile, List<SyntheticTableReader> syntheticTables,
      @Main Scheduler mainScheduler, MainThread mainThread, FileThreadEnforcer fileThreadEnforcer,
      File storeDirectory, CatalogEndpoint catalogEndpoint, CatalogMessage.Handler messageHandler,
      Executor catalogBackgroundExecutor, CatalogAnalytics catalogAnalytics,
      Clock clock, BehaviorRelay<Integer> syncProgressRelay,
      CatalogUpdateDispatcher catalogUpdateDispatcher,
      List<CatalogObjectType> connectV2ObjectTypes, CatalogConnectV2Endpoint connectV2Endpoint,
      Executor catalogConnectV2Executor) {
    // Both wrappers are built here so the superclass sees only the catalog interfaces for progress
    // reporting and thread checks.
    super(sqliteCatalogStoreFactory, catalogFile, catalogEndpoint, connectV2Endpoint,
        mainThread, catalogBackgroundExecutor, catalogConnectV2Executor,
        new RealCatalogThreadEnforcer(fileThreadEnforcer), messageHandler,
        new RxProgressNotifier(syncProgressRelay), catalogAnalytics, catalogUpdateDispatcher,
        syntheticTables, clock, storeDirectory, connectV2ObjectTypes);
    // These fields are assigned only after the superclass constructor returns; RxProgressNotifier
    // holds its own reference to the relay, so progress reports do not depend on this field.
    this.syncProgressRelay = syncProgressRelay;
    this.mainScheduler = mainScheduler;
    this.supportedConnectV2ObjectTypes = connectV2ObjectTypes;
  }

  @Override public <T> Single<T> asSingle(CatalogTask<T> catalogTask) {
    // This returns an RxJava 1 Single, while the methods below return RxJava 2 singles.
    return CogsTasks.asSingle(this, catalogTask);
  }

  @Override
  public <T> io.reactivex.Single<SyncResult<T>> asSingleOnline(CatalogOnlineTask<T> catalogTask) {
    return CogsTasks.asSingleOnline(this, catalogTask);
  }

  @Override
  public <T, S> io.reactivex.Single<SyncResult<S>> asSingleOnlineThenLocal(
      CatalogOnlineThenLocalTask<T, S> catalogTask) {
    return CogsTasks.asSingleOnlineThenLocal(this, catalogTask);
  }

  @Override public io.reactivex.Single<SyncResult<Void>> syncAsSingle() {
    return CogsTasks.syncAsSingle(this);
  }

  @Override
  public io.reactivex.Single<SyncResult<Void>> foregroundSyncAsSingle(ElapsedTime timeToWaitMax,
      long ageInSecondsSyncCanBeUpTo) {
    // Both limits pass unchanged to CogsTasks along with this catalog.
    return CogsTasks.foregroundSyncAsSingle(this, timeToWaitMax, ageInSecondsSyncCanBeUpTo);
  }

  @Override public io.reactivex.Single<CatalogResult<Boolean>> shouldForegroundSyncAsSingle(
      ElapsedTime maximumAgeCutoff) {
    return CogsTasks.shouldForegroundSyncAsSingle(this, maximumAgeCutoff);
  }

  @Override public Observable<Integer> cogsSyncProgress() {
    // A BehaviorRelay replays its latest value to each new subscriber, and observeOn moves
    // delivery to the main scheduler; until progress is first reported, nothing is emitted.
    return syncProgressRelay.observeOn(mainScheduler);
  }

  private static class RxProgressNotifier implements CatalogStore.ProgressNotifier {
    private final BehaviorRelay<Integer> relay;

    private RxProgressNotifier(BehaviorRelay<Integer> relay) {
      this.relay = relay;
    }

    @Override public void onNext(int progress) {
      // Pushes the value into the relay on the calling thread; subscribers to cogsSyncProgress
      // receive it on the main scheduler.
      relay.call(progress);
    }
  }

  private static class RealCatalogThreadEnforcer implements CatalogThreadsEnforcer {
    private final FileThreadEnforcer fileThreadEnforcer;

    private RealCatalogThreadEnforcer(FileThreadEnforcer fileThreadEnforcer) {
      this.fileThreadEnforcer = fileThreadEnforcer;
    }

    @Override public void enforceMainThread() {
      // Checks the Android main thread directly and passes this message to the check.
      AndroidMainThreadEnforcer.checkMainThread(
          "Cannot interact with catalog from outside of main thread.");
    }

    @Override public void enforceFileThread(String command) {
      // The command string is forwarded unchanged to the injected enforcer.
      fileThreadEnforcer.enforceOnFileThread(command);
    }
  }
}
