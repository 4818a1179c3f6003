package com.squareup.sdk.reader.checkout;

import com.squareup.checkoutflow.TenderOptionListsFactory;
import dagger.Binds;

/** The Reader SDK's checkout: its tender options are the ones the SDK offers. */
@dagger.Module
public abstract class ReaderSdkCheckoutModule {
  @Binds abstract TenderOptionListsFactory bindTenderOptionListsFactory(
      ReaderSdkTenderOptionListsFactory factory);
}
