package com.squareup.ui.buyer.retry;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.badbus.BadBus;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerScopeRunner;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * Runs the retry screen shown when a tender could not reach the server: retry, cancel on back,
 * and, where the strategy allows it, offline mode (entered when offline payments are on, offered
 * through the quick-enable card otherwise). The strategy decides what each action means for an EMV
 * or a non-EMV tender.
 */
public class RetryTenderPresenter extends ViewPresenter<RetryTenderView> {

  /** What the retry screen's actions do for the kind of tender that failed. */
  public interface RetryTenderStrategy {
    void retryPayment();

    void confirmCancelPayment();

    /** Called when offline mode is or becomes active while the screen is up. */
    void maybeAutomaticallyRetryInOfflineMode();

    /** Whether the offline mode button may be offered for this payment. */
    boolean checkBillPaymentForOfflineModeButton();

    void onEnterOfflineMode();
  }

  private final RetryTenderStrategy strategy;
  private final BuyerScopeRunner buyerScopeRunner;
  private final BuyerAmountTextProvider buyerAmountTextProvider;
  private final OfflineModeMonitor offlineModeMonitor;
  private final AccountStatusSettings settings;
  private final BadBus badBus;

  @Inject RetryTenderPresenter(RetryTenderStrategy strategy, BuyerScopeRunner buyerScopeRunner,
      BuyerAmountTextProvider buyerAmountTextProvider, OfflineModeMonitor offlineModeMonitor,
      AccountStatusSettings settings, BadBus badBus) {
    this.strategy = strategy;
    this.buyerScopeRunner = buyerScopeRunner;
    this.buyerAmountTextProvider = buyerAmountTextProvider;
    this.offlineModeMonitor = offlineModeMonitor;
    this.settings = settings;
    this.badBus = badBus;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    if (offlineModeMonitor.isInOfflineMode()) {
      strategy.maybeAutomaticallyRetryInOfflineMode();
    }
    MortarScopes.disposeOnExit(scope, badBus.events(OfflineModeMonitor.OfflineModeChangeEvent.class)
        .filter(event -> event.isInOfflineMode)
        .subscribe(event -> strategy.maybeAutomaticallyRetryInOfflineMode()));
  }

  @Override protected void onLoad(@Nullable Bundle savedInstanceState) {
    RetryTenderView view = getView();
    view.setTotal(buyerAmountTextProvider.getBuyerFormattedTotalAmount());
    view.setSubtitle(buyerAmountTextProvider.getBuyerFormattedAmountDueAutoGratuityAndTip());
    if (!strategy.checkBillPaymentForOfflineModeButton()) {
      view.hideOfflineButton();
      view.hideOfflineMessage();
    } else if (settings.getStoreAndForwardSettings().isStoreAndForwardEnabled()) {
      view.showOfflineButton(R.string.enter_offline_mode, true);
      view.setOfflineButtonToEnterOnClick();
      view.hideOfflineMessage();
    } else {
      view.showOfflineButton(R.string.enable_offline_mode, true);
      view.setOfflineButtonToShowQuickEnableCardOnClick();
      view.showOfflineMessage(R.string.offline_mode_warning);
    }
  }

  void retryPayment() {
    strategy.retryPayment();
  }

  void onEnterOfflineClicked() {
    strategy.onEnterOfflineMode();
  }

  void onShowOfflineEnableCardClicked() {
    buyerScopeRunner.goToStoreAndForward();
  }

  /** Back asks to confirm cancelling the payment, and is always consumed. */
  boolean onBackPressed() {
    strategy.confirmCancelPayment();
    return true;
  }
}
