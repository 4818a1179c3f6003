/*
 * Binds each Real language-selection class (the workflow, its runner, the English selector and the
 * view factory) to its interface. The same view factory is also contributed to two qualified sets
 * of WorkflowViewFactory, one marked @ForBuyer and one marked @ForMainActivity. None of these
 * bindings declare a scope.
 */
package com.squareup.buyer.language;

import com.squareup.ForMainActivity;
import com.squareup.ui.buyer.ForBuyer;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import shadow.com.squareup.workflow.WorkflowViewFactory;

/**
 * Provides the Main Activity workflow for picking a language for the
 * customer.
 */
@Module
public abstract class BuyerLanguageSelectionMainActivityModule {

  @ForBuyer
  @Binds
  @IntoSet
  abstract WorkflowViewFactory bindLanguageSelectionIntoBuyer(
      RealBuyerLanguageSelectionViewFactory realViewFactory
  );

  @Binds
  @IntoSet
  @ForMainActivity
  abstract WorkflowViewFactory bindLanguageSelectionIntoMainActivity(
      RealBuyerLanguageSelectionViewFactory realViewFactory
  );

  @Binds
  abstract BuyerLanguageSelectionWorkflowRunner
    bindBuyerLanguageSelectionWorkflowRunner(
      RealBuyerLanguageSelectionWorkflowRunner real
  );

  @Binds
  abstract BuyerLanguageSelectionWorkflow bindBuyerLanguageSelectionWorkflow(
      RealBuyerLanguageSelectionWorkflow real
  );

  @Binds
  abstract BuyerLocaleEnglishSelector bindBuyerLocaleEnglishSelector(
      RealBuyerLocaleEnglishSelector real
  );

  @Binds
  abstract BuyerLanguageSelectionViewFactory bindBuyerLanguageSelectionViewFactory(
    RealBuyerLanguageSelectionViewFactory real
  );
}
