/*
 * Wraps an account status response to answer whether business banking shortcuts apply, reading the
 * optional business banking block on each call.
 */
package com.squareup.settings.server;

import androidx.annotation.Nullable;

import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.BusinessBanking;

/** Settings for business banking */
public class BusinessBankingSettings {
  public final AccountStatusResponse accountStatusResponse;

  public BusinessBankingSettings(AccountStatusResponse accountStatusResponse) {
    this.accountStatusResponse = accountStatusResponse;
  }

  /** If we should show Card Spend app shortcut */
  public boolean showCardSpend() {
    BusinessBanking businessBanking = getBusinessBanking();
    // A missing business banking block gives false instead of an exception, but the wrapped
    // response itself must not be null.
    return businessBanking != null && businessBanking.show_card_spend;
  }

  private @Nullable BusinessBanking getBusinessBanking() {
    return accountStatusResponse.business_banking;
  }
}
