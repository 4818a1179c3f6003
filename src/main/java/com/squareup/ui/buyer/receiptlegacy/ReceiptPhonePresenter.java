/*
 * Drives the phone layout of the receipt choice screen: it builds the title and subtitle from the
 * receipt's change, tendered amount and remaining amount due, and handles each buyer choice of
 * email, text, paper, formal paper or no receipt. Each successful choice goes through
 * onReceiptOptionSelected, which shows the thanks text, records the selection on the buyer scope
 * runner, switches the view to the post-selection stage and notifies the email and loyalty helper.
 * When separated printouts will launch, the transaction is not ended on that path, and that
 * workflow is started instead of the auto-close timer. showAllDone reaches the same stage without
 * a choice and records no receipt when none was made. selectionGlyph is the one piece of shared
 * state: setPostSelectionStage writes it and showAllDone reads it.
 */
package com.squareup.ui.buyer.receiptlegacy;

import com.squareup.CountryCode;
import com.squareup.analytics.Analytics;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface.Glyph;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender.ReturnsChange;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintSettings;
import com.squareup.print.PrinterStations;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.protos.common.Money;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receipt.ReceiptSender;
import com.squareup.register.tutorial.TutorialPresenter;
import com.squareup.sdk.reader.api.R.string;
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.Res;

import io.reactivex.Scheduler;

import javax.inject.Inject;
import javax.inject.Provider;

import static com.squareup.CountryCode.US;
import static com.squareup.analytics.RegisterTapName.CHECKOUT_EMAIL_RECEIPT;
import static com.squareup.analytics.RegisterTapName.CHECKOUT_SMS_RECEIPT;
import static com.squareup.analytics.RegisterTapName.PRINT_FORMAL_RECEIPT;
import static com.squareup.analytics.RegisterTapName.PRINT_RECEIPT;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.DIGITAL;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.FORMAL_PAPER;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.NO_RECEIPT;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.PAPER;
import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_CHECK;
import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_ENVELOPE;
import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_RECEIPT;
import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_SMS;

/**
 * Presents the phone receipt screen at the end of the checkout flow. The buyer chooses whether
 * to get an email, text or printed receipt, or no receipt; after that choice a post-selection
 * stage is shown.
 */
@Deprecated
@SingleIn(ReceiptScreenLegacy.class)
class ReceiptPhonePresenter extends AbstractReceiptPresenter<ReceiptPhoneView> {

  /**
   * Glyph of the buyer's last choice. It is written only by setPostSelectionStage and read by
   * showAllDone, so the all-done stage shows the same icon as the choice. It stays the check
   * circle until a choice is made.
   */
  private Glyph selectionGlyph = CIRCLE_CHECK;

  /**
   * Every collaborator is handed to the base presenter. This class stores nothing itself apart
   * from selectionGlyph.
   */
  @Inject ReceiptPhonePresenter(BuyerScopeRunner buyerScopeRunner,
      AccountStatusSettings accountStatusSettings, Provider<CountryCode> countryCodeProvider,
      TransactionMetrics metrics, ReceiptSender receiptSender,
      TutorialPresenter tutorialPresenter, MainThread mainThread,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings, CardReaderHub cardReaderHub,
      EmvDipScreenHandler emvDipScreenHandler, PhoneNumberHelper phoneNumberHelper,
      PrinterStations printerStations, CuratedImage curatedImage,
      ReceiptAutoCloseProvider receiptAutoCloseProvider, Features features,
      @Main Scheduler mainScheduler, @Main ThreadEnforcer mainThreadEnforcer,
      OfflineModeMonitor offlineModeMonitor, TopScreenChecker topScreenChecker,
      Transaction transaction, Analytics analytics, TutorialCore tutorialCore,
      BuyerLocaleOverride buyerLocaleOverride,
      BuyerFlowReceiptManager buyerFlowReceiptManager,
      LoyaltySettings loyaltySettings, @Tasks RetrofitQueue retrofitQueue,
      EmployeeManagement employeeManagement, Res res, PrintSettings printSettings,
      ReceiptEmailAndLoyaltyHelper receiptEmailAndLoyaltyHelper) {

    super(buyerScopeRunner, accountStatusSettings, countryCodeProvider, metrics, receiptSender,
        tutorialPresenter, checkoutInformationEventLogger, customerManagementSettings,
        cardReaderHub, emvDipScreenHandler, phoneNumberHelper, printerStations, curatedImage,
        receiptAutoCloseProvider, mainThread, offlineModeMonitor, mainScheduler, mainThreadEnforcer,
        topScreenChecker, transaction, analytics, features, tutorialCore, buyerLocaleOverride,
        buyerFlowReceiptManager, loyaltySettings, retrofitQueue, employeeManagement, res,
        printSettings, receiptEmailAndLoyaltyHelper);
  }

