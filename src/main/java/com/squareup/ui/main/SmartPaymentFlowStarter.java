package com.squareup.ui.main;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.SmartCardTenderBuilder;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.protos.client.bills.CardTender.Card.EntryMethod;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.BuyerFlowStarter;

import javax.inject.Inject;

/**
 * Starts a card-present (chip or contactless) tender: checks that the sale can take one, puts a
 * smart card tender for the amount due in edit (or continues the one in edit), makes the reader
 * that read the card the active one, and hands the tender to the buyer flow, whose first screen
 * follows the tender in edit. Each get...Result method sets the tender up and says where to go;
 * {@link #navigateForSmartPaymentResult} goes there.
 */
@SingleInMainActivity
public class SmartPaymentFlowStarter {

  /** Whether a smart card tender can start now, and if not, why. */
  public enum TransitionResult {
    SUCCESS(0, 0),
    /** No sale, or nothing left to pay on it. */
    NOTHING_TO_CHARGE(R.string.smart_payment_nothing_to_charge_title,
        R.string.smart_payment_nothing_to_charge_message),
    /** The amount is outside the account's card payment limits. */
    PAYMENT_OUT_OF_RANGE(R.string.smart_payment_out_of_range_title,
        R.string.smart_payment_out_of_range_message),
    /** A split-tender bill is in progress, so a single-tender payment cannot start. */
    SPLIT_TENDER_IN_PROGRESS(R.string.smart_payment_split_tender_title,
        R.string.smart_payment_split_tender_message),
    /** Another reader is already taking the payment. */
    OTHER_READER_ACTIVE(R.string.smart_payment_other_reader_title,
        R.string.smart_payment_other_reader_message);

    final int titleId;
    final int messageId;

    TransitionResult(int titleId, int messageId) {
      this.titleId = titleId;
      this.messageId = messageId;
    }
  }

  /** The smart card tender is in edit: the buyer flow takes it from here. */
  public static final class StartBuyerFlow implements SmartPaymentResult {
    public final EntryMethod entryMethod;

    StartBuyerFlow(EntryMethod entryMethod) {
      this.entryMethod = entryMethod;
    }

    @Override public String toString() {
      return "StartBuyerFlow{" + entryMethod + "}";
    }
  }

  /** The tender could not start; the seller is told why and nothing changed. */
  public static final class CannotStart implements SmartPaymentResult {
    public final TransitionResult reason;

    CannotStart(TransitionResult reason) {
      this.reason = reason;
    }

    @Override public String toString() {
      return "CannotStart{" + reason + "}";
    }
  }

  private final Transaction transaction;
  private final TenderInEdit tenderInEdit;
  private final TenderFactory tenderFactory;
  private final ActiveCardReader activeCardReader;
  private final BuyerFlowStarter buyerFlowStarter;
  private final HudToaster hudToaster;

  @Inject public SmartPaymentFlowStarter(Transaction transaction, TenderInEdit tenderInEdit,
      TenderFactory tenderFactory, ActiveCardReader activeCardReader,
      BuyerFlowStarter buyerFlowStarter, HudToaster hudToaster) {
    this.transaction = transaction;
    this.tenderInEdit = tenderInEdit;
    this.tenderFactory = tenderFactory;
    this.activeCardReader = activeCardReader;
    this.buyerFlowStarter = buyerFlowStarter;
    this.hudToaster = hudToaster;
  }

  /** A chip card was inserted before the seller pressed charge: a single chip tender. */
  public SmartPaymentResult getSingleTenderDipWithoutChargeButtonResult() {
    TransitionResult check = checkCanStartTender(true);
    if (check != TransitionResult.SUCCESS) return new CannotStart(check);
    startSmartCardTender(EntryMethod.EMV);
    return new StartBuyerFlow(EntryMethod.EMV);
  }

  /**
   * A chip card was inserted in {@code cardReaderInfo}'s reader: continues the smart card tender
   * in edit (a split tender, or a payment that failed and is tried again), else starts a single
   * chip tender.
   */
  public SmartPaymentResult getOrContinueEmvTenderMaybeAfterErrorResult(
      CardReaderInfo cardReaderInfo) {
    TransitionResult check = checkCanStartTender(!tenderInEdit.isSmartCardTender());
    if (check == TransitionResult.SUCCESS) check = activate(cardReaderInfo);
    if (check != TransitionResult.SUCCESS) return new CannotStart(check);

    if (tenderInEdit.isSmartCardTender()) {
      tenderInEdit.requireSmartCardTender().setSmartCardEntryMethod(EntryMethod.EMV);
    } else {
      startSmartCardTender(EntryMethod.EMV);
    }
    return new StartBuyerFlow(EntryMethod.EMV);
  }

