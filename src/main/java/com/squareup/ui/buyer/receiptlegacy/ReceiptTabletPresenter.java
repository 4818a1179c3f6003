/*
 * Drives the tablet receipt screen after a payment. It shows the total or the change due, takes
 * the buyer's receipt choice (email, text, paper, formal paper or none) and then switches the view
 * to a glyph "thanks" state. A choice records its selection type on buyerScopeRunner, ends the
 * transaction, animates the glyph, refreshes the title and subtitle, and may move on to loyalty or
 * email collection. Auto-finishing is controlled by three fields: autocompletePossible (set in
 * onEnterScope, so that must run first), noReceiptSelected and autoFinishing. glyphTitleId carries
 * the last glyph title into showAllDone.
 */
package com.squareup.ui.buyer.receiptlegacy;

import androidx.annotation.StringRes;

import com.squareup.CountryCode;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterTapName;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import com.squareup.checkoutflow.receipt.ReceiptResult;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Payment;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintSettings;
import com.squareup.print.PrinterStations;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.protos.common.Money;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receipt.ReceiptSender;
import com.squareup.register.tutorial.TutorialPresenter;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.Res;

import io.reactivex.Scheduler;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.mortar.MortarScope;

@Deprecated
@SingleIn(ReceiptScreenLegacy.class)
class ReceiptTabletPresenter extends AbstractReceiptPresenter<ReceiptTabletView> {

  public boolean autocompletePossible;
  /**
   * Set only by noReceiptClicked. It lets scheduleAutoFinish go ahead and makes showAllDone hide
   * the digital receipt hint.
   */
  private boolean noReceiptSelected;
  /**
   * Becomes true only when scheduleAutoFinish actually schedules a finish. showAllDone then
   * schedules again.
   */
  private boolean autoFinishing;
  /**
   * -1 means no title. This is the last title given to animateToGlyphState, reused by
   * setPostReceiptVisible in showAllDone.
   */
  private int glyphTitleId = -1;

  @Inject ReceiptTabletPresenter(
      BuyerScopeRunner buyerScopeRunner,
      AccountStatusSettings accountStatusSettings,
      Provider<CountryCode> countryCodeProvider,
      TransactionMetrics transactionMetrics,
      ReceiptSender receiptSender,
      TutorialPresenter tutorialPresenter,
      MainThread mainThread,
      CustomerManagementSettings customerSettings,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CardReaderHub cardReaderHub,
      EmvDipScreenHandler emvDipHandler,
      PhoneNumberHelper phoneNumberHelper,
      PrinterStations printerStations,
      CuratedImage curatedImage,
      ReceiptAutoCloseProvider receiptAutoCloseProvider,
      Features features,
      @Main Scheduler mainScheduler,
      @Main ThreadEnforcer mainThreadEnforcer,
      OfflineModeMonitor offlineModeMonitor,
      TopScreenChecker topScreenChecker,
      Transaction transaction,
      Analytics analytics,
      TutorialCore tutorialCore,
      BuyerLocaleOverride buyerLocaleOverride,
      BuyerFlowReceiptManager buyerFlowReceiptSource,
      LoyaltySettings loyaltySettings,
      @Tasks RetrofitQueue retrofitQueue,
      EmployeeManagement employeeManagement,
      Res res, PrintSettings printSettings,
      ReceiptEmailAndLoyaltyHelper receiptEmailAndLoyaltyHelper) {
    super(buyerScopeRunner, accountStatusSettings,
        countryCodeProvider, transactionMetrics,
        receiptSender, tutorialPresenter, checkoutInformationEventLogger, customerSettings,
        cardReaderHub, emvDipHandler, phoneNumberHelper, printerStations, curatedImage,
        receiptAutoCloseProvider, mainThread, offlineModeMonitor,
        mainScheduler, mainThreadEnforcer, topScreenChecker, transaction, analytics,
        features, tutorialCore, buyerLocaleOverride, buyerFlowReceiptSource,
        loyaltySettings, retrofitQueue, employeeManagement, res, printSettings,
        receiptEmailAndLoyaltyHelper);
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // The cast assumes this scope's tree key is a ReceiptScreenLegacy. It throws
    // ClassCastException otherwise.
    autocompletePossible = ((ReceiptScreenLegacy) RegisterTreeKey.get(scope)).allowAutocomplete;
  }