  /**
   * Left empty, so on the phone layout this hook draws nothing. Amounts reach the screen only
   * through the title set in updateMessages.
   */
  @Override void showTenderAmountAndTip(LocaleOverrideFactory localeOverrideFactory) {
  }

  /**
   * Chooses the glyph first. When the receipt is skipped, it uses the envelope if an email-sent
   * state applies, and the check otherwise. If the receipt is not skipped, it reuses the glyph
   * saved from the buyer's last choice.
   */
  @Override void showAllDone(LocaleOverrideFactory localeOverrideFactory) {
    if (shouldSkipReceipt()) {
      if (shouldShowEmailSent()) {
        setPostSelectionStageImmediately(CIRCLE_ENVELOPE, localeOverrideFactory);
      } else {
        setPostSelectionStageImmediately(CIRCLE_CHECK, localeOverrideFactory);
      }
    } else {
      setPostSelectionStageImmediately(selectionGlyph, localeOverrideFactory);
    }

    // Runs after the stage is shown. It only schedules a finish when an auto-close override
    // exists.
    scheduleFinishIfHasReceiptScreenTimeout();
  }

  @Override void showReceiptSection() {
    // On this layout, showing the receipt section only means enabling the no-receipt button.
    getView().enableNoReceiptButton();
  }

  /**
   * Title rules, checked in order. A cash tender that returns change shows the change and the
   * tendered total. A cash tender with zero change but a nonzero tender shows only the total. A
   * cash tender with nothing tendered shows a plain title. A non-cash receipt with nothing left
   * due shows thanks or the remove-card prompt. Otherwise the title is this tender's amount.
   */
  @Override void updateMessages(LocaleOverrideFactory localeOverrideFactory) {
    ReceiptPhoneView view = getView();

    Money remainingAmountDue = getReceipt().getRemainingAmountDue();
    ReturnsChange returnsChange = getReceipt().asReturnsChange();

    Formatter<Money> moneyFormatter = localeOverrideFactory.getMoneyFormatter();
    Res res = localeOverrideFactory.getRes();
    if (returnsChange != null) {
      if (returnsChange.getChange().amount != 0) {
        // For example, a change amount of 250 with 2000 tendered fills both placeholders, each
        // formatted by the locale's money formatter.
        view.setTitle(res.phrase(string.buyer_send_receipt_title_cash_change)
            .put("amount", moneyFormatter.format(returnsChange.getChange()))
            .put("total", moneyFormatter.format(returnsChange.getTendered()))
            .format());
      } else if (returnsChange.getTendered().amount != 0) {
        view.setTitle(res.phrase(string.buyer_send_receipt_title_cash_no_change)
            .put("total", moneyFormatter.format(returnsChange.getTendered()))
            .format());
      } else {
        view.setTitle(res.getString(string.buyer_send_receipt_title_no_change));
      }
    } else if (remainingAmountDue == null || remainingAmountDue.amount <= 0) {
      setThanksOrRemoveCard(localeOverrideFactory);
    } else {
      // Money is still due here, so the title shows only the amount this tender covered.
      view.setTitle(moneyFormatter.format(getReceipt().getTenderAmount()));
    }

    setSubtitle(localeOverrideFactory);

    if (isReceiptPrintingAvailable()) {
      view.hideGlyphView();
    }
    // The label is only reset while the button is visible, so the print text follows the current
    // locale whenever strings are refreshed.
    if (view.isPrintButtonVisible()) {
      view.setPrintButtonText(res.getString(string.receipt_paper));
    }
  }

