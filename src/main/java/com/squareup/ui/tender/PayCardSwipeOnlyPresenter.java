/*
 * The presenter for the swipe-only card screen in the tender flow. On scope entry, it subscribes
 * to offline-mode change events on the bus and registers the default EMV insert/remove handler. On
 * load, it titles the action bar with the formatted tender amount due. When the app comes back
 * online, it tells the tender scope runner.
 */
package com.squareup.ui.tender;

import android.os.Bundle;

import com.squareup.badbus.BadBus;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Transaction;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.text.Formatter;
import com.squareup.util.Res;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SingleIn(PayCardSwipeOnlyScreen.class)
public class PayCardSwipeOnlyPresenter extends ViewPresenter<PayCardSwipeOnlyView> {

  private final Res res;
  private final Formatter<Money> formatter;
  private final BadBus bus;
  private final TenderScopeRunner tenderScopeRunner;
  private final Transaction transaction;
  private final EmvDipScreenHandler emvDipScreenHandler;

  @Inject PayCardSwipeOnlyPresenter(Res res, Formatter<Money> formatter, BadBus bus,
      Transaction transaction, EmvDipScreenHandler emvDipScreenHandler,
      TenderScopeRunner tenderScopeRunner) {
    this.res = res;
    this.formatter = formatter;
    this.bus = bus;
    this.tenderScopeRunner = tenderScopeRunner;
    this.transaction = transaction;
    this.emvDipScreenHandler = emvDipScreenHandler;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    // disposeOnExit ties the subscription to the scope, so events stop arriving once this screen's
    // scope ends.
    MortarScopes.disposeOnExit(scope, bus.events(OfflineModeMonitor.OfflineModeChangeEvent.class)
        .subscribe(event -> onAvailabilityChanged(event)));

    emvDipScreenHandler.registerDefaultEmvCardInsertRemoveProcessor(scope);
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    MarinActionBar.Config config = tenderScopeRunner.buildTenderActionBarConfig();
    Money tenderAmountDue = transaction.getTenderAmountDue();
    // The amount key fills the matching placeholder in pay_card_swipe_title with the formatted
    // tender amount due.
    CharSequence title = res.phrase(R.string.pay_card_swipe_title)
        .put("amount", formatter.format(tenderAmountDue))
        .format();
    // The title goes into the up button's back-arrow text, replacing that part of the shared
    // tender config.
    config = config.buildUpon().setUpButtonTextBackArrow(title).build();
    getView().getActionBar().setConfig(config);
  }

  private void onAvailabilityChanged(OfflineModeMonitor.OfflineModeChangeEvent event) {
    // Only the switch back to online is acted on. Entering offline mode does nothing here.
    if (!event.isInOfflineMode) {
      tenderScopeRunner.availabilityOnline();
    }
  }
}