  /**
   * A card was tapped on {@code cardReaderInfo}'s reader, which sent {@code authData}: puts it on
   * the smart card tender in edit, or on a new single contactless tender.
   */
  public SmartPaymentResult getContinueContactlessTenderMaybeAfterErrorResult(
      CardReaderInfo cardReaderInfo, byte[] authData) {
    TransitionResult check = checkCanStartTender(!tenderInEdit.isSmartCardTender());
    if (check == TransitionResult.SUCCESS) check = activate(cardReaderInfo);
    if (check != TransitionResult.SUCCESS) return new CannotStart(check);

    SmartCardTenderBuilder tender = tenderInEdit.isSmartCardTender()
        ? tenderInEdit.requireSmartCardTender()
        : startSmartCardTender(EntryMethod.CONTACTLESS);
    tender.setSmartCardAuthRequestData(EntryMethod.CONTACTLESS, authData);
    return new StartBuyerFlow(EntryMethod.CONTACTLESS);
  }

  /**
   * A card was tapped while the seller's tender screen was showing: a new contactless tender for
   * the tender amount due (the whole sale, or the next part of a split tender), in place of any
   * tender in edit.
   */
  public SmartPaymentResult getContactlessTenderInBuyerFlowResult(CardReaderInfo cardReaderInfo,
      byte[] authData) {
    TransitionResult check = checkCanStartTender(false);
    if (check == TransitionResult.SUCCESS) check = activate(cardReaderInfo);
    if (check != TransitionResult.SUCCESS) return new CannotStart(check);

    if (tenderInEdit.isEditingTender()) tenderInEdit.clearBaseTender();
    startSmartCardTender(EntryMethod.CONTACTLESS)
        .setSmartCardAuthRequestData(EntryMethod.CONTACTLESS, authData);
    return new StartBuyerFlow(EntryMethod.CONTACTLESS);
  }

  /**
   * The seller chose contactless before any card was tapped: a single contactless tender without
   * auth data or reader, so the buyer flow starts by asking for a tap.
   */
  public SmartPaymentResult getPreAuthContactlessSingleTenderInBuyerFlowResult() {
    TransitionResult check = checkCanStartContactlessSingleTenderInBuyerFlow();
    if (check != TransitionResult.SUCCESS) return new CannotStart(check);
    startSmartCardTender(EntryMethod.CONTACTLESS);
    return new StartBuyerFlow(EntryMethod.CONTACTLESS);
  }

  /** Whether a single contactless tender can start now. */
  public TransitionResult checkCanStartContactlessSingleTenderInBuyerFlow() {
    return checkCanStartTender(true);
  }

  /**
   * Puts a tapped card's {@code authData} on the smart card tender in edit, starting a single
   * contactless tender first when none is in edit.
   */
  public void setContactlessSingleTenderAuthDataOnTransaction(byte[] authData) {
    SmartCardTenderBuilder tender = tenderInEdit.isSmartCardTender()
        ? tenderInEdit.requireSmartCardTender()
        : startSmartCardTender(EntryMethod.CONTACTLESS);
    tender.setSmartCardAuthRequestData(EntryMethod.CONTACTLESS, authData);
  }

  /** Goes where {@code result} says: the buyer flow, or a toast saying why nothing started. */
  public void navigateForSmartPaymentResult(SmartPaymentResult result) {
    if (result instanceof StartBuyerFlow) {
      buyerFlowStarter.startBuyerFlow();
    } else if (result instanceof CannotStart) {
      TransitionResult reason = ((CannotStart) result).reason;
      hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_WARNING, reason.titleId,
          reason.messageId);
    } else {
      throw new IllegalArgumentException("Unknown smart payment result: " + result);
    }
  }

  /**
   * @param singleTender whether the tender would be the only one of a new bill; a split-tender
   * bill in progress rules that out
   */
  private TransitionResult checkCanStartTender(boolean singleTender) {
    Money amount = transaction.getTenderAmountDue();
    if (amount == null || amount.amount == null || amount.amount <= 0) {
      return TransitionResult.NOTHING_TO_CHARGE;
    }
    if (singleTender && transaction.hasSplitTenderBillPayment()) {
      return TransitionResult.SPLIT_TENDER_IN_PROGRESS;
    }
    if (!transaction.paymentIsWithinRange()) {
      return TransitionResult.PAYMENT_OUT_OF_RANGE;
    }
    return TransitionResult.SUCCESS;
  }

  /** Makes the reader that read the card the active one, unless another one already is. */
  private TransitionResult activate(CardReaderInfo cardReaderInfo) {
    return activeCardReader.setActiveCardReader(cardReaderInfo.getCardReaderId())
        ? TransitionResult.SUCCESS
        : TransitionResult.OTHER_READER_ACTIVE;
  }

  private SmartCardTenderBuilder startSmartCardTender(EntryMethod entryMethod) {
    SmartCardTenderBuilder tender = tenderFactory.createSmartCard();
    tender.setAmount(transaction.getTenderAmountDue());
    tender.setSmartCardEntryMethod(entryMethod);
    tenderInEdit.editTender(tender);
    return tender;
  }
}
