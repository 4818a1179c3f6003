/*
 * Maps the current state of the Transaction, the TenderInEdit, the active card reader and feature
 * settings to the next ContainerTreeKey of the buyer flow. The methods form a chain: first screen,
 * then ticket name, then tip or PIN or EMV screens, then post-auth checks (partial auth warning,
 * coupon, tip and signature), and finally capture and the receipt. Several steps have side effects
 * on the shared Transaction: capturing the payment, ending the tender, applying a coupon,
 * replacing the card tender, printing and resetting. Preconditions throw when the state does not
 * match the screen being built.
 */
package com.squareup.ui.buyer;

import com.squareup.CountryCode;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseOverride;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import com.squareup.container.ContainerTreeKey;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.money.MoneyMath;
import com.squareup.payment.AcceptsSignature;
import com.squareup.payment.AcceptsTips;
import com.squareup.payment.Order;
import com.squareup.payment.PaymentCapturer;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.PostReceiptOperations;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.TipDeterminerFactory;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseLocalTender;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.print.PrinterStations;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.ui.buyer.auth.AuthSpinnerScreen;
import com.squareup.ui.buyer.coupon.PostAuthCouponScreen;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.authorizing.EmvAuthorizingScreen;
import com.squareup.ui.buyer.emv.contactless.PayContactlessScreen;
import com.squareup.ui.buyer.emv.pinpad.PinPadDialogScreen;
import com.squareup.ui.buyer.emv.preparing.PreparingPaymentScreen;
import com.squareup.ui.buyer.error.PaymentErrorScreen;
import com.squareup.ui.buyer.invoice.InvoicePaidScreen;
import com.squareup.ui.buyer.partialauth.PartialAuthWarningScreen;
import com.squareup.ui.buyer.receipt.ReceiptBootstrapScreen;
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager;
import com.squareup.ui.buyer.receiptlegacy.ReceiptScreenLegacy;
import com.squareup.ui.buyer.signature.SignScreen;
import com.squareup.ui.buyer.ticketname.BuyerOrderTicketNameScreen;
import com.squareup.ui.buyer.tip.TipBootstrapScreen;
import com.squareup.ui.invoices.InvoiceSentSavedScreen;
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings;
import com.squareup.util.Device;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;

import java.security.InvalidKeyException;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.jvm.functions.Function1;

/**
 * Decides which screen of the buyer checkout flow comes next.
 */
class BuyerWorkflow {

  /**
   * Kitchen printing stations and ticket auto-numbering decide whether the ticket name screen is
   * shown.
   */
  private final PrinterStations printerStations;
  private final Transaction transaction;
  private final TipDeterminerFactory tipDeterminerFactory;
  private final Features features;
  private final SkipReceiptScreenSettings skipReceiptScreenSettings;
  /**
   * Supplies the auto-close override that both marks the legacy receipt as done and sets the new
   * receipt's duration.
   */
  private final ReceiptAutoCloseProvider receiptAutoCloseProvider;
  private final ActiveCardReader activeCardReader;
  private final TenderInEdit tenderInEdit;
  private final PaymentCapturer paymentCapturer;
  private final Res res;
  private final Device device;
  private final PostReceiptOperations postReceiptOperations;
  private final AccountStatusSettings settings;
  private final HudToaster hudToaster;
  private final TenderFactory tenderFactory;
  private final Formatter<Money> moneyFormatter;
  private final BuyerFlowReceiptManager buyerFlowReceiptManager;
  /**
   * A Provider, so the country code is read each time a receipt screen is built rather than once
   * at injection.
   */
  private final Provider<CountryCode> countryCodeProvider;
  private final DisplayNameProvider displayNameProvider;
  private final LoyaltySettings loyaltySettings;

