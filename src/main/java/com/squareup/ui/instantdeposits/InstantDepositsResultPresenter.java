/*
 * Drives the instant deposit result card. On load it titles the card with the requested amount,
 * then subscribes to the scope runner's result snapshots and maps each snapshot's state to a
 * success or failure rendering on the view. A succeeded deposit retitles the card with the amount
 * actually sent and shows a country-specific success phrase. A failed deposit and a failed server
 * call share one failure path that logs analytics, switches the title and sets the learn-more
 * button's visibility. The view calls back into finish and learnMore when the user leaves or asks
 * for help.
 */
package com.squareup.ui.instantdeposits;

import android.os.Bundle;

import com.squareup.CountryCode;
import com.squareup.analytics.RegisterErrorName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.instantdeposit.InstantDepositAnalytics;
import com.squareup.instantdeposit.InstantDepositCountryResources;
import com.squareup.instantdeposit.InstantDepositRunner;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.text.Formatter;
import com.squareup.ui.activity.ActivityAppletScopeRunner;
import com.squareup.util.BrowserLauncher;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.flow.path.Path;
import shadow.mortar.ViewPresenter;

/**
 * Scoped to the result screen, so the screen's component hands the same presenter to its view for
 * as long as that scope lives.
 */
@SingleIn(InstantDepositsResultScreen.class)
class InstantDepositsResultPresenter extends ViewPresenter<InstantDepositsResultView> {

  private final Res res;
  private final Formatter<Money> moneyFormatter;
  private final InstantDepositAnalytics analytics;
  private final ActivityAppletScopeRunner scopeRunner;
  private final BrowserLauncher browserLauncher;
  private final Flow flow;
  private final AccountStatusSettings settings;

  @Inject
  InstantDepositsResultPresenter(
      Res res,
      Formatter<Money> moneyFormatter,
      InstantDepositAnalytics analytics,
      ActivityAppletScopeRunner scopeRunner,
      BrowserLauncher browserLauncher,
      Flow flow,
      AccountStatusSettings settings) {
    this.res = res;
    this.moneyFormatter = moneyFormatter;
    this.analytics = analytics;
    this.scopeRunner = scopeRunner;
    this.browserLauncher = browserLauncher;
    this.flow = flow;
    this.settings = settings;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    // The screen key is read from the view's context, so this relies on the view being attached,
    // which holds while onLoad runs.
    InstantDepositsResultScreen screen =
        (InstantDepositsResultScreen) Path.get(getView().getContext());
    // Shows the requested amount before any snapshot arrives; a success snapshot later replaces it
    // with the sent amount.
    setActionBarTitleAmount(screen.depositAmount);

    // The subscription is bound to the view and disposed when the view detaches, so snapshots stop
    // once the view is gone.
    Rx2Views.disposeOnDetach(getView(),
        () -> scopeRunner.instantDepositResultScreenData()
            .subscribe(this::updateScreen));
  }

  private void updateScreen(InstantDepositRunner.Snapshot snapshot) {
    // Any other state is ignored, which leaves the progress bar showing until a final state
    // arrives.
    switch (snapshot.state) {
      case DEPOSIT_SUCCEEDED:
        // The sent amount comes from the snapshot, not from the screen key, so the success title
        // can differ from the initial one.
        onSuccess(snapshot.sentDepositAmount());
        break;
      case DEPOSIT_FAILED:
        onFailure(snapshot.depositFailedTitle(), snapshot.depositFailedDescription(), snapshot);
        break;
      case SERVER_CALL_FAILED:
        onServerCallFailed(snapshot);
        break;
      default:
        break;
    }
  }

  private void onSuccess(Money depositAmount) {
    analytics.instantDepositSucceeded(RegisterViewName.INSTANT_DEPOSIT_HEADER_DEPOSITING_SUCCESS);
    setActionBarTitleAmount(depositAmount);
    CountryCode countryCode = settings.getUserSettings().getCountryCode();

    InstantDepositsResultView view = getView();
    if (view != null) {
      // The phrase's "amount" key is filled with the formatted sent amount, and the result is
      // flattened to a String for the view.
      view.onSuccess(res.phrase(InstantDepositCountryResources.instantDepositSuccessTitle(countryCode))
          .put("amount", moneyFormatter.format(depositAmount))
          .format()
          .toString());
    }
  }

  private void setActionBarTitleAmount(Money depositAmount) {
    // Does nothing when no view is attached, so late calls are harmless.
    if (hasView()) {
      getView().setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
          res.phrase(R.string.instant_deposits_deposit_result_card_title)
          .put("amount", moneyFormatter.format(depositAmount)).format());
    }
  }

  private void setActionBarTitleFailure() {
    if (hasView()) {
      getView().setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
          res.getString(R.string.instant_deposits_deposit_failed));
    }
  }

  private void onFailure(String title, String message, InstantDepositRunner.Snapshot snapshot) {
    analytics.instantDepositFailed(RegisterErrorName.INSTANT_DEPOSIT_HEADER_DEPOSITING_ERROR, title, message);
    setActionBarTitleFailure();
    InstantDepositsResultView view = getView();
    if (view != null) {
      view.onFailure(title, message);
      // Passes true only for DEPOSIT_FAILED; a server-call failure reaches here with
      // SERVER_CALL_FAILED and so hides the button.
      view.showLearnMoreButton(
          snapshot.state == InstantDepositRunner.InstantDepositState.DEPOSIT_FAILED, title, message);
    }
  }

  private void onServerCallFailed(InstantDepositRunner.Snapshot snapshot) {
    // Uses fixed resource strings in place of text from the snapshot, then takes the shared
    // failure path.
    onFailure(
        res.getString(R.string.instant_deposits_unavailable),
        res.getString(R.string.instant_deposits_network_error_message), snapshot
    );
  }

  void finish() {
    // The eligibility check runs before leaving, so the screen underneath can use a fresh answer.
    scopeRunner.checkIfEligibleForInstantDeposit();
    Flow.get(getView()).goBack();
  }

  void learnMore(String title, String message) {
    analytics.tapLearnMore(RegisterErrorName.INSTANT_DEPOSIT_HEADER_LEARN_MORE, title, message);
    // The troubleshooting page's address is taken from a string resource.
    browserLauncher.launchBrowser(
        res.getString(R.string.instant_deposits_unavailable_troubleshooting));
  }
}