  @Override void updateStrings(LocaleOverrideFactory localeOverrideFactory) {
    // A locale change is handled by rerunning the whole message build with the new factory, which
    // redraws the title, subtitle and print label.
    updateMessages(localeOverrideFactory);
  }

  /**
   * If separated printouts will launch for the recorded selection, starting that workflow replaces
   * the base new-sale handling entirely. The start arguments are built from the selection and the
   * base presenter's uniqueKey.
   */
  @Override void onNewSaleClicked() {
    ReceiptSelectionType receiptSelectionType = buyerScopeRunner.getReceiptSelectionMade();
    if (buyerFlowReceiptManager.willSeparatedPrintoutsLaunchForReceiptSelection(
        receiptSelectionType)) {
      // Decline the receipt if no selection has been made before launching the workflow
      if (!buyerScopeRunner.isReceiptSelectionMade()) {
        tryDeclineReceipt();
      }

      SeparatedPrintoutsInput separatedPrintoutsInput = buyerFlowReceiptManager.getSeparatedPrintoutsStartArgsForReceiptSelection(
          receiptSelectionType, uniqueKey);

      buyerScopeRunner.startSeparatedPrintoutsWorkflow(separatedPrintoutsInput);

    } else {
      super.onNewSaleClicked();
    }
  }

