/*
 * Coordinates the tender flow while TenderScope is alive. On entry it starts checkout logging,
 * pauses the passcode timer, and subscribes to touches and screen changes. Each subscription is
 * tied to the scope, so onExitScope has nothing left to release. It builds the action bar config
 * shared by tender screens, with a title that depends on the order ticket name, invoice state and
 * split-tender progress. Back, cancel and card-availability events become calls to the tender
 * completer, the tender starter, or Flow history changes. Advancing after a completed tender is
 * delegated to TenderStarter.
 */
package com.squareup.ui.tender;

import android.app.Application;
import android.content.Context;

import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog;
import com.squareup.checkoutflow.manualcardentry.PayCreditCardScreen;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.invoicesappletapi.InvoicesAppletRunner;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketSpanKt;
import com.squareup.orderentry.OrderEntryAppletGateway;
import com.squareup.payment.SwedishRounding;
import com.squareup.payment.Transaction;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.ManualCardEntryScreenDataHelper;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.text.Formatter;
import com.squareup.text.Spannables;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.TouchEventMonitor;
import com.squareup.ui.main.CheckoutWorkflowRunner;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.PosContainers;
import com.squareup.util.Res;
import com.squareup.util.RxJavaInteropExtensionsKt;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.com.squareup.workflow.legacy.Screen;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleIn(TenderScope.class)
public class RealTenderScopeRunner implements Scoped, TenderScopeRunner {
  private final CheckoutInformationEventLogger checkoutInformationEventLogger;
  private final NfcProcessor nfcProcessor;
  private final Res res;
  private final PosContainer mainContainer;
  private final Transaction transaction;
  private final TouchEventMonitor touchEventMonitor;
  private final PermissionGatekeeper gatekeeper;
  private final Context context;
  private final PasscodeEmployeeManagement passcodeEmployeeManagement;
  private final CheckoutWorkflowRunner checkoutWorkflowRunner;
  private final Flow flow;
  private final TenderStarter tenderStarter;
  private final OrderEntryAppletGateway orderEntryApplet;
  private final InvoicesAppletRunner invoicesAppletRunner;
  private final TenderCompleter tenderCompleter;
  private final Formatter<Money> formatter;
  private final ManualCardEntryScreenDataHelper manualCardEntryScreenDataHelper;

  @Inject RealTenderScopeRunner(
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      NfcProcessor nfcProcessor,
      Res res,
      PosContainer mainContainer,
      Transaction transaction,
      TouchEventMonitor touchEventMonitor,
      PermissionGatekeeper gatekeeper,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      CheckoutWorkflowRunner checkoutWorkflowRunner,
      Flow flow,
      TenderStarter tenderStarter,
      OrderEntryAppletGateway orderEntryApplet,
      InvoicesAppletRunner invoicesAppletRunner,
      TenderCompleter tenderCompleter,
      Formatter<Money> formatter,
      Application context,
      ManualCardEntryScreenDataHelper manualCardEntryScreenDataHelper) {
    this.checkoutInformationEventLogger = checkoutInformationEventLogger;
    this.nfcProcessor = nfcProcessor;
    this.res = res;
    this.mainContainer = mainContainer;
    this.transaction = transaction;
    this.touchEventMonitor = touchEventMonitor;
    this.gatekeeper = gatekeeper;
    this.context = context;
    this.passcodeEmployeeManagement = passcodeEmployeeManagement;
    this.checkoutWorkflowRunner = checkoutWorkflowRunner;
    this.flow = flow;
    this.tenderStarter = tenderStarter;
    this.orderEntryApplet = orderEntryApplet;
    this.invoicesAppletRunner = invoicesAppletRunner;
    this.tenderCompleter = tenderCompleter;
    this.formatter = formatter;
    this.manualCardEntryScreenDataHelper = manualCardEntryScreenDataHelper;
  }

  @Override public void onExitScope() {
  }

