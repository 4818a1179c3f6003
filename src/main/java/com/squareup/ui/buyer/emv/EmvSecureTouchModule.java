package com.squareup.ui.buyer.emv;

import com.squareup.dagger.SingleIn;
import com.squareup.securetouch.RealSecureTouchWorkflowRunner;
import com.squareup.securetouch.SecureTouchWorkflowResultRelay;
import com.squareup.securetouch.SecureTouchWorkflowRunner;

import dagger.Binds;
import dagger.Module;

/**
 * Secure touch PIN entry inside an EMV payment: the EMV scope runs its own secure touch workflow,
 * which {@link RealSecureTouchWorkflowRunner.SecureTouchWorkflowScope} finds through the scope's
 * component, and its result goes back to the EMV scope's runner.
 */
@Module(includes = com.squareup.securetouch.accessibility.SecureTouchAccessibilityModule.class)
public abstract class EmvSecureTouchModule {
  @Binds @SingleIn(EmvScope.class)
  abstract SecureTouchWorkflowRunner bindSecureTouchWorkflowRunner(
      RealSecureTouchWorkflowRunner runner);

  @Binds
  abstract SecureTouchWorkflowResultRelay bindSecureTouchWorkflowResultRelay(
      EmvScope.Runner runner);

}
