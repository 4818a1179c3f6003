/*
 * Builds CrashReportingLogger instances from fifteen providers, one per constructor argument, in
 * the same order. get() resolves thirteen of them on each call but passes the two hierarchy
 * providers through unresolved, so the logger reads those only when it builds a report. create
 * wraps a set of providers in a factory, and newInstance is the single place that calls the
 * constructor, used by get().
 */
package com.squareup.log;

import android.app.Application;
import android.content.res.Resources;

import com.squareup.analytics.ProcessUniqueId;
import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.util.Device;
import com.squareup.util.PosBuild;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashReportingLogger_Factory implements Factory<CrashReportingLogger> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<CrashReporter> reporterProvider;

  /**
   * Forwarded as a provider, never resolved here.
   */
  private final Provider<String> mortarScopeHierarchyProvider;

  /**
   * Forwarded as a provider, never resolved here, like the mortar hierarchy.
   */
  private final Provider<String> viewHierarchyProvider;

  private final Provider<FeatureFlagsForLogs> featureFlagsForLogsProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<String> installationIdProvider;

  private final Provider<String> userAgentProvider;

  private final Provider<AppUpgradeDetector> appUpgradeDetectorProvider;

  /**
   * Unboxed to long when passed to newInstance, so this provider must not yield null or get()
   * throws NullPointerException.
   */
  private final Provider<Long> startUptimeMsProvider;

  /**
   * Passed through as is; the constructor accepts null for this value.
   */
  private final Provider<String> deviceSerialNumberProvider;

  private final Provider<PosBuild> posBuildProvider;

  private final Provider<PlayServicesVersions> playServicesVersionsProvider;

  private final Provider<ProcessUniqueId> processUniqueIdProvider;

  public CrashReportingLogger_Factory(
      Provider<Resources> resourcesProvider,
      Provider<CrashReporter> reporterProvider,
      Provider<String> mortarScopeHierarchyProvider,
      Provider<String> viewHierarchyProvider,
      Provider<FeatureFlagsForLogs> featureFlagsForLogsProvider,
      Provider<Device> deviceProvider,
      Provider<Application> applicationProvider,
      Provider<String> installationIdProvider,
      Provider<String> userAgentProvider,
      Provider<AppUpgradeDetector> appUpgradeDetectorProvider,
      Provider<Long> startUptimeMsProvider,
      Provider<String> deviceSerialNumberProvider,
      Provider<PosBuild> posBuildProvider,
      Provider<PlayServicesVersions> playServicesVersionsProvider,
      Provider<ProcessUniqueId> processUniqueIdProvider) {
    this.resourcesProvider = resourcesProvider;
    this.reporterProvider = reporterProvider;
    this.mortarScopeHierarchyProvider = mortarScopeHierarchyProvider;
    this.viewHierarchyProvider = viewHierarchyProvider;
    this.featureFlagsForLogsProvider = featureFlagsForLogsProvider;
    this.deviceProvider = deviceProvider;
    this.applicationProvider = applicationProvider;
    this.installationIdProvider = installationIdProvider;
    this.userAgentProvider = userAgentProvider;
    this.appUpgradeDetectorProvider = appUpgradeDetectorProvider;
    this.startUptimeMsProvider = startUptimeMsProvider;
    this.deviceSerialNumberProvider = deviceSerialNumberProvider;
    this.posBuildProvider = posBuildProvider;
    this.playServicesVersionsProvider = playServicesVersionsProvider;
    this.processUniqueIdProvider = processUniqueIdProvider;
  }

  @Override
  public CrashReportingLogger get() {
    return newInstance(
        resourcesProvider.get(),
        reporterProvider.get(),
        mortarScopeHierarchyProvider,
        viewHierarchyProvider,
        featureFlagsForLogsProvider.get(),
        deviceProvider.get(),
        applicationProvider.get(),
        installationIdProvider.get(),
        userAgentProvider.get(),
        appUpgradeDetectorProvider.get(),
        startUptimeMsProvider.get(),
        deviceSerialNumberProvider.get(),
        posBuildProvider.get(),
        playServicesVersionsProvider.get(),
        processUniqueIdProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static CrashReportingLogger_Factory create(
      Provider<Resources> resourcesProvider,
      Provider<CrashReporter> reporterProvider,
      Provider<String> mortarScopeHierarchyProvider,
      Provider<String> viewHierarchyProvider,
      Provider<FeatureFlagsForLogs> featureFlagsForLogsProvider,
      Provider<Device> deviceProvider,
      Provider<Application> applicationProvider,
      Provider<String> installationIdProvider,
      Provider<String> userAgentProvider,
      Provider<AppUpgradeDetector> appUpgradeDetectorProvider,
      Provider<Long> startUptimeMsProvider,
      Provider<String> deviceSerialNumberProvider,
      Provider<PosBuild> posBuildProvider,
      Provider<PlayServicesVersions> playServicesVersionsProvider,
      Provider<ProcessUniqueId> processUniqueIdProvider) {
    return new CrashReportingLogger_Factory(
        resourcesProvider,
        reporterProvider,
        mortarScopeHierarchyProvider,
        viewHierarchyProvider,
        featureFlagsForLogsProvider,
        deviceProvider,
        applicationProvider,
        installationIdProvider,
        userAgentProvider,
        appUpgradeDetectorProvider,
        startUptimeMsProvider,
        deviceSerialNumberProvider,
        posBuildProvider,
        playServicesVersionsProvider,
        processUniqueIdProvider);
  }

  /**
   * Builds directly from resolved values, taking the hierarchy providers as providers, and needs
   * no factory instance.
   */
  public static CrashReportingLogger newInstance(
      Resources resources,
      CrashReporter reporter,
      Provider<String> mortarScopeHierarchyProvider,
      Provider<String> viewHierarchyProvider,
      FeatureFlagsForLogs featureFlagsForLogs,
      Device device,
      Application application,
      String installationId,
      String userAgent,
      AppUpgradeDetector appUpgradeDetector,
      long startUptimeMs,
      String deviceSerialNumber,
      PosBuild posBuild,
      PlayServicesVersions playServicesVersions,
      ProcessUniqueId processUniqueId) {
    return new CrashReportingLogger(
        resources,
        reporter,
        mortarScopeHierarchyProvider,
        viewHierarchyProvider,
        featureFlagsForLogs,
        device,
        application,
        installationId,
        userAgent,
        appUpgradeDetector,
        startUptimeMs,
        deviceSerialNumber,
        posBuild,
        playServicesVersions,
        processUniqueId);
  }
}