  @Inject BuyerWorkflow(
      PrinterStations printerStations,
      Transaction transaction,
      TipDeterminerFactory tipDeterminerFactory,
      Features features,
      ActiveCardReader activeCardReader,
      TenderInEdit tenderInEdit,
      PaymentCapturer paymentCapturer,
      Res res,
      Device device,
      PostReceiptOperations postReceiptOperations,
      SkipReceiptScreenSettings skipReceiptScreenSettings,
      AccountStatusSettings settings,
      HudToaster hudToaster,
      TenderFactory tenderFactory,
      Formatter<Money> moneyFormatter,
      ReceiptAutoCloseProvider receiptAutoCloseProvider,
      BuyerFlowReceiptManager buyerFlowReceiptManager,
      Provider<CountryCode> countryCodeProvider,
      DisplayNameProvider displayNameProvider,
      LoyaltySettings loyaltySettings
  ) {
    this.printerStations = printerStations;
    this.transaction = transaction;
    this.tipDeterminerFactory = tipDeterminerFactory;
    this.features = features;
    this.receiptAutoCloseProvider = receiptAutoCloseProvider;
    this.activeCardReader = activeCardReader;
    this.tenderInEdit = tenderInEdit;
    this.paymentCapturer = paymentCapturer;
    this.res = res;
    this.device = device;
    this.postReceiptOperations = postReceiptOperations;
    this.skipReceiptScreenSettings = skipReceiptScreenSettings;
    this.settings = settings;
    this.hudToaster = hudToaster;
    this.tenderFactory = tenderFactory;
    this.moneyFormatter = moneyFormatter;
    this.buyerFlowReceiptManager = buyerFlowReceiptManager;
    this.countryCodeProvider = countryCodeProvider;
    this.displayNameProvider = displayNameProvider;
    this.loyaltySettings = loyaltySettings;
  }

  /**
   * A PIN request must be pending and the smart card tender must not yet hold auth data; otherwise
   * checkState throws. The EmvScope takes the currently active reader id and the tender's
   * contactless flag.
   */
  public ContainerTreeKey getPinPadDialog(BuyerScope scope) {
    Preconditions.checkState(scope.pinRequest.pinRequested, "Cannot make PIN dialog without a PIN request");
    Preconditions.checkState(!tenderInEdit.requireSmartCardTender().hasAuthData(),
        "BuyerWorkflow::getPinPadDialog tenderInEdit smart card tender has auth data");
    boolean isContactless = tenderInEdit.requireSmartCardTender().isContactless();

    EmvScope emvScope = new EmvScope(scope, activeCardReader.getActiveCardReaderId(),
        isContactless);

    // pinRequest.isFinal fills both of the last two arguments.
    return new PinPadDialogScreen(emvScope,
        scope.pinRequest.canSkip,
        scope.pinRequest.cardInfo,
        scope.pinRequest.isFinal,
        scope.pinRequest.isFinal);
  }

  /**
   * needsAuth takes priority over every other check, so no ticket name or card screen is shown
   * before the auth spinner.
   */
  public ContainerTreeKey getFirstScreen(BuyerScope scope, boolean needsAuth) {
    if (needsAuth) {
      return getAuthSpinnerScreen(scope);
    }

    // Ask for a ticket name when kitchen printing is on and the cart has no ticket name yet.
    if (printerStations.hasEnabledKitchenPrintingStations() && //
        transaction.canStillNameCart() && //
        !transaction.hasTicket() && //
        !printerStations.isTicketAutoNumberingEnabled()) {
      // A PIN request this early means a card was tapped before the ticket name was given;
      // checkState throws in that case.
      Preconditions.checkState(!scope.pinRequest.pinRequested,
          "Should not have tapped a card before getting to BuyerOrderTicketNameScreen");
      return new BuyerOrderTicketNameScreen(scope);
    }

    return getFirstScreenAfterTicketName(scope);
  }

  /**
   * Returns the ticket name screen if one is still needed, otherwise the first post-auth screen.
   */
  ContainerTreeKey getFirstPostAuthMagStripeScreen(BuyerScope scope) {
    // Ask for a ticket name when kitchen printing is on and the cart has no ticket name yet.
    if (printerStations.hasEnabledKitchenPrintingStations() && //
        transaction.canStillNameCart() && //
        !transaction.hasTicket() && //
        !printerStations.isTicketAutoNumberingEnabled()) {
      Preconditions.checkState(!scope.pinRequest.pinRequested,
          "Should not have tapped a card before getting to BuyerOrderTicketNameScreen");
      return new BuyerOrderTicketNameScreen(scope);
    }

    // Unlike getFirstScreenAfterTicketName, this goes straight to the post-auth chain, with no
    // pre-auth tip or smart card checks.
    return getFirstPostAuthScreen(scope);
  }

  /**
   * Local payments are captured right away, invoice payments show the sent screen, and card
   * payments continue with the post-auth card screens.
   */
  ContainerTreeKey getFirstPostAuthScreen(BuyerScope scope) {
    // Local payment is tested first, so a local payment never reaches the invoice check; card
    // payments fall through to the partial auth step.
    if (transaction.requirePayment()
        .isLocalPayment()) {
      // Passes true as paperSignatureCaptured, like every internal call to
      // doCaptureAndGetReceiptScreen.
      return doCaptureAndGetReceiptScreen(scope, true);
    } else if (transaction.asInvoicePayment() != null) {
      return new InvoiceSentSavedScreen(scope);
    }

    return getPostAuthCardScreen(scope);
  }

