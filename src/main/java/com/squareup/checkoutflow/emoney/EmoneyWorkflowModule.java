/*
 * Dagger module that maps each Emoney workflow interface to its Real implementation. It also
 * publishes Emoney's view factory and tender option factory into qualified sets. The same
 * EmoneyViewFactory goes into both the @ForBuyer and the @ForMainActivity view factory sets, so
 * consumers of either set receive it.
 */
package com.squareup.checkoutflow.emoney;

import com.squareup.ForMainActivity;
import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionWorkflow;
import com.squareup.checkoutflow.emoney.brandselection.RealEmoneyBrandSelectionWorkflow;
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceWorkflow;
import com.squareup.checkoutflow.emoney.checkbalance.RealEmoneyCheckBalanceWorkflow;
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoWorkflow;
import com.squareup.checkoutflow.emoney.miryo.RealEmoneyMiryoWorkflow;
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingWorkflow;
import com.squareup.checkoutflow.emoney.paymentprocessing.RealEmoneyPaymentProcessingWorkflow;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory;
import com.squareup.ui.buyer.ForBuyer;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import shadow.com.squareup.workflow.WorkflowViewFactory;

/** Binds interfaces to implementations for Emoney. */
@Module
public abstract class EmoneyWorkflowModule {
  @Binds
  abstract EmoneyWorkflow provideEmoneyWorkflow(RealEmoneyWorkflow impl);

  @Binds
  abstract EmoneyBrandSelectionWorkflow provideEmoneyBrandSelectionWorkflow(
      RealEmoneyBrandSelectionWorkflow impl
  );

  @Binds
  abstract EmoneyCheckBalanceWorkflow provideEmoneyCheckBalanceWorkflow(
      RealEmoneyCheckBalanceWorkflow impl
  );

  @Binds
  abstract EmoneyMiryoWorkflow provideEmoneyMiryoWorkflow(RealEmoneyMiryoWorkflow impl);

  @Binds
  abstract EmoneyPaymentProcessingWorkflow provideEmoneyPaymentProcessingWorkflow(
      RealEmoneyPaymentProcessingWorkflow impl
  );

  @Binds
  @IntoSet
  @ForBuyer
  abstract WorkflowViewFactory bindEmoneyIntoBuyer(
      EmoneyViewFactory emoneyViewFactory
  );

  @Binds
  @IntoSet
  @ForMainActivity
  abstract WorkflowViewFactory bindEmoneyIntoMainActivity(
      EmoneyViewFactory emoneyViewFactory
  );

  @Binds
  abstract EmoneyTenderOptionFactory provideEmoneyTenderOptionFactory(
      RealEmoneyTenderOptionFactory emoneyTenderOptionFactory
  );

  @Binds
  @IntoSet
  @ForMainActivity
  abstract TenderOptionFactory bindEmoneyIntoCheckoutflowTenderOptionFactories(
      EmoneyTenderOptionFactory emoneyTenderOptionFactory
  );
}