  @Override void sendEmailReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    // The tap is logged even when sending fails. If trySendEmailReceipt returns false, nothing
    // else happens and the screen stays as it is.
    analytics.logTap(CHECKOUT_EMAIL_RECEIPT);
    if (trySendEmailReceipt()) {
      logEmailReceiptSent();
      if (useValidEmailAddress()) {
        // The address is stored on the runner only when useValidEmailAddress allows it. This is
        // done before the UI changes.
        buyerScopeRunner.setValidEmailAddress(getValidEmail());
      }
      // Computed before onReceiptOptionSelected so that setPostSelectionStage knows whether to end
      // the transaction. The same flag then chooses between starting separated printouts and the
      // auto-close timer, never both.
      boolean willSeparatedPrintoutsLaunch =
          buyerFlowReceiptManager.willSeparatedPrintoutsLaunchWithNoPaperReceipt();

      onReceiptOptionSelected(string.buyer_send_receipt_all_done_email, CIRCLE_ENVELOPE, false,
          localeOverrideFactory, DIGITAL, willSeparatedPrintoutsLaunch);

      if (willSeparatedPrintoutsLaunch) {
        emailAndLoyaltyHelper.maybeStartSeparatedPrintouts(DIGITAL);
      } else {
        scheduleFinishIfHasReceiptScreenTimeout();
      }
    }
  }

  @Override void sendSmsReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    // Mirrors the email path with the SMS tap, number and glyph. Unlike email, no receipt-sent
    // event is logged here.
    analytics.logTap(CHECKOUT_SMS_RECEIPT);
    if (trySendSmsReceipt()) {
      if (useValidSmsNumber()) {
        buyerScopeRunner.setValidSmsNumber(getValidSmsNumber());
      }

      boolean willSeparatedPrintoutsLaunch =
          buyerFlowReceiptManager.willSeparatedPrintoutsLaunchWithNoPaperReceipt();

      onReceiptOptionSelected(string.buyer_send_receipt_all_done_text, CIRCLE_SMS, false,
          localeOverrideFactory, DIGITAL, willSeparatedPrintoutsLaunch);

      if (willSeparatedPrintoutsLaunch) {
        emailAndLoyaltyHelper.maybeStartSeparatedPrintouts(DIGITAL);
      } else {
        scheduleFinishIfHasReceiptScreenTimeout();
      }
    }
  }

  @Override void printFormalReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    // Formal and plain paper differ only in render type and logged tap. In both, the tap is logged
    // after the print attempt.
    printReceipt(ReceiptPayload.RenderType.FORMAL_RECEIPT, localeOverrideFactory);
    analytics.logTap(PRINT_FORMAL_RECEIPT);
  }

  @Override void printReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    printReceipt(ReceiptPayload.RenderType.RECEIPT, localeOverrideFactory);
    analytics.logTap(PRINT_RECEIPT);
  }

  private void printReceipt(ReceiptPayload.RenderType renderType,
      LocaleOverrideFactory localeOverrideFactory) {
    // The launch check is made before printing is attempted, so the print result does not
    // influence it.
    boolean willSeparatedPrintoutsLaunch =
        buyerFlowReceiptManager.willSeparatedPrintoutsLaunchWithPaperReceipt();

    boolean receiptPrinted = tryPrintReceipt(renderType);

    // FORMAL_RECEIPT maps to FORMAL_PAPER; any other render type maps to PAPER.
    ReceiptSelectionType selectionType =
        (renderType == ReceiptPayload.RenderType.FORMAL_RECEIPT) ? FORMAL_PAPER : PAPER;

    // Update UI state to indicate separated printouts screen is imminent
    if (willSeparatedPrintoutsLaunch) {
      // When printouts will launch, the UI moves to the post-selection stage even if printing
      // failed.
      onReceiptOptionSelected(-1, CIRCLE_RECEIPT, false, localeOverrideFactory, selectionType,
          willSeparatedPrintoutsLaunch);

      emailAndLoyaltyHelper.maybeStartSeparatedPrintouts(selectionType);
    } else if (receiptPrinted) {
      scheduleFinishIfHasReceiptScreenTimeout();

      onReceiptOptionSelected(string.buyer_send_receipt_printed, CIRCLE_RECEIPT, false,
          localeOverrideFactory, selectionType, willSeparatedPrintoutsLaunch);
    }
  }

  @Override void noReceiptClicked(LocaleOverrideFactory localeOverrideFactory) {
    if (tryDeclineReceipt()) {
      boolean willSeparatedPrintoutsLaunch =
          buyerFlowReceiptManager.willSeparatedPrintoutsLaunchWithNoPaperReceipt();

      // Only this path animates the stage change. It passes a null glyph, which is stored in
      // selectionGlyph and handed to the view.
      onReceiptOptionSelected(string.buyer_send_receipt_all_done, null, true,
          localeOverrideFactory, NO_RECEIPT, willSeparatedPrintoutsLaunch);

      if (willSeparatedPrintoutsLaunch) {
        emailAndLoyaltyHelper.maybeStartSeparatedPrintouts(NO_RECEIPT);
      } else {
        scheduleFinishIfHasReceiptScreenTimeout();
      }
    }
  }

  /**
   * Once a choice exists, the subtitle is always all-done. Before that, the country code is read
   * from the provider on each call.
   */
  private void setSubtitle(LocaleOverrideFactory localeOverrideFactory) {
    int subtitleRes;
    // The subtitle depends on whether a receipt selection was made and on the country.
    if (receiptSelectionMade()) {
      subtitleRes = string.buyer_send_receipt_all_done;
    } else if (countryCodeProvider.get() == US) {
      subtitleRes = string.buyer_send_receipt_digital_subtitle;
    } else {
      subtitleRes = string.buyer_send_receipt_subtitle;
    }
    getView().setSubtitle(subtitleRes, localeOverrideFactory.getRes());
  }

  /**
   * The non-animated path used by showAllDone. Unlike setPostSelectionStage, it always ends the
   * transaction and leaves selectionGlyph untouched. It records no receipt only when nothing was
   * chosen, so an earlier choice is preserved.
   */
  private void setPostSelectionStageImmediately(Glyph selectionGlyph,
      LocaleOverrideFactory localeOverrideFactory) {
    ReceiptPhoneView view = getView();

    setThanksOrRemoveCard(localeOverrideFactory);
    view.setSubtitle(string.buyer_send_receipt_all_done, localeOverrideFactory.getRes());

    endTransaction();

    // Mark "no receipt" as the selection if none was made yet.
    if (!buyerScopeRunner.isReceiptSelectionMade()) {
      buyerScopeRunner.setReceiptSelectionMade(NO_RECEIPT);
    }

    // Displayed after the selection is recorded. The thanks hook and loyalty or email navigation
    // run last.
    view.displayPostSelectionStageImmediately(selectionGlyph);

    maybeEnableClickAnywhereToFinish();

    onShowingThanks();
    maybeGoToLoyaltyOrEmailCollectionScreen();
  }

  /**
   * Records the receipt selection and shows the post-selection stage with the given glyph.
   */
  private void setPostSelectionStage(Glyph selectionGlyph, boolean animate,
      ReceiptSelectionType receiptSelectionType, boolean willSeparatedPrintoutsLaunch) {
    // With separated printouts launching, the transaction is left open on this path.
    if (!willSeparatedPrintoutsLaunch) {
      endTransaction();
    }

    // Overwrites any earlier selection on the runner.
    buyerScopeRunner.setReceiptSelectionMade(receiptSelectionType);

    this.selectionGlyph = selectionGlyph;

    getView().displayPostSelectionStage(selectionGlyph, animate);

    maybeEnableClickAnywhereToFinish();

    // Navigation runs after the view has switched stages and click-to-finish has been set up.
    maybeGoToLoyaltyOrEmailCollectionScreen();
  }

  /**
   * Shows thanks (or asks to remove the card) with the given subtitle, or with the all-done
   * subtitle when the receipt is deferred.
   */
  private void finishSendReceipt(int subtitleRes,
      LocaleOverrideFactory localeOverrideFactory) {
    ReceiptPhoneView view = getView();
    // A detached view makes this return without showing thanks. The callers still continue with
    // their next steps.
    if (view == null) {
      return;
    }
    // A deferred receipt replaces the given subtitle with the all-done text.
    int messageRes = getReceipt().isReceiptDeferred() ? string.buyer_send_receipt_all_done
        : subtitleRes;
    setThanksOrRemoveCard(localeOverrideFactory);
    view.setSubtitle(messageRes, localeOverrideFactory.getRes());
    onShowingThanks();
  }

  private void onReceiptOptionSelected(int subtitleRes, Glyph selectionGlyph,
      boolean animate,
      LocaleOverrideFactory localeOverrideFactory, ReceiptSelectionType receiptSelectionType,
      boolean willSeparatedPrintoutsLaunch) {
    // The order is thanks text first, then selection state and view stage, then the tentative end
    // time, and finally the helper notification.
    finishSendReceipt(subtitleRes, localeOverrideFactory);
    setPostSelectionStage(selectionGlyph, animate, receiptSelectionType,
        willSeparatedPrintoutsLaunch);
    checkoutInformationEventLogger.updateTentativeEndTime();
    emailAndLoyaltyHelper.receiptOptionSelected();
  }

  private void setThanksOrRemoveCard(LocaleOverrideFactory localeOverrideFactory) {
    ReceiptPhoneView view = getView();
    Res res = localeOverrideFactory.getRes();
    // The remove-card prompt takes priority over the thanks message whenever shouldRemoveCard
    // holds.
    if (shouldRemoveCard()) {
      view.setTitle(res.getString(string.please_remove_card_title));
    } else {
      view.setThanks(res);
    }
  }

  /**
   * Schedules finishing the screen when a receipt auto-close override is set.
   */
  private void scheduleFinishIfHasReceiptScreenTimeout() {
    // Without an auto-close override, nothing is scheduled, and the screen stays until the buyer
    // or another path finishes it.
    if (receiptAutoCloseProvider.hasReceiptAutoCloseOverride()) {
      doScheduleFinish();
    }
  }
}
