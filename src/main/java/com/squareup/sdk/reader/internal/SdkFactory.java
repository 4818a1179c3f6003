package com.squareup.sdk.reader.internal;

import com.squareup.sdk.reader.authorization.AuthorizationManager;
import com.squareup.sdk.reader.checkout.CheckoutManager;
import com.squareup.sdk.reader.crm.CustomerCardManager;
import com.squareup.sdk.reader.hardware.ReaderManager;

/**
 * What the app component gives the public API: the managers, and the internal services the
 * API's value types use.
 */
public interface SdkFactory {
  AuthorizationManager authorizationManager();

  ReaderManager readerManager();

  CheckoutManager checkoutManager();

  CustomerCardManager customerCardManager();

  CurrencyCodeMemoryCache currencyCodeMemoryCache();

  MoneyFormatHelper moneyFormatHelper();
}