  @Override public void onEnterScope(MortarScope scope) {
    // This is called on every scope entry, and the logger decides whether a checkout is already
    // under way.
    checkoutInformationEventLogger.startCheckoutIfHasNot();

    // The passcode timer stays disabled until the completable from completeOnExit fires, which
    // happens when this scope exits.
    passcodeEmployeeManagement.disableTimer(MortarScopes.completeOnExit(scope));

    // Every touch seen while the scope is alive is logged as a tap. The subscription is disposed
    // on scope exit.
    MortarScopes.disposeOnExit(scope,
        RxJavaInteropExtensionsKt.toV2Observable(touchEventMonitor.observeTouchEvents()).subscribe(ignore -> {
          checkoutInformationEventLogger.tap();
        }));

    // skipUntil drops tender-scope screens until the checkout workflow runner emits a result.
    // After that, each further tender-scope screen asks NFC processing to stop monitoring soon.
    MortarScopes.disposeOnExit(scope,
        PosContainers.nextScreen(mainContainer)
            .filter(screen -> screen.isInScopeOf(TenderScope.class))
            .skipUntil(checkoutWorkflowRunner.onResult())
            .subscribe(
                screen -> nfcProcessor.stopMonitoringSoon()));

    // Unlike the stream above, every tender-scope screen is logged here, with nothing skipped.
    MortarScopes.disposeOnExit(scope, PosContainers.nextScreen(mainContainer)
            .filter(screen -> screen.isInScopeOf(TenderScope.class))

            .subscribe(screen -> {
              checkoutInformationEventLogger.showScreen();
            }));
  }

  /**
   * All overloads funnel into buildTenderActionBarConfigBuilder. The default is a back arrow with
   * the computed title.
   */
  @Override public MarinActionBar.Config buildTenderActionBarConfig() {
    return buildTenderActionBarConfig(false);
  }

  @Override public MarinActionBar.Config buildTenderActionBarConfig(boolean useGlyphClose) {
    return buildTenderActionBarConfig(getTenderActionBarTitle(), useGlyphClose);
  }

  @Override public MarinActionBar.Config buildTenderActionBarConfig(CharSequence text, boolean useGlyphClose) {
    return buildTenderActionBarConfigBuilder(text, useGlyphClose)
        .build();
  }

  @Override public MarinActionBar.Config buildActionBarConfigSplittable(boolean useGlyphClose) {
    // Swedish rounding is applied first. The later setSecondaryButtonEnabled call overrides the
    // earlier true, so the split button is enabled only when the rounded amount due is above zero.
    Money tenderBillPaymentAmount = SwedishRounding.apply(transaction.getAmountDue());
    return buildTenderActionBarConfigBuilder(getTenderActionBarTitle(), useGlyphClose)
        .setSecondaryButtonEnabled(true)
        .setSecondaryButtonTextNoGlyph(res.getString(R.string.split_tender_secondary_button))
        .setSecondaryButtonEnabled(tenderBillPaymentAmount.amount > 0L)
        .build();
  }

  @Override public CharSequence getFormattedTotal() {
    // Once a split-tender payment has at least one tender, the total shown is the amount due for
    // the next tender. Otherwise it is the full grand total.
    if (transaction.hasSplitTenderBillPaymentWithAtLeastOneTender()) {
      return formatter.format(transaction.getTenderAmountDue());
    } else {
      return getFormattedGrandTotal();
    }
  }

  @Override
  public Screen<CancelSplitTenderTransactionDialog.ScreenData, CancelSplitTenderTransactionDialog.Event> asCancelSplitTenderDialogScreen() {
    // Only the confirm event does anything, and it passes through the permission gate first. Every
    // other event is ignored.
    return CancelSplitTenderTransactionDialog.forJava(cancelSplitTenderScreenData(),
        WorkflowInputs.forJava(
            event -> {
              switch (event) {
                case CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION:
                  gatedCancelSplitTender();
                  break;
                default:
                  // Don't handle.
              }
            }
        ));
  }

