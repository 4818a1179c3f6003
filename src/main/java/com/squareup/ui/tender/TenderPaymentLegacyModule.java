/*
 * Dagger module that binds the tender-payment result handler and the tender starter interfaces to
 * their Real implementations, and provides the pay-cash screen identifier as the
 * RealPayCashScreenIdentifier singleton instance.
 */
package com.squareup.ui.tender;

import com.squareup.tenderpayment.PayCashScreenIdentifier;
import com.squareup.tenderpayment.TenderPaymentResultHandler;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class TenderPaymentLegacyModule {
  @Binds
  abstract TenderPaymentResultHandler providePaymentWorkflowResultHandler(RealTenderPaymentResultHandler realTenderPaymentResultHandler);

  @Provides
  static PayCashScreenIdentifier providePayCashScreenIdentifier() {
    return RealPayCashScreenIdentifier.INSTANCE;
  }

  @Binds
  abstract TenderStarter provideTenderStarter(RealTenderStarter realTenderStarter);
}
