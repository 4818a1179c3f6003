/*
 * Drives the bill detail screen by watching the selected bill (CurrentBill) and the loaded
 * transaction history (TransactionsHistory), and redrawing the view whenever either one changes.
 * onLoad ties every subscription to the view's detach, routes button clicks to BillHistoryRunner
 * or a dialog screen, draws once, and then registers for card reader attach and detach events.
 * updateView picks one outcome: the bill content, a loading panel, a message, an empty view or
 * navigating back. The choice depends on the device form, whether the bill is present in the
 * history, the loader state and feature flags. showBill fills the title, the status banner, the
 * settle-tips section and the bill view from the same bill.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.activity.CurrentBill;
import com.squareup.activity.ExpiryCalculator;
import com.squareup.activity.LoaderError;
import com.squareup.activity.LoaderState;
import com.squareup.activity.TransactionsHistory;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketSpanKt;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.text.Spannables;
import com.squareup.transactionhistory.pending.StoreAndForwardState;
import com.squareup.util.Device;
import com.squareup.util.Preconditions;
import com.squareup.util.RegisterIntents;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.ViewPresenter;

/**
 * Scoped to BillHistoryDetailScreen and registered with the card reader hub, so that connecting or
 * removing readers can redraw the empty view.
 */
@SingleIn(BillHistoryDetailScreen.class)
public final class BillHistoryDetailPresenter extends ViewPresenter<BillHistoryDetailView>
    implements CardReaderHub.CardReaderAttachListener {
  private final AccountStatusSettings settings;
  private final BillHistoryRunner billHistoryRunner;
  private final CardReaderHub cardReaderHub;
  private final CurrentBill currentBill;
  private final Device device;
  private final ExpiryCalculator expiryCalculator;
  private final Features features;
  private final Flow flow;
  private final Formatter<Money> moneyFormatter;
  private final Res res;
  private final SettleTipsSectionPresenter settleTipsPresenter;
  private final TransactionsHistory transactionsHistory;

  @Inject BillHistoryDetailPresenter(
      Flow flow,
      CurrentBill currentBill,
      Formatter<Money> moneyFormatter,
      Res res,
      AccountStatusSettings settings,
      CardReaderHub cardReaderHub,
      Features features,
      TransactionsHistory transactionsHistory,
      Device device,
      SettleTipsSectionPresenter settleTipsPresenter,
      ExpiryCalculator expiryCalculator,
      BillHistoryRunner billHistoryRunner) {
    this.flow = flow;
    this.currentBill = currentBill;
    this.moneyFormatter = moneyFormatter;
    this.res = res;
    this.settings = settings;
    this.cardReaderHub = cardReaderHub;
    this.features = features;
    this.transactionsHistory = transactionsHistory;
    this.device = device;
    this.settleTipsPresenter = settleTipsPresenter;
    this.expiryCalculator = expiryCalculator;
    this.billHistoryRunner = billHistoryRunner;
  }

  /**
   * Every subscription is disposed when the view detaches, so taking a new view after a detach
   * does not pile up duplicate handlers.
   */
  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    BillHistoryDetailView view = getView();

    // Update the ui when the bill or the transaction history changes.
    Rx2Views.disposeOnDetach(view, () -> currentBill.onChanged()
        .subscribe(unit -> updateView(view)));
    Rx2Views.disposeOnDetach(view, () -> transactionsHistory.onChanged()
        .subscribe(unit -> updateView(view)));

    // Handle clicks on the buttons.
    RxViews.unsubscribeOnDetach(view, () -> view.billHistoryView().onRefundButtonClicked()
        .subscribe(unit -> {
          // A bill still awaiting the merchant's tip is sent to a dialog screen instead of the
          // refund flow.
          if (getBill().isAwaitingMerchantTip()) {
            Flows.goToDialogScreen(flow, new AwaitingTipRefundDialogScreen(), Direction.FORWARD);
          } else {
            billHistoryRunner.continueToRefund();
          }
        }));
    RxViews.unsubscribeOnDetach(view, () -> view.billHistoryView().onReceiptButtonClicked()
        .subscribe(unit -> billHistoryRunner.showFirstIssueReceiptScreen()));
    RxViews.unsubscribeOnDetach(view, () -> view.billHistoryView().onReprintTicketButtonClicked()
        .subscribe(unit -> {
          // The button is disabled before printing starts so that repeated taps do not queue extra
          // reprints; the gift receipt button below follows the same pattern.
          view.billHistoryView().temporarilyDisableReprintTicketButton();
          billHistoryRunner.reprintTicket();
        }));
    RxViews.unsubscribeOnDetach(view, () -> view.billHistoryView().onPrintGiftReceiptButtonClicked()
        .subscribe(unit -> {
          view.billHistoryView().temporarilyDisablePrintGiftReceiptButton();
          billHistoryRunner.startPrintGiftReceiptFlow();
        }));

    // A title is drawn with no bill first, so the action bar is configured even when updateView
    // shows no bill; showBill replaces it with the bill's title.
    updateTitle(view, null);
    updateView(view);

    // The listener is registered after the first draw and stays registered until dropView receives
    // this same view.
    cardReaderHub.addCardReaderAttachListener(this);
  }

  /**
   * The listener is removed only when the current view is dropped, so dropping a stale view leaves
   * the registration for the newer view in place.
   */
  @Override public void dropView(BillHistoryDetailView view) {
    if (view == getView()) {
      cardReaderHub.removeCardReaderAttachListener(this);
    }
    super.dropView(view);
  }

  void onSupportCenterClicked(final Context context) {
    RegisterIntents.launchBrowser(context, settings.getSupportSettings().getHelpCenterUrl());
  }

  private void showLoading(BillHistoryDetailView view) {
    view.showLoading();
  }

  /**
   * On phone-sized or small portrait devices, the detail screen cannot stand alone: a missing bill
   * or an empty history navigates back. Larger devices try the following cases in order, and any
   * loader state not matched below leaves the view as it was. Example: a tablet, a bill id not in
   * history, state LOADED, a non-empty bill list and enhanced search on leads through
   * handleLoadedState to the card reader empty view.
   */
  private void updateView(BillHistoryDetailView view) {
    boolean billExists =
        currentBill.isSet() && transactionsHistory.hasBillWithId(currentBill.getId());

    if (device.isPhoneOrPortraitLessThan10Inches()) {
      if (billExists && !transactionsHistory.getBills().isEmpty()) {
        showBill(view);
      } else {
        flow.goBack();
      }
    } else {
      if (billExists) {
        showBill(view);
      } else if (transactionsHistory.getState() == LoaderState.LOADING
          && features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
        showLoading(view);
      } else if (transactionsHistory.getState() == LoaderState.LOADED) {
        handleLoadedState(view);
      } else if (transactionsHistory.getState() == LoaderState.FAILED) {
        showError(view, transactionsHistory.getLastError());
      }
    }
  }

  /**
   * Shows the "no payments" message with a support button when the list is empty or enhanced
   * search is off; otherwise shows the empty view.
   */
  private void handleLoadedState(BillHistoryDetailView view) {
    if (transactionsHistory.getBills().isEmpty()
        || !features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      showNoPayments(view);
    } else {
      showEmptyView(view);
    }
  }

  private void showError(BillHistoryDetailView view, LoaderError error) {
    view.showMessage(error.title, error.message);
  }

  private void showNoPayments(BillHistoryDetailView view) {
    view.showMessage(res.getString(R.string.activity_applet_no_payments_title),
        res.getString(R.string.activity_applet_no_payments_message));

    view.setSupportCenterButton();
  }

  private void showEmptyView(BillHistoryDetailView view) {
    // When the account is not eligible, nothing is drawn here and the previous panel stays
    // visible.
    if (settings.getPaymentSettings().eligibleForSquareCardProcessing()) {
      view.showEmptyView(getEmptyViewMessageResId());
    }
  }

  /**
   * Looks at each connected reader, skipping R6 or R12 readers whose feature flag is off, and
   * notes whether any remaining reader swipes or dips. Example: one swipe-only reader plus one
   * dip-only reader sets both flags and gives the swipe-and-dip string; with no counted readers
   * both flags stay false and the no-reader string is used.
   */
  @StringRes private int getEmptyViewMessageResId() {
    boolean hasSwipe = false;
    boolean hasDip = false;
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      if (reader.getCardReaderInfo().getReaderType() == CardData.ReaderType.R6
          && !features.isEnabled(Features.Feature.USE_R6)) {
        // Skip the reader if R6 support is disabled.
        continue;
      }
      if (reader.getCardReaderInfo().getReaderType() == CardData.ReaderType.R12
          && !features.isEnabled(Features.Feature.USE_R12)) {
        // Skip the reader if R12 support is disabled.
        continue;
      }
      if (reader.getCardReaderInfo().supportsSwipes()) {
        hasSwipe = true;
      }
      if (reader.getCardReaderInfo().supportsDips()) {
        hasDip = true;
      }
    }
    // Both flags take priority over swipe alone, which takes priority over dip alone.
    return hasSwipe && hasDip
        ? R.string.bill_history_empty_view_with_swipe_and_dip_card_readers
        : hasSwipe
            ? R.string.bill_history_empty_view_with_swipe_card_reader
            : hasDip
                ? R.string.bill_history_empty_view_with_dip_card_reader
                : R.string.bill_history_empty_view_without_card_reader;
  }

  private void showBill(BillHistoryDetailView view) {
    view.showContent();
    // updateView reaches this method only after confirming that the id is in the history, and the
    // message carries the id if that assumption fails.
    BillHistory bill =
        Preconditions.nonNull(getBill(),
            String.format("getBill() returned null, cannot update UI. Bill ID: %s",
                currentBill.getId()));
    updateTitle(view, bill);
    updateStatus(view, bill, settings);
    updateSettleTips(bill);
    view.billHistoryView().show(bill);
  }

  private void updateTitle(BillHistoryDetailView view, @Nullable BillHistory bill) {
    CharSequence title = Bills.formatTitleOf(bill, res, moneyFormatter);
    MarinActionBar.Config.Builder builder = new MarinActionBar.Config.Builder();
    // Small devices get a back-arrow up button that pops the flow; larger ones never show the up
    // button and only set the title text when it is not blank.
    if (device.isPhoneOrPortraitLessThan10Inches()) {
      builder.setUpButtonTextBackArrow(title)
          .setUpButtonEnabled(true)
          .showUpButton(flow::goBack);
    } else if (Strings.isBlank(title)) {
      builder.hideUpButton();
    } else {
      builder.setUpButtonGlyphAndText(null, title);
      builder.hideUpButton();
    }

    view.setActionBarConfig(builder.build());
  }

  private void updateSettleTips(BillHistory bill) {
    settleTipsPresenter.setBill(bill);
  }

  private void updateStatus(BillHistoryDetailView view, BillHistory bill, AccountStatusSettings settings) {
    // Any click link left from an earlier bill is cleared first, because only some branches below
    // set a new one.
    view.clearStatusLink();
    // The checks run in order and the first match wins: an expiring stored payment, then a bill
    // error, then a lost tender, then forwarded, then pending, and otherwise no status. For
    // example, a bill that is both expiring soon and carrying an error title shows only the expiry
    // message.
    if (expiryCalculator.isStoredPaymentExpiringSoon(bill)) {
      String title = res.getString(R.string.payment_expiring);
      CharSequence message = res.phrase(R.string.payment_expiring_message)
          .put("hours", settings.getStoreAndForwardSettings().getPaymentExpirationHours())
          .format();
      view.showStatus(title, message, true);
    } else if (!Strings.isBlank(bill.errorTitle) || !Strings.isBlank(bill.errorMessage)) {
      view.showStatus(bill.errorTitle, bill.errorMessage, true);
      if (bill.isStoreAndForward()) {
        view.linkStatusToSupportUrl(R.string.offline_mode_url);
      }
    } else if (bill.paymentState == Tender.State.LOST) {
      Context context = view.getContext();

      int errorMessageId = R.string.receipt_detail_card_declined_message;
      // If any tender was not lost, the partial-decline wording is used instead of the full
      // decline message.
      if (bill.hasNonLostTender()) {
        errorMessageId = R.string.receipt_detail_card_declined_message_partial;
      }

      // The "learn more" phrase is inserted in medium weight, and the whole status message becomes
      // a link to the offline mode URL.
      CharSequence message = res.phrase(errorMessageId)
          .put("receipt_detail_card_declined_message_learn_more",
              Spannables.span(res.getString(R.string.receipt_detail_card_declined_message_learn_more),
                  MarketSpanKt.marketSpanFor(context, MarketFont.Weight.MEDIUM)))
          .format();
      view.showStatus(res.getString(R.string.receipt_detail_card_declined_title), message, true);
      view.linkStatusToSupportUrl(R.string.offline_mode_url);
    } else if (bill.storeAndForward == StoreAndForwardState.FORWARDED) {
      view.showStatus(R.string.receipt_detail_payment_forwarded_title,
          R.string.receipt_detail_payment_forwarded_message, false);
    } else if (bill.pending) {
      view.showStatus(R.string.receipt_detail_payment_pending_title,
          R.string.receipt_detail_payment_pending_message, false);
    } else {
      view.hideStatus();
    }
  }

  /**
   * Returns null when no bill is selected; otherwise it returns whatever the history gives for the
   * selected id.
   */
  private BillHistory getBill() {
    return currentBill.isSet() ? transactionsHistory.getBill(currentBill.getId()) : null;
  }

  @Override public void onCardReaderAdded(CardReader reader) {
    BillHistoryDetailView view = getView();
    // Reader changes matter only with enhanced search, because only that path can reach the
    // reader-dependent empty view. The null check covers events that arrive while no view is
    // attached.
    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH) && view != null) {
      updateView(view);
    }
  }

  @Override public void onCardReaderRemoved(CardReader reader) {
    BillHistoryDetailView view = getView();
    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH) && view != null) {
      updateView(view);
    }
  }
}