  /**
   * Contactless tenders go directly to the authorizing screen; contact tenders go to the preparing
   * screen first. The active reader id is read at call time.
   */
  ContainerTreeKey getFirstScreenToStartEmvAuth(BuyerScope scope) {
    Preconditions.checkState(tenderInEdit.isSmartCardTender(),
        "BuyerWorkflow::getFirstScreenToStartEmvAuth tenderInEdit is not a smart card tender");
    boolean isContactless = tenderInEdit.requireSmartCardTender().isContactless();
    EmvScope emvScope = new EmvScope(scope, activeCardReader.getActiveCardReaderId(),
        isContactless);
    if (isContactless) {
      return new EmvAuthorizingScreen(emvScope, true);
    } else {
      return new PreparingPaymentScreen(emvScope);
    }
  }

  /**
   * The active reader id is read once and reused by every branch. Non smart card tenders show only
   * a pre-auth tip screen or continue into the post-auth chain. For smart cards the order is: a
   * pending contactless PIN request, then the pre-auth tip, then a missing reader, then EMV.
   * Example: a contact card, no PIN request and no pre-auth tip leads to PreparingPaymentScreen.
   */
  ContainerTreeKey getFirstScreenAfterTicketName(BuyerScope scope) {
    CardReaderId activeCardReaderId = activeCardReader.getActiveCardReaderId();

    if (!tenderInEdit.isSmartCardTender()) {
      if (tipDeterminerFactory.createForCurrentTender()
          .showPreAuthTipScreen()) {
        return new TipBootstrapScreen(scope);
      } else {
        return getFirstPostAuthScreen(scope);
      }
    }

    boolean isContactless = tenderInEdit.requireSmartCardTender().isContactless();
    if (isContactless && scope.pinRequest.pinRequested) {
      ContactlessPinRequest pinRequest = scope.pinRequest;
      if (pinRequest.pinRequested) {
        // If auth data already exists the PIN has been handled, so authorization continues;
        // otherwise the PIN pad is shown.
        if (tenderInEdit.requireSmartCardTender().hasAuthData()) {
          EmvScope emvScope = new EmvScope(scope, activeCardReaderId, isContactless);
          return new EmvAuthorizingScreen(emvScope, true);
        } else {
          EmvScope emvScope = new EmvScope(scope, activeCardReaderId, isContactless);
          return new PinPadDialogScreen(emvScope,
              pinRequest.canSkip,
              pinRequest.cardInfo,
              pinRequest.isFinal,
              pinRequest.isFinal);
        }
      }
    }

    if (tipDeterminerFactory.createForCurrentTender()
        .showPreAuthTipScreen()) {
      return new TipBootstrapScreen(scope);
    }

    // A contactless tender with no active reader shows the pay contactless screen instead of
    // building an EmvScope with a null reader id.
    if (isContactless && activeCardReaderId == null) {
      return new PayContactlessScreen(scope);
    }

    EmvScope emvScope = new EmvScope(scope, activeCardReaderId, isContactless);
    if (isContactless) {
      return new EmvAuthorizingScreen(emvScope, true);
    } else {
      return new PreparingPaymentScreen(emvScope);
    }
  }

  /**
   * Captures the payment and returns the receipt screen, or an offline error screen if the
   * capture fails with an invalid key.
   */
  ContainerTreeKey doCaptureAndGetReceiptScreen(BuyerScope scope, boolean paperSignatureCaptured) {
    try {
      paymentCapturer.capture(paperSignatureCaptured);
      return getReceiptScreen(scope);
    } catch (InvalidKeyException e) {
      return PaymentErrorScreen.offlineError(scope, res);
    }
  }

  /**
   * A partial authorization in flight must be acknowledged on the warning screen before the
   * coupon, tip and signature steps.
   */
  private ContainerTreeKey getPostAuthCardScreen(BuyerScope scope) {
    if (transaction.requireBillPayment().hasPartialAuthCardTenderInFlight()) {
      return new PartialAuthWarningScreen(scope);
    }
    return getPostPartialAuthWarningScreen(scope);
  }