  @Override void showAllDone(LocaleOverrideFactory localeOverrideFactory) {
    ReceiptTabletView view = getView();
    final Formatter<Money> formatter = localeOverrideFactory.getMoneyFormatter();
    final Money total = getReceipt().getPayment().getTotal();
    view.setTitle(formatter.format(total));

    // When the receipt step is skipped, the presenter makes the choice itself with no animation.
    // It uses the email glyph if an email was already sent, otherwise a check glyph with no title
    // and a hidden hint.
    if (shouldSkipReceipt()) {
      if (shouldShowEmailSent()) {
        selectReceiptOptionAndAnimate(GlyphTypeface.Glyph.CIRCLE_ENVELOPE,
            R.string.buyer_send_receipt_email, true, localeOverrideFactory,
            ReceiptResult.ReceiptSelectionType.DIGITAL);
      } else {
        selectReceiptOptionAndAnimate(GlyphTypeface.Glyph.CIRCLE_CHECK,
            -1, true, localeOverrideFactory,
            ReceiptResult.ReceiptSelectionType.NO_RECEIPT);
        getView().setDigitalReceiptHint(null);
      }
      scheduleAutoFinish();
      onShowingThanks();
    } else {
      // Makes sure some selection is recorded: if the buyer never chose, the selection is stored
      // as NO_RECEIPT.
      if (!receiptSelectionMade()) {
        buyerScopeRunner.setReceiptSelectionMade(
            ReceiptResult.ReceiptSelectionType.NO_RECEIPT);
      }
      view.setPostReceiptVisible(glyphTitleId, localeOverrideFactory);

      maybeEnableClickAnywhereToFinish();

      // Reschedules only if an earlier scheduleAutoFinish passed its checks. Otherwise the screen
      // waits for a click anywhere.
      if (autoFinishing) {
        scheduleAutoFinish();
      }

      if (noReceiptSelected) {
        // No receipt was chosen, so the digital receipt hint is hidden.
        getView().setDigitalReceiptHint(null);
      }
    }

    // updateSubtitle can still replace this with "please remove card".
    updateSubtitle(R.string.buyer_send_receipt_all_done, localeOverrideFactory);

    maybeGoToLoyaltyOrEmailCollectionScreen();
  }

  @Override void showReceiptSection() {
    getView().setInputControlPadding();
  }

  @Override void updateStrings(LocaleOverrideFactory localeOverrideFactory) {
    updateMessages(localeOverrideFactory);
  }

  /**
   * Example for a cash tender with 500 in change: the title is the change-only phrase with 500
   * formatted. With 0 change it is the no-change title. For any other tender the title is the
   * payment total.
   */
  @Override void updateMessages(LocaleOverrideFactory localeOverrideFactory) {
    ReceiptTabletView view = getView();
    BaseTender.ReturnsChange returnsChange = getReceipt().asReturnsChange();
    Money remaining = getReceipt().getRemainingAmountDue();

    Formatter<Money> formatter = localeOverrideFactory.getMoneyFormatter();
    Res res = localeOverrideFactory.getRes();

    if (returnsChange != null) {
      if (!returnsChange.getChange().amount.equals(0L)) {
        view.setTitle(res.phrase(R.string.buyer_send_receipt_title_cash_change_only)
            .put("amount", formatter.format(returnsChange.getChange()))
            .format());
      } else {
        view.setTitle(res.getString(R.string.buyer_send_receipt_title_no_change));
      }

      // If a balance remains, the subtitle shows the remaining amount against the tendered total.
      // Otherwise it shows the tendered amount, but only if that amount is not zero. If neither
      // holds, the earlier subtitle stays.
      if (remaining != null && remaining.amount > 0) {
        view.setAmountSubtitle(
            res.phrase(R.string.buyer_send_receipt_title_no_change_sub_with_remaining_balance)
                .put("amount", formatter.format(remaining))
                .put("total", formatter.format(returnsChange.getTendered()))
                .format());
      } else {
        if (!returnsChange.getTendered().amount.equals(0L)) {
          view.setAmountSubtitle(res.phrase(R.string.buyer_send_receipt_title_no_change_sub)
              .put("total", formatter.format(returnsChange.getTendered()))
              .format());
        }
      }
    } else {
      view.setTitle(formatter.format(getReceipt().getPayment().getTotal()));
    }

    // US merchants get the digital-receipt subtitle. All others get the generic one.
    boolean isUs = countryCodeProvider.get() == CountryCode.US;
    int subtitleId =
        isUs ? R.string.buyer_send_receipt_digital_subtitle : R.string.buyer_send_receipt_subtitle;
    updateSubtitle(subtitleId, localeOverrideFactory);
    // The paper label is refreshed only while the print button is showing.
    if (view.isPrintReceiptButtonVisible()) {
      view.setPrintText(res.getString(R.string.receipt_paper));
    }
  }

