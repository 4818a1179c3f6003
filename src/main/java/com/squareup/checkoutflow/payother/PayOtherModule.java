/*
 * Dagger bindings that map each Pay Other interface to its Real implementation and add the Pay
 * Other view factory to the main-activity set of workflow view factories.
 */
package com.squareup.checkoutflow.payother;

import com.squareup.ForMainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import shadow.com.squareup.workflow.WorkflowViewFactory;

/** Bindings for the Pay Other workflow */
@Module public abstract class PayOtherModule {
  @Binds abstract PayOtherWorkflow providePayOtherWorkflow(RealPayOtherWorkflow workflow);

  @Binds abstract PayOtherViewFactory providePayOtherViewFactory(RealPayOtherViewFactory factory);

  @Binds @IntoSet @ForMainActivity
  abstract WorkflowViewFactory bindPayOtherViewFactoryIntoMainActivity(
      PayOtherViewFactory viewFactory);

  @Binds abstract PayOtherTenderCompleter providePayOtherTenderCompleter(
      RealPayOtherTenderCompleter payOtherTenderCompleter);
}