  ContainerTreeKey getPostPartialAuthWarningScreen(BuyerScope scope) {
    // With fast checkout the coupon is claimed at once, with the toast; otherwise the buyer
    // decides on PostAuthCouponScreen.
    if (transaction.requirePayment().getAvailableCoupon() != null) {
      if (skipReceiptScreenSettings.skipReceiptScreenForFastCheckout()) {
        // Claim the coupon right away when fast checkout skips the receipt screen.
        return doClaimCoupon(scope, transaction.requirePayment().getAvailableCoupon(), true);
      } else {
        return new PostAuthCouponScreen(scope);
      }
    }

    return getFirstScreenAfterAuthApproved(scope);
  }

  ContainerTreeKey getFirstScreenAfterAuthApproved(BuyerScope scope) {
    // Signing or tipping on the printed receipt means nothing is collected on screen. The || stops
    // early, so requireTippingPayment is only called when the signature is not on paper.
    boolean captureSkipsEntireSignatureFlow = transaction.requireSignedPayment()
            .signOnPrintedReceipt() || transaction.requireTippingPayment()
            .tipOnPrintedReceipt();

    // Invoice payments are not captured early here, even when the receipt handles signature or
    // tip.
    if (captureSkipsEntireSignatureFlow && !transaction.isTakingPaymentFromInvoice()) {
      return doCaptureAndGetReceiptScreen(scope, true);
    }

    boolean buyerCanAddTip = tipDeterminerFactory.createForCurrentTender()
        .showPostAuthTipScreen();

    boolean paymentRequiresSignature = transaction.requireSignedPayment().askForSignature();

    // Both tip and signature: a separate tipping screen goes first when configured, otherwise the
    // sign screen. Tip only leads to the tip screen, signature only to the sign screen, and
    // neither to capture.
    if (buyerCanAddTip && paymentRequiresSignature) {
      if (transaction.requireTippingPayment().useSeparateTippingScreen()) {
        return new TipBootstrapScreen(scope);
      } else {
        return SignScreen.getSignScreen(scope, features);
      }
    } else if (buyerCanAddTip) {
      return new TipBootstrapScreen(scope);
    } else if (paymentRequiresSignature) {
      return SignScreen.getSignScreen(scope, features);
    } else {
      return doCaptureAndGetReceiptScreen(scope, true);
    }
  }

  /**
   * Ends the current tender, builds one of three receipt screens, prints when the payment is
   * complete, and then resets the transaction.
   */
  private ContainerTreeKey getReceiptScreen(BuyerScope scope) {
    // done is only used by the legacy screen. Example: on a tablet with a mag stripe payment that
    // accepts tips, askForTip false and no signature, done is true even without an override.
    boolean done =
        receiptAutoCloseProvider.hasReceiptAutoCloseOverride()
            || transaction.requirePayment().isLocalPayment();

    // Read before the tender is ended and reused afterwards to pick the reader id. The instanceof
    // checks make sure the tipping and signed views are only requested from payments that support
    // them.
    boolean smartCardTenderInFlight = transaction.requireBillPayment().hasSmartCardTenderInFlight();
    // On tablets without a smart card tender, also finish when neither tip nor signature was asked for.
    done = done || (device.isTablet()
        && !smartCardTenderInFlight
        && !(
            (transaction.requirePayment() instanceof AcceptsTips
                && transaction.requireTippingPayment().askForTip())
                || (
                transaction.requirePayment() instanceof AcceptsSignature
                    && transaction.requireSignedPayment().askForSignature())));

    // The unique key is taken before endCurrentTenderAndCreateReceipt runs and is passed to every
    // receipt screen as the payment note message.
    String paymentNoteMessage = transaction.getUniqueKey();
    transaction.endCurrentTenderAndCreateReceipt();

    CardReaderId cardReaderId = null;
    if (smartCardTenderInFlight) {
      // The most recent card reader may differ from the currently active one.
      cardReaderId = activeCardReader.getMostRecentActiveCardReaderId();
    }

    // Invoice payments take priority. Next comes the SHOW_NOHO_RECEIPT screen; otherwise the
    // legacy screen is used, which is the only one that receives done.
    ContainerTreeKey baseScreen;
    if (transaction.isTakingPaymentFromInvoice()) {
      Money remainingAmount = transaction.asBillPayment().getRemainingAmountOnTotalBill();
      baseScreen =
          new InvoicePaidScreen(scope, paymentNoteMessage, remainingAmount, cardReaderId);
    } else if (features.isEnabled(Features.Feature.SHOW_NOHO_RECEIPT)) {
      PaymentReceipt receipt = transaction.requireReceiptForLastPayment();
      // Formatting of the remaining balance is deferred until the screen supplies a Res.
      Function1<Res, String> displayValue =
          res -> (receipt.getRemainingBalanceText(res));
      String displayName = displayNameProvider.getShouldShowDisplayName()
          ? displayNameProvider.getDisplayNameText() : null;
      // A null subunit name becomes an empty string, so the screen never gets null.
      String subunitName = settings.getUserSettings().getSubunitName() == null ? "" :
          settings.getUserSettings().getSubunitName();
      ReceiptAutoCloseOverride autoCloseOverride = receiptAutoCloseProvider.getReceiptAutoCloseOverride();
      // A duration is set only for the HasReceiptAutoCloseOverride variant; any other override
      // yields null.
      Long durationMs =
          autoCloseOverride instanceof ReceiptAutoCloseOverride.HasReceiptAutoCloseOverride ?
              Long.valueOf(((ReceiptAutoCloseOverride.HasReceiptAutoCloseOverride) autoCloseOverride)
                  .getDurationMs()) : null;
      // Marketing copy is allowed only when the SMS marketing feature is on and no loyalty program
      // is active.
      boolean canSendMarketingCopy =
          features.isEnabled(Features.Feature.CAN_SHOW_SMS_MARKETING) && !loyaltySettings
              .isLoyaltyProgramActive();
      baseScreen = new ReceiptBootstrapScreen(scope, paymentNoteMessage, receipt,
          displayValue, countryCodeProvider.get(),
          features.isEnabled(Features.Feature.CAN_USE_BUYER_LANGUAGE_SELECTION),
          displayName,
          cardReaderId,
          settings.getPaymentSettings().supportsSms(),
          durationMs,
          canSendMarketingCopy,
          subunitName
      );
    } else {
      baseScreen = new ReceiptScreenLegacy(scope, done, paymentNoteMessage, cardReaderId);
    }

    // The order stub and ticket are printed only when the payment reports itself complete.
    if (transaction.requirePayment().isComplete()) {
      buyerFlowReceiptManager.printOrderStubAndTicket();
    }

    // Reset the transaction only after the receipt screen has been created.
    postReceiptOperations.resetTransactionBeforeReceiptScreen();
    return baseScreen;
  }