  @Override public boolean onBackPressedOnFirstTenderScreen() {
    // The cancel is human-initiated, and its result decides whether back was handled here. It
    // returns true after an invoice payment (once the invoice is reopened) or an API transaction
    // ends. It returns false for a plain end, so the caller continues its own back handling. Any
    // other result throws.
    TenderCompleter.CancelPaymentResult result = tenderCompleter.cancelPaymentFlow(
        CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
    switch (result) {
      case ENDED_INVOICE_PAYMENT:
        resetTransactionAndGoToInvoiceDetail();
        return true;
      case ENDED_API_TRANSACTION:
        return true;
      case ENDED:
        return false;
      default:
        throw new IllegalStateException("Unknown cancel result :" + result);
    }
  }

  @Override public boolean completeTenderAndAdvance(
      boolean populateTipScreenWithCapturedAuthTip) {
    return tenderStarter.completeTenderAndAdvance(populateTipScreenWithCapturedAuthTip);
  }

  @Override public boolean advanceToNextFlow(TenderCompleter.CompleteTenderResult result) {
    return tenderStarter.advanceToNextFlow(result);
  }

  @Override public void onOrderNameCommitted() {
    tenderStarter.startTenderFlow();
  }

  @Override public void onGiftCardOnFileSelected() {
    // Navigates to the card-on-file customer picker, limited to gift cards.
    flow.set(ChooseCardOnFileCustomerScreenV2.create(ChooseCardOnFileScreen.CardType.GIFT_CARD));
  }

  @Override public void availabilityOnline() {
    // Goes back past either swipe-only screen, then adds manual card entry, built from the
    // helper's current screen data.
    Flows.goBackPastAndAdd(flow, new PayCreditCardScreen(TenderScope.INSTANCE,
        manualCardEntryScreenDataHelper.getScreenData()), PayCardSwipeOnlyScreen.class,
        SplitTenderPayCardSwipeOnlyScreen.class);
  }

  @Override public void availabilityOffline() {
    // A transaction that already has a bill payment gets the split-tender swipe-only screen;
    // otherwise it gets the plain one. History then goes back past PayCreditCardScreen and adds
    // the chosen screen.
    InTenderScope newScreen =
        transaction.hasBillPayment() ? SplitTenderPayCardSwipeOnlyScreen.INSTANCE
            : PayCardSwipeOnlyScreen.INSTANCE;
    Flows.goBackPastAndAdd(flow, newScreen, PayCreditCardScreen.class);
  }

  void cancelPaymentAndExit(CancelBillRequest.CancelBillType cancelBillType) {
    // Order entry is reactivated after cancelling unless the cancel result is
    // ENDED_API_TRANSACTION.
    boolean endedApiTransaction = tenderCompleter.cancelPaymentFlow(cancelBillType)
        == TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION;
    if (!endedApiTransaction) {
      orderEntryApplet.activateApplet();
    }
  }

  private void gatedCancelSplitTender() {
    // Cancelling runs only from the success callback, after CANCEL_BUYER_FLOW is granted. If
    // access is not granted, nothing is cancelled.
    gatekeeper.runWhenAccessExplicitlyGranted(Permission.CANCEL_BUYER_FLOW, new PermissionGatekeeper.When() {
      @Override public void success() {
        cancelPaymentAndExit(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
      }
    });
  }

  private void resetTransactionAndGoToInvoiceDetail() {
    // The invoice id is read before reset, so the id handed to the invoices applet is taken from
    // the transaction as it was before resetting.
    String invoiceId = transaction.requireInvoiceId();
    transaction.reset();
    invoicesAppletRunner.invoicePaymentCanceled(invoiceId);
  }

  private MarinActionBar.Config.Builder buildTenderActionBarConfigBuilder(CharSequence text, boolean useGlyphClose) {
    // useGlyphClose picks an X instead of a back arrow. Either way, the up button runs the main
    // container's back handling.
    GlyphTypeface.Glyph upButtonGlyph = useGlyphClose ? GlyphTypeface.Glyph.X : GlyphTypeface.Glyph.BACK_ARROW;
    return new MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(upButtonGlyph, text)
        .showUpButton(mainContainer::onBackPressed);
  }

  private CharSequence getFormattedGrandTotal() {
    return formatter.format(transaction.getGrandTotal());
  }

  private CharSequence getTenderActionBarTitle() {
    CharSequence total;
    // Without an order ticket name, the title is the formatted total, wrapped in the invoice
    // phrase when paying from an invoice. With a ticket name, it uses the grand total rather than
    // a split remainder, with the name set in medium weight.
    if (!transaction.hasOrderTicketName()) {
      total = getFormattedTotal();
      return transaction.isTakingPaymentFromInvoice() ?
          res.phrase(R.string.invoice_amount).put("amount", total).format() : total;
    } else {
      total = getFormattedGrandTotal();
      return res.phrase(R.string.kitchen_printing_price_name_pattern)
          .put("price", total)
          .put("name", Spannables.span(transaction.getOrderTicketName(),
              MarketSpanKt.marketSpanFor(context, MarketFont.Weight.MEDIUM)))
          .format();
    }
  }

  private static CancelSplitTenderTransactionDialog.ScreenData cancelSplitTenderScreenData() {
    // The prompt uses the split-tender message. The final argument is passed as null.
    return new CancelSplitTenderTransactionDialog.ScreenData(
        R.string.discard_payment_prompt_confirm,
        R.string.discard_payment_prompt_cancel,
        R.string.discard_payment_prompt_title,
        R.string.discard_payment_prompt_message_split_tender,
        null);
  }
}
