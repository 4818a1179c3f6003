/*
 * Keeps the latest experiment map in a BehaviorSubject seeded from the persisted cache, and while
 * its Mortar scope is active polls the server immediately and then every REFRESH_HOURS, merging
 * each response into the cached map, emitting it and saving it. Bucket lookups read that subject:
 * a declared winner comes first, a non-running experiment gives its control bucket, and a running
 * one picks a bucket by weighted hash of the local identifier, experiment name and version,
 * logging an AssignmentEvent.
 */
package com.squareup.experiments;

import androidx.annotation.VisibleForTesting;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.AssignmentEvent;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.ExperimentsRequest;
import com.squareup.server.ExperimentsResponse;
import com.squareup.server.PublicApiService;
import com.squareup.settings.InstallationId;
import com.squareup.settings.LocalSetting;
import com.squareup.thread.Computation;
import com.squareup.thread.Main;
import com.squareup.user.MaybeUserToken;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Retrieves and caches A/B experiments from the server.
 */
@SingleIn(AppScope.class) public class ServerExperiments implements ExperimentStorage, Scoped {
  /**
   * Any other status, including null, makes getAssignedBucket return the control bucket.
   */
  public static final String RUNNING = "RUNNING";
  @VisibleForTesting static final int REFRESH_HOURS = 4;

  private final Analytics analytics;
  private final LegacyAuthenticator authenticator;
  private final LocalSetting<ExperimentMap> cachedResponse;
  private final Provider<String> installationIdProvider;
  private final List<String> experimentNames;
  /**
   * Always has a value after construction because the constructor emits the cached map, which
   * getValue() callers rely on.
   */
  final BehaviorSubject<ExperimentMap> lastResponse = BehaviorSubject.create();
  /**
   * Cold stream: nothing is requested until onEnterScope subscribes.
   */
  private final Observable<ExperimentsResponse> refreshObservable;
  private final Provider<String> userTokenProvider;

  @Inject ServerExperiments(List<ExperimentProfile> experimentProfiles, Analytics analytics,
      LegacyAuthenticator authenticator, LocalSetting<ExperimentMap> cachedResponse,
      PublicApiService serverService,
      @Main Scheduler mainScheduler,
      @MaybeUserToken Provider<String> userTokenProvider,
      @InstallationId Provider<String> installationIdProvider,
      @Computation Scheduler computationScheduler
  ) {
    this.analytics = analytics;
    this.authenticator = authenticator;
    this.cachedResponse = cachedResponse;
    this.userTokenProvider = userTokenProvider;
    this.installationIdProvider = installationIdProvider;

    experimentNames = new ArrayList<>(experimentProfiles.size());
    for (ExperimentProfile experimentProfile : experimentProfiles) {
      experimentNames.add(experimentProfile.name());
    }
    // Start with the last saved response (empty if it's never been run)
    lastResponse.onNext(cachedResponse.get(new ExperimentMap()));

    // The first tick fires at once, then every 4 hours; a failed call is mapped to
    // ExperimentsResponse.EMPTY, so each tick still reaches refreshHandler.
    refreshObservable = Observable.interval(0, REFRESH_HOURS, TimeUnit.HOURS, computationScheduler)
        .flatMapSingle(ticks -> {
          // Sends the newest updated_at seen so far, read from lastResponse at tick time, not
          // construction time.
          ExperimentsRequest request =
              new ExperimentsRequest(experimentNames, determineLastUpdated());
          return serverService.retrieveExperiments(request).successOrFailure();
        }).map(response -> response instanceof StandardReceiver.SuccessOrFailure.HandleSuccess
            ? response.getOkayResponse()
            : ExperimentsResponse.EMPTY)
        // Switch upstream to Main again before notifying subscribers
        .observeOn(mainScheduler);
  }

  /**
   * The subscription is disposed when the scope exits, which stops polling and is why onExitScope
   * has nothing to do.
   */
  @Override public void onEnterScope(MortarScope scope) {
    // Launch regular experiments polling
    // When the response comes back, save it to disk
    MortarScopes.disposeOnExit(scope, refreshObservable.subscribe(refreshHandler));
  }

  @Override public void onExitScope() {
  }

  /**
   * Runs on the main scheduler; merges into the map read from disk so earlier experiments absent
   * from this response are kept, emits it, then persists it.
   */
  private final Consumer<ExperimentsResponse> refreshHandler = (response) -> {
    // Fetch the cached response
    ExperimentMap lastResponse = ServerExperiments.this.cachedResponse.get(new ExperimentMap());
    // Update the response to persist new and old experiments
    lastResponse.updateFrom(response);
    // Update observers
    this.lastResponse.onNext(lastResponse);
    // Update local storage
    ServerExperiments.this.cachedResponse.set(lastResponse);
  };

