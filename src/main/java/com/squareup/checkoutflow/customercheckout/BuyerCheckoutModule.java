/*
 * Dagger module that binds the buyer checkout interfaces to their Real implementations. It also
 * adds the tender option factory to the set qualified @ForMainActivity, so whatever injects that
 * set receives it alongside the set's other contributions.
 */
package com.squareup.checkoutflow.customercheckout;

import com.squareup.ForMainActivity;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

@Module
public abstract class BuyerCheckoutModule {
  @Binds abstract BuyerCheckoutAdditionalTenderOptions provideBuyerCheckoutAdditionalTenderOptions(
      RealBuyerCheckoutAdditionalTenderOptions real);

  @Binds abstract BuyerCheckoutTenderOptionFactory provideBuyerCheckoutTenderOptionFactory(
      RealBuyerCheckoutTenderOptionFactory real);

  /** Contributes the buyer checkout tender option factory to the main activity's set. */
  @Binds @ForMainActivity @IntoSet
  abstract TenderOptionFactory bindBuyerCheckoutTenderOptionFactoryIntoMainActivity(
      BuyerCheckoutTenderOptionFactory impl);
}
