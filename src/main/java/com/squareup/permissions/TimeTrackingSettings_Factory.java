/*
 * Builds TimeTrackingSettings instances for Dagger by resolving the EmployeeManagementSettings
 * provider and passing it to the package-private constructor. Each get call creates a new
 * instance, so reuse within the logged-in scope depends on the component's scoping, not on this
 * factory.
 */
package com.squareup.permissions;

import com.squareup.settings.server.EmployeeManagementSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeTrackingSettings_Factory implements Factory<TimeTrackingSettings> {
  private final Provider<EmployeeManagementSettings> employeeManagementSettingsProvider;

  public TimeTrackingSettings_Factory(
      Provider<EmployeeManagementSettings> employeeManagementSettingsProvider) {
    this.employeeManagementSettingsProvider = employeeManagementSettingsProvider;
  }

  @Override
  public TimeTrackingSettings get() {
    // The provider is resolved on every get, not once when the factory is created.
    return newInstance(employeeManagementSettingsProvider.get());
  }

  public static TimeTrackingSettings_Factory create(
      Provider<EmployeeManagementSettings> employeeManagementSettingsProvider) {
    return new TimeTrackingSettings_Factory(employeeManagementSettingsProvider);
  }

  /**
   * Lets callers that already hold the settings skip the provider.
   */
  public static TimeTrackingSettings newInstance(
      EmployeeManagementSettings employeeManagementSettings) {
    return new TimeTrackingSettings(employeeManagementSettings);
  }
}