  @Override
  public Observable<ExperimentsResponse.Bucket> assignedBucket(ExperimentProfile profile) {
    // Each emission recomputes the bucket, which may log another AssignmentEvent;
    // distinctUntilChanged drops repeats of an equal bucket.
    return lastResponse.map(response -> getAssignedBucket(
        getLatestConfiguration(response, profile),
        profile.controlBucketName()))
        .distinctUntilChanged();
  }

  /** Returns most recent time the experiment was updated, `0` if none. */
  private long determineLastUpdated() {
    // Starts at 0, so an empty map (first run) reports 0.
    long mostRecent = 0;
    for (ExperimentsResponse.ExperimentConfig experimentConfig : lastResponse.getValue().values()) {
      if (experimentConfig.updated_at.instant_usec > mostRecent) {
        mostRecent = experimentConfig.updated_at.instant_usec;
      }
    }
    return mostRecent;
  }

  /**
   * Returns the bucket the caller has been assigned to, using the profile's default
   * configuration when none has been received.
   */
  public ExperimentsResponse.Bucket getAssignedBucket(ExperimentProfile profile) {
    return getAssignedBucket(getLatestConfiguration(profile), profile.controlBucketName());
  }

  public ExperimentsResponse.ExperimentConfig getLatestConfiguration(
      ExperimentProfile profile) {

    return getLatestConfiguration(lastResponse.getValue(), profile);
  }

  private ExperimentsResponse.ExperimentConfig getLatestConfiguration(
      ExperimentMap map, ExperimentProfile profile) {
    ExperimentsResponse.ExperimentConfig config = map.get(profile.name());
    return config == null ? profile.defaultConfiguration() : config;
  }

  ExperimentsResponse.Bucket getAssignedBucket(
      ExperimentsResponse.ExperimentConfig config,
      String controlBucket) {
    // A winner overrides status and weights entirely.
    if (config.winner != null) {
      return config.winner;
    }
    if (!Objects.equal(config.status, RUNNING)) {
      // Throws IllegalArgumentException if the config has no bucket with the profile's control
      // name.
      return findBucket(config, controlBucket);
    }
    String identifier = getLocalIdentifier();
    List<ExperimentsResponse.Bucket> buckets = config.bucket;

    Preconditions.checkState(!buckets.isEmpty(), "There must be at least one bucket");
    int weightTotal = 0;
    for (ExperimentsResponse.Bucket bucket : buckets) {
      weightTotal += bucket.weight;
    }
    // The same identifier, name and version always land in the same bucket; changing the version
    // reshuffles users.
    String hashString = identifier + config.name + config.version;
    // Takes the first four bytes of the hash string's bytes as a big-endian int, which may be
    // negative.
    int hash = ByteBuffer.wrap(Strings.getBytes(Strings.createSHA1Hash(hashString))).getInt();
    // Folds a negative hash into 0..weightTotal-1: hash -7 with total 100 gives -7 % 100 = -7,
    // then (-7 + 100) % 100 = 93.
    int spot = ((hash % weightTotal) + weightTotal) % weightTotal;
    int sum = 0;
    // Walks cumulative weights: with weights 50 and 50 and spot 93, the first sum is 50 (not above
    // 93) and the second is 100, so the second bucket is chosen.
    for (ExperimentsResponse.Bucket bucket : buckets) {
      sum += bucket.weight;
      if (sum > spot) {
        analytics.logEvent(
            new AssignmentEvent(identifier, config.name, bucket.name, config.id, bucket.id));
        return bucket;
      }
    }
    throw new RuntimeException(
        "Found no assignment. experiment " + config.id + "/" + config.name);
  }

  private static ExperimentsResponse.Bucket findBucket(ExperimentsResponse.ExperimentConfig config,
      String bucketName) {
    for (ExperimentsResponse.Bucket bucket : config.bucket) {
      if (bucket.name.equals(bucketName)) return bucket;
    }
    throw new IllegalArgumentException(
        "Could not find bucket " + bucketName + " in experiment " + config.id + "/" + config.name);
  }

  /**
   * Logged-in users are bucketed by user token, others by installation ID, so logging in can
   * change the assigned bucket.
   */
  String getLocalIdentifier() {
    return (authenticator.isLoggedIn() ? userTokenProvider : installationIdProvider).get();
  }
}