  /**
   * The coupon is applied through the payment, with the multiple coupons flag deciding how it
   * combines. Example: a 10.00 order with a 10.00 coupon gives an amount due of 0, so the card
   * tender is replaced and the flow goes back to the auth spinner. If the amount due stays
   * positive, the flow continues through doFinishCouponScreen.
   */
  ContainerTreeKey doClaimCoupon(BuyerScope scope, Coupon coupon, boolean fastCheckout) {
    Order order = transaction.requirePayment().applyCoupon(coupon,
        features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS));

    if (fastCheckout) {
      // Only fast checkout shows this toast, with the amount due after the coupon, because no
      // coupon screen tells the buyer.
      hudToaster.toastLongHud(GlyphTypeface.Glyph.HUD_REWARDS, res.getString(R.string.coupon_applied),
          res.phrase(R.string.amount_charged)
              .put("amount", moneyFormatter.format(order.getAmountDue()))
              .format());
    }

    // A coupon that covers the whole amount replaces the card tender with a zero or cash tender.
    if (!MoneyMath.isPositive(order.getAmountDue())) {
      // The coupon is cleared so the post-auth chain does not offer it again.
      transaction.requirePayment().setAvailableCoupon(null);

      BaseLocalTender.Builder builder;
      // A zero amount tender is used when the payment settings allow it; otherwise a cash tender
      // is built with the amount due as both of its amounts.
      if (settings.getPaymentSettings().canUseZeroAmountTender()) {
        builder = tenderFactory.createZeroToReplaceCard();
      } else {
        Money tenderAmount = order.getAmountDue();
        builder = tenderFactory.createCash(tenderAmount, tenderAmount);
      }
      transaction.asBillPayment().replaceCardTenderWithZeroTender(builder);

      return getAuthSpinnerScreen(scope);
    }
    return doFinishCouponScreen(scope);
  }

  /**
   * Clearing the coupon before re-entering getPostAuthCardScreen stops
   * getPostPartialAuthWarningScreen from routing back to the coupon screen.
   */
  ContainerTreeKey doFinishCouponScreen(BuyerScope scope) {
    transaction.requirePayment().setAvailableCoupon(null);

    return getPostAuthCardScreen(scope);
  }

  /**
   * Used both for the initial authorization and after a coupon replaces the card tender.
   */
  private ContainerTreeKey getAuthSpinnerScreen(BuyerScope scope) {
    return new AuthSpinnerScreen(scope);
  }
}
