/*
 * Drives the card for reissuing a receipt on the bill selected by the activity card runner: it
 * builds view state for the coordinator, sends one receipt by SMS, email or printer, then animates
 * out and closes after a timed delay. Two BehaviorRelays carry state, one for the input form and
 * one for the post-action confirmation, and screenData merges them for the coordinator.
 * selectedAction records which action ran, and every send or print entry point returns early once
 * it is set. It is saved to the bundle, so a restored screen skips the inputs and replays the
 * confirmation. The auto-finish watchdog closes the screen and resets the buyer locale.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.CountryCode;
import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.activity.ui.IssueReceiptCoordinator;
import com.squareup.activity.ui.IssueReceiptScreenData;
import com.squareup.activity.ui.IssueReceiptScreenData.AnimateOutViewData;
import com.squareup.activity.ui.IssueReceiptScreenData.IssueReceiptViewData;
import com.squareup.analytics.RegisterTapName;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.print.OrderPrintingDispatcher;
import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.queue.EmailReceipt;
import com.squareup.queue.SmsReceipt;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receipt.ReceiptAnalytics;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Emails;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

@SingleIn(IssueReceiptScreen.class)
public class IssueReceiptScreenRunner implements Bundler,
    IssueReceiptCoordinator.EventHandler {

  private final AccountStatusSettings settings;
  private final Features features;
  private final AbstractActivityCardPresenter.Runner runner;
  private final ReceiptAnalytics analytics;
  private final Provider<CountryCode> countryCodeProvider;
  private final RetrofitQueue tasks;
  private final PrinterStations printerStations;
  private final OrderPrintingDispatcher orderPrintingDispatcher;
  private final PhoneNumberHelper phoneNumberHelper;
  private final BuyerLocaleOverride buyerLocaleOverride;

  /**
   * Bundle key under which onSave stores selectedAction's ordinal; onLoad maps it back through
   * values(), so reordering the ReceiptAction constants would restore the wrong action from an
   * existing bundle.
   */
  @VisibleForTesting static final String SELECTED_ACTION_KEY = "selectedAction";
  /**
   * Timer whose timeout subscription, made in onEnterScope, closes the screen; scheduleAutoFinish
   * arms it, and it runs on the main scheduler with the main thread enforcer.
   */
  private final RxWatchdog<Unit> autoFinisher;

  /**
   * Latest input-form state; the text-change handlers build on getValue, so they rely on onLoad
   * having already pushed a value.
   */
  private final BehaviorRelay<IssueReceiptViewData> viewDataRelay = BehaviorRelay.create();
  /**
   * Receives the confirmation state from afterActionPerformed; screenData merges it with the form
   * state for the coordinator.
   */
  private final BehaviorRelay<AnimateOutViewData> animateOutDataRelay = BehaviorRelay.create();

  /**
   * Stays NONE until one receipt action runs; after that sendSmsReceipt, sendEmailReceipt and
   * printReceipt do nothing.
   */
  private ReceiptAction selectedAction = ReceiptAction.NONE;

  enum ReceiptAction {NONE, EMAIL, SMS, PRINT}

  /**
   * Trimmed field text, null until the first text-change callback, so onLoad may validate null
   * values.
   */
  private String currentSmsString;
  private String currentEmailString;

  private Res res;

  @Inject IssueReceiptScreenRunner(Features features,
      final AbstractActivityCardPresenter.Runner runner, final ReceiptAnalytics analytics,
      final Provider<CountryCode> countryCodeProvider,
      @Main final Scheduler scheduler, @Main final ThreadEnforcer enforcer,
      final AccountStatusSettings settings, @Tasks final RetrofitQueue tasks,
      final PrinterStations printerStations,
      final OrderPrintingDispatcher orderPrintingDispatcher, final Res res,
      PhoneNumberHelper phoneNumberHelper, BuyerLocaleOverride buyerLocaleOverride) {
    this.features = features;
    this.runner = runner;
    this.analytics = analytics;
    this.countryCodeProvider = countryCodeProvider;
    this.settings = settings;
    this.tasks = tasks;
    this.printerStations = printerStations;
    this.orderPrintingDispatcher = orderPrintingDispatcher;
    this.res = res;

    autoFinisher = new RxWatchdog<>(scheduler, enforcer);
    this.phoneNumberHelper = phoneNumberHelper;
    this.buyerLocaleOverride = buyerLocaleOverride;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // Fails fast without a bill. Both subscriptions below are disposed on scope exit: a bill id
    // change navigates back, and a watchdog timeout closes the screen.
    Preconditions.checkState(runner.getBill() != null, "Cannot issue receipt, no bill selected.");

    MortarScopes.disposeOnExit(scope, runner.onBillIdChanged()
        .subscribe(x -> runner.goBackBecauseBillIdChanged()));

    MortarScopes.disposeOnExit(scope,
        autoFinisher.timeout()
            .subscribe(x -> closeIssueReceiptScreen()));
  }

  @Override public void onExitScope() {
  }

  @Override public String getMortarBundleKey() {
    return IssueReceiptScreen.class.getName();
  }

  @Override public void onLoad(final Bundle savedInstanceState) {
    // A fresh screen has no bundle and keeps NONE; a restored one takes back the saved action.
    if (savedInstanceState != null) {
      selectedAction = ReceiptAction.values()[savedInstanceState.getInt(SELECTED_ACTION_KEY)];
    }

    // The up button text is receipt_reissue when the country code is FR and receipt_new for every
    // other country.
    IssueReceiptViewData.Builder builder = new IssueReceiptViewData.Builder().setUpButtonTextId(
        countryCodeProvider.get() == CountryCode.FR ? R.string.receipt_reissue
            : R.string.receipt_new);

    // Restored after an action: hide the inputs, re-emit the confirmation state and start the
    // auto-finish timer immediately.
    if (selectedAction != ReceiptAction.NONE) {
      viewDataRelay.call(builder.setInputsVisible(false).build());

      afterActionPerformed(selectedAction);
      scheduleAutoFinish();
    } else {
      boolean printReceiptVisible =
          printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS);
      // The formal receipt button needs ordinary printing plus the feature flag, no successful or
      // pending refund and no split tender; a bill with a pending refund shows only the ordinary
      // print button.
      boolean printFormalReceiptVisible = printReceiptVisible
          && features.isEnabled(Features.Feature.RECEIPTS_JP_FORMAL_PRINTED_RECEIPTS)
          && !runner.getBill().hasSuccessfulOrPendingRefund()
          && !runner.getBill().isSplitTender();

      viewDataRelay.call(builder.setInputsVisible(true)
          .setIconGlyphVisible(true)
          .setEmailReceiptVisible(true)
          .setEmailValid(Emails.isValid(currentEmailString))
          .setSmsReceiptVisible(settings.getPaymentSettings().supportsSms())
          .setSmsValid(phoneNumberHelper.isValid(currentSmsString))
          .setPrintReceiptVisible(printReceiptVisible)
          .setPrintFormalReceiptVisible(printFormalReceiptVisible)
          .setSwitchLanguageVisible(
              features.isEnabled(Features.Feature.CAN_USE_BUYER_LANGUAGE_SELECTION))
          .build());
    }
  }

  @Override public void onSave(final Bundle outState) {
    outState.putInt(SELECTED_ACTION_KEY, selectedAction.ordinal());
  }

  @Override public void onBackPressed() {
    closeIssueReceiptScreen();
  }

  /**
   * Resets the buyer locale override before asking the runner to close, so a language picked
   * through languageSelectionClicked is undone when this screen closes by back press or timeout.
   */
  private void closeIssueReceiptScreen() {
    buyerLocaleOverride.reset();
    runner.closeIssueReceiptScreen();
  }

  @Override public void sendSmsReceipt() {
    // Ignores the tap after an earlier action or when the trimmed number is invalid; otherwise it
    // queues a resend task for the runner's payment id, logs it and switches to the confirmation
    // state.
    if (selectedAction != ReceiptAction.NONE) return;
    if (!phoneNumberHelper.isValid(currentSmsString)) {
      return;
    }

    tasks.add(SmsReceipt.taskToResend(runner.getPaymentIdForReceipt(), currentSmsString));
    analytics.logSms(true, false);
    afterActionPerformed(ReceiptAction.SMS);
  }

  @Override public void sendEmailReceipt() {
    // Same guards as sendSmsReceipt, with Emails.isValid on the trimmed email text.
    if (selectedAction != ReceiptAction.NONE) return;
    if (!Emails.isValid(currentEmailString)) {
      return;
    }

    tasks.add(EmailReceipt.taskToResend(runner.getPaymentIdForReceipt(), currentEmailString));
    analytics.logEmail(true, false);
    afterActionPerformed(ReceiptAction.EMAIL);
  }

  /**
   * The print guard lives in the private printReceipt; this tap is logged after that call whether
   * or not the guard skipped printing.
   */
  @Override public void printReceipt() {
    printReceipt(ReceiptPayload.RenderType.RECEIPT);
    analytics.logTap(RegisterTapName.PRINT_RECEIPT);
  }

  @Override public void printFormalReceipt() {
    printReceipt(ReceiptPayload.RenderType.FORMAL_RECEIPT);
    analytics.logTap(RegisterTapName.PRINT_FORMAL_RECEIPT);
  }

  @Override public void onReceiptAnimationEnd() {
    // Called by the coordinator when the confirmation animation ends; only then does the
    // auto-finish delay start on a live screen.
    scheduleAutoFinish();
  }

  @Override public void languageSelectionClicked() {
    runner.showSelectBuyerLanguageScreen();
  }

  @Override public void onSmsTextChanged(String smsText) {
    // Trims before validating, so surrounding spaces don't affect validity, and rebuilds from the
    // current value so other fields stay unchanged.
    currentSmsString = smsText.trim();
    viewDataRelay.call(viewDataRelay.getValue()
        .buildUpon()
        .setSmsValid(phoneNumberHelper.isValid(currentSmsString))
        .build());
  }

  @Override public void onEmailTextChanged(String emailText) {
    currentEmailString = emailText.trim();
    viewDataRelay.call(viewDataRelay.getValue()
        .buildUpon()
        .setEmailValid(Emails.isValid(currentEmailString))
        .build());
  }

  public Observable<IssueReceiptScreenData> screenData() {
    // distinctUntilChanged drops an item equal to the one just emitted, so an update that leaves
    // the state unchanged does not reach the coordinator.
    return Observable.merge(viewDataRelay, animateOutDataRelay).distinctUntilChanged();
  }

  private void printReceipt(ReceiptPayload.RenderType renderType) {
    // Shared by both print entry points; the bill, tender and render type go to the dispatcher.
    if (selectedAction != ReceiptAction.NONE) return;
    orderPrintingDispatcher.printReceipt(runner.getBill(), runner.getTender(), renderType);
    analytics.logPrint(true);
    afterActionPerformed(ReceiptAction.PRINT);
  }

  private void afterActionPerformed(ReceiptAction performedAction) {
    // Records the action, then picks the title and glyph that match it and disables all three
    // receipt buttons. NONE reaches the default branch and throws, so callers pass only a
    // performed action; onLoad calls this only when the restored action is not NONE.
    selectedAction = performedAction;

    AnimateOutViewData.Builder builder = new AnimateOutViewData.Builder();
    switch (selectedAction) {
      case EMAIL:
        builder.setTitleText(R.string.buyer_send_receipt_email)
            .setGlyph(GlyphTypeface.Glyph.CIRCLE_ENVELOPE);
        break;
      case SMS:
        builder.setTitleText(R.string.buyer_send_receipt_text)
            .setGlyph(GlyphTypeface.Glyph.CIRCLE_SMS);
        break;
      case PRINT:
        builder.setTitleText(R.string.buyer_send_receipt_printed)
            .setGlyph(GlyphTypeface.Glyph.CIRCLE_RECEIPT);
        break;
      default:
        throw new IllegalStateException("Invalid action performed.");
    }
    animateOutDataRelay.call(builder.setIconGlyphVisible(true)
        .setTitleVisible(true)
        .setEmailReceiptEnabled(false)
        .setSmsReceiptEnabled(false)
        .setPrintReceiptEnabled(false)
        .build());
  }

  /**
   * Closes the screen once the configured delay has elapsed.
   */
  private void scheduleAutoFinish() {
    // Reads the delay in milliseconds from an integer resource on every call and arms the watchdog
    // with it.
    autoFinisher.restart(Unit.INSTANCE, res.getInteger(R.integer.receipt_auto_finish_delay_millis),
        TimeUnit.MILLISECONDS);
  }
}
