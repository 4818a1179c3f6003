/*
 * Builds RealSecureTouchAccessibilityWorkflow instances for Dagger from six providers, one for
 * each constructor argument. The constructor and create only store the providers and resolve none
 * of them. Resolution happens in get, which pulls a value from every provider on each call and
 * hands them to newInstance in constructor order.
 */
package com.squareup.securetouch.accessibility;

import com.squareup.accessibility.AccessibilitySettings;
import com.squareup.accessibility.pin.AccessiblePinTutorialWorkflow;
import com.squareup.settings.server.Features;
import com.squareup.wavpool.swipe.HeadsetConnectionListener;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for generating
 * {@link RealSecureTouchAccessibilityWorkflow}s.
 */
public final class RealSecureTouchAccessibilityWorkflow_Factory implements Factory<RealSecureTouchAccessibilityWorkflow> {
  /**
   * Supplies the tutorial workflow. Like the other five providers, it is read only inside get, in
   * the order the fields are declared.
   */
  private final Provider<AccessiblePinTutorialWorkflow> workflowProvider;

  private final Provider<SecureTouchAccessibilityPinEntryWorkflow> pinEntryWorkflowProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<AccessibilitySettings> settingsProvider;

  private final Provider<RestoreAccessibilitySettingsLifecycleWorker> workerProvider;

  private final Provider<HeadsetConnectionListener> listenerProvider;

  public RealSecureTouchAccessibilityWorkflow_Factory(
      Provider<AccessiblePinTutorialWorkflow> workflowProvider,
      Provider<SecureTouchAccessibilityPinEntryWorkflow> pinEntryWorkflowProvider,
      Provider<Features> featuresProvider,
      Provider<AccessibilitySettings> settingsProvider,
      Provider<RestoreAccessibilitySettingsLifecycleWorker> workerProvider,
      Provider<HeadsetConnectionListener> listenerProvider) {
    this.workflowProvider = workflowProvider;
    this.pinEntryWorkflowProvider = pinEntryWorkflowProvider;
    this.featuresProvider = featuresProvider;
    this.settingsProvider = settingsProvider;
    this.workerProvider = workerProvider;
    this.listenerProvider = listenerProvider;
  }

  /**
   * Each call resolves all six providers again, so whether workflows share dependencies depends on
   * how those providers are scoped, not on this factory.
   */
  @Override
  public RealSecureTouchAccessibilityWorkflow get() {
    return newInstance(workflowProvider.get(), pinEntryWorkflowProvider.get(), featuresProvider.get(), settingsProvider.get(), workerProvider.get(), listenerProvider.get());
  }

  /**
   * Static alternative to the constructor; it stores the providers without calling get on any of
   * them.
   */
  public static RealSecureTouchAccessibilityWorkflow_Factory create(
      Provider<AccessiblePinTutorialWorkflow> workflowProvider,
      Provider<SecureTouchAccessibilityPinEntryWorkflow> pinEntryWorkflowProvider,
      Provider<Features> featuresProvider,
      Provider<AccessibilitySettings> settingsProvider,
      Provider<RestoreAccessibilitySettingsLifecycleWorker> workerProvider,
      Provider<HeadsetConnectionListener> listenerProvider) {
    return new RealSecureTouchAccessibilityWorkflow_Factory(workflowProvider, pinEntryWorkflowProvider, featuresProvider, settingsProvider, workerProvider, listenerProvider);
  }

  /**
   * Builds the workflow straight from dependencies that are already resolved, passing them in the
   * same order get uses, so no providers are needed.
   */
  public static RealSecureTouchAccessibilityWorkflow newInstance(
      AccessiblePinTutorialWorkflow workflow,
      SecureTouchAccessibilityPinEntryWorkflow pinEntryWorkflow, Features features,
      AccessibilitySettings settings,
      RestoreAccessibilitySettingsLifecycleWorker worker, HeadsetConnectionListener listener) {
    return new RealSecureTouchAccessibilityWorkflow(workflow, pinEntryWorkflow, features, settings, worker, listener);
  }
}