  @Override void sendEmailReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    analytics.logTap(RegisterTapName.CHECKOUT_EMAIL_RECEIPT);
    if (trySendEmailReceipt()) {
      logEmailReceiptSent();
      // With an auto-close override the finish is scheduled directly, without the
      // autocompletePossible check in scheduleAutoFinish.
      if (receiptAutoCloseProvider.hasReceiptAutoCloseOverride()) {
        doScheduleFinish();
      }
      // Stores the address on buyerScopeRunner only when useValidEmailAddress says it should be
      // used.
      if (useValidEmailAddress()) {
        buyerScopeRunner.setValidEmailAddress(getValidEmail());
      }
      // Passes false so the switch to the glyph state animates.
      onReceiptOptionSelected(GlyphTypeface.Glyph.CIRCLE_ENVELOPE,
          R.string.buyer_send_receipt_email, false, localeOverrideFactory,
          ReceiptResult.ReceiptSelectionType.DIGITAL);
    }
  }

  @Override void sendSmsReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    analytics.logTap(RegisterTapName.CHECKOUT_SMS_RECEIPT);
    // Does the same as the email path, except that no receipt-sent event is logged.
    if (trySendSmsReceipt()) {
      if (receiptAutoCloseProvider.hasReceiptAutoCloseOverride()) {
        doScheduleFinish();
      }
      if (useValidSmsNumber()) {
        buyerScopeRunner.setValidSmsNumber(getValidSmsNumber());
      }
      onReceiptOptionSelected(GlyphTypeface.Glyph.CIRCLE_SMS, R.string.buyer_send_receipt_text,
          false, localeOverrideFactory,
          ReceiptResult.ReceiptSelectionType.DIGITAL);
    }
  }

  @Override void printFormalReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    printReceipt(ReceiptPayload.RenderType.FORMAL_RECEIPT, localeOverrideFactory);
    analytics.logTap(RegisterTapName.PRINT_FORMAL_RECEIPT);
  }

  @Override void printReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    printReceipt(ReceiptPayload.RenderType.RECEIPT, localeOverrideFactory);
    analytics.logTap(RegisterTapName.PRINT_RECEIPT);
  }

  private void printReceipt(ReceiptPayload.RenderType renderType,
      LocaleOverrideFactory localeOverrideFactory) {
    // Nothing changes on screen unless the print request succeeds. FORMAL_RECEIPT is recorded as
    // FORMAL_PAPER, and every other render type as PAPER.
    if (tryPrintReceipt(renderType)) {
      if (receiptAutoCloseProvider.hasReceiptAutoCloseOverride()) {
        doScheduleFinish();
      }
      onReceiptOptionSelected(GlyphTypeface.Glyph.CIRCLE_RECEIPT,
          R.string.buyer_send_receipt_printed, false, localeOverrideFactory,
          renderType == ReceiptPayload.RenderType.FORMAL_RECEIPT
              ? ReceiptResult.ReceiptSelectionType.FORMAL_PAPER
              : ReceiptResult.ReceiptSelectionType.PAPER);
    }
  }

  @Override void noReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    if (tryDeclineReceipt()) {
      // Set before scheduleAutoFinish so that its noReceiptSelected check passes. Unlike the other
      // choices, this path still needs autocompletePossible to finish on its own.
      noReceiptSelected = true;
      if (receiptAutoCloseProvider.hasReceiptAutoCloseOverride()) {
        scheduleAutoFinish();
      }
      getView().setDigitalReceiptHint(null);
      onReceiptOptionSelected(GlyphTypeface.Glyph.CIRCLE_CHECK, -1, false, localeOverrideFactory,
          ReceiptResult.ReceiptSelectionType.NO_RECEIPT);
    }
  }

  @Override void showTenderAmountAndTip(LocaleOverrideFactory localeOverrideFactory) {
    Payment payment = getReceipt().getPayment();
    Money tip = payment.getTip();
    // The tip subtitle is shown only when the tip is positive. With a null or zero tip the
    // subtitle is left as it was.
    if (tip != null && tip.amount > 0) {
      Formatter<Money> formatter = localeOverrideFactory.getMoneyFormatter();
      Res res = localeOverrideFactory.getRes();
      getView().setAmountSubtitle(
          res.phrase(R.string.buyer_payment_note_tip)
              .put("amount", formatter.format(payment.getTenderAmount()))
              .put("tip", formatter.format(tip))
              .format());
    }
  }

  private void setSubtitle(@StringRes int subtitle, LocaleOverrideFactory localeOverrideFactory) {
    ReceiptTabletView view = getView();
    // The view can be detached by the time this runs, in which case the update is dropped.
    if (view == null) {
      return;
    }
    view.setSubtitle(subtitle, localeOverrideFactory.getRes());
  }

  void onClickAnywhere() {
    // Cancels any pending auto finish first, so the screen does not finish twice.
    cancelAutoFinish();
    endTransaction();
    finish();
  }

  public void scheduleAutoFinish() {
    // Needs autocompletePossible, and either a declined receipt or a skipped receipt step.
    if (autocompletePossible && (noReceiptSelected || shouldSkipReceipt())) {
      autoFinishing = true;
      doScheduleFinish();
    }
  }

  public void visibilityChanged(boolean visible) {
    // Hiding the view cancels a pending finish. Showing it again does not reschedule one.
    if (!visible) {
      cancelAutoFinish();
    }
  }

  private void onReceiptOptionSelected(GlyphTypeface.Glyph glyph, @StringRes int title,
      boolean isAutoAdvance, LocaleOverrideFactory localeOverrideFactory,
      ReceiptResult.ReceiptSelectionType receiptSelectionType) {
    // Order matters: the selection is recorded and the transaction ended before the messages are
    // refreshed, so updateSubtitle sees the selection and switches to "all done".
    selectReceiptOptionAndAnimate(glyph, title, isAutoAdvance, localeOverrideFactory,
        receiptSelectionType);

    updateMessages(localeOverrideFactory);

    checkoutInformationEventLogger.updateTentativeEndTime();

    maybeGoToLoyaltyOrEmailCollectionScreen();
  }

  private void selectReceiptOptionAndAnimate(GlyphTypeface.Glyph glyph, @StringRes int title,
      boolean skipAnimation, LocaleOverrideFactory localeOverrideFactory,
      ReceiptResult.ReceiptSelectionType receiptSelectionType) {
    // The selection is recorded before the transaction ends, and receiptSelectionMade() reads it
    // afterwards.
    buyerScopeRunner.setReceiptSelectionMade(receiptSelectionType);

    endTransaction();

    // A deferred receipt always shows the glyph without a title, whatever option was picked.
    if (getReceipt().isReceiptDeferred()) {
      title = -1;
    }
    glyphTitleId = title;
    getView().animateToGlyphState(glyph, title, skipAnimation, localeOverrideFactory);

    maybeEnableClickAnywhereToFinish();
    onShowingThanks();
  }

  private void updateSubtitle(int subtitleId, LocaleOverrideFactory localeOverrideFactory) {
    // Precedence is remove card first, then the all-done text once a selection exists, then the id
    // passed in.
    if (shouldRemoveCard()) {
      subtitleId = R.string.please_remove_card;
    } else if (receiptSelectionMade()) {
      subtitleId = R.string.buyer_send_receipt_all_done;
    }
    setSubtitle(subtitleId, localeOverrideFactory);
  }
}
