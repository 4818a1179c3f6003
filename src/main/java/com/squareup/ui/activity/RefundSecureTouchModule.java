package com.squareup.ui.activity;

import com.squareup.dagger.SingleIn;
import com.squareup.securetouch.RealSecureTouchWorkflowRunner;
import com.squareup.securetouch.SecureTouchWorkflowRunner;

import dagger.Binds;
import dagger.Module;

/**
 * Secure touch PIN entry inside a refund: the refund scope runs its own secure touch workflow,
 * which {@link RealSecureTouchWorkflowRunner.SecureTouchWorkflowScope} finds through the scope's
 * component.
 */
@Module
public abstract class RefundSecureTouchModule {
  @Binds @SingleIn(IssueRefundScope.class)
  abstract SecureTouchWorkflowRunner bindSecureTouchWorkflowRunner(
      RealSecureTouchWorkflowRunner runner);
}
