package com.squareup.ui.buyer.emv;

import com.squareup.dagger.SingleIn;
import com.squareup.securetouch.RealSecureTouchWorkflowRunner;
import com.squareup.securetouch.SecureTouchWorkflowResultRelay;
import com.squareup.securetouch.SecureTouchWorkflowRunner;
import com.squareup.securetouch.accessibility.RealRestoreAccessibilitySettingsLifecycleWorker;
import com.squareup.securetouch.accessibility.RestoreAccessibilitySettingsLifecycleWorker;

import dagger.Binds;
import dagger.Module;

/**
 * Secure touch PIN entry inside an EMV payment: the EMV scope runs its own secure touch workflow,
 * which {@link RealSecureTouchWorkflowRunner.SecureTouchWorkflowScope} finds through the scope's
 * component, and its result goes back to the EMV scope's runner.
 */
@Module
public abstract class EmvSecureTouchModule {
  @Binds @SingleIn(EmvScope.class)
  abstract SecureTouchWorkflowRunner bindSecureTouchWorkflowRunner(
      RealSecureTouchWorkflowRunner runner);

  @Binds
  abstract SecureTouchWorkflowResultRelay bindSecureTouchWorkflowResultRelay(
      EmvScope.Runner runner);

  /** Puts TalkBack back as it was when the workflow's PIN entry stops. */
  @Binds
  abstract RestoreAccessibilitySettingsLifecycleWorker bindRestoreAccessibilitySettingsWorker(
      RealRestoreAccessibilitySettingsLifecycleWorker.Factory factory);
}
