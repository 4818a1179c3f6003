/*
 * Creates the builders for each kind of tender: swipe, gift card, chip, card on file, cash, other,
 * no sale, zero and emoney. Each builder is handed this factory so it can later read settings and
 * state through it. The injected services are held for the life of the factory. The composite
 * methods, such as createTenderForDip, createTender, createCash(amount, tendered) and
 * createCardOnFileTender, start from a simple create method and then fill in fields. The remaining
 * methods are queries builders call back into: the current reader, whether an EMV-capable reader
 * is present, the transaction's tip settings, and feature flags for signatures.
 */
package com.squareup.payment.tender;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.cardreader.BranRemoteCardReader;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cashmanagement.CashDrawerShiftManagerForPayments;
import com.squareup.money.MoneyBuilder;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.payment.CardConverter;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.TipDeterminerFactory;
import com.squareup.payment.Transaction;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.LocalTenderCache;
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.settings.server.SwipeChipCardsSettings;
import com.squareup.settings.server.TipSettings;
import com.squareup.text.Formatter;
import com.squareup.util.Res;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.com.squareup.Card;

/**
 * Used to create various {@link BaseTender.Builder}s.
 */
public class TenderFactory {

  protected final RetrofitQueue taskQueue;
  protected final AccountStatusSettings settings;
  protected final EmployeeManagement employeeManagement;
  protected final Provider<Location> locationProvider;
  protected final TenderProtoFactory tenderProtoFactory;
  protected final CurrencyCode currencyCode;
  protected final Res res;
  protected final Formatter<Money> moneyFormatter;
  protected final Transaction transaction;
  protected final CardConverter cardConverter;
  protected final com.squareup.cardreader.CardReaderHubUtils cardReaderHubUtils;
  private final ActiveCardReader activeCardReader;
  protected final BranRemoteCardReader branRemoteCardReader;
  protected final CashDrawerShiftManagerForPayments cashDrawerShiftManager;
  protected final PaperSignatureSettings paperSignatureSettings;
  protected final LocalTenderCache localTenderCache;
  private final TipDeterminerFactory tipDeterminerFactory;
  protected final SwipeChipCardsSettings swipeChipCardsSettings;
  private final Features features;
  protected final OfflineModeMonitor offlineModeMonitor;

  /**
   * Only stores the injected services, so no reader or setting is read until a method asks for it.
   */
  @Inject TenderFactory(@Tasks RetrofitQueue taskQueue,
      AccountStatusSettings settings, EmployeeManagement employeeManagement,
      Provider<Location> locationProvider, TenderProtoFactory tenderProtoFactory,
      CurrencyCode currencyCode, Res res, Formatter<Money> moneyFormatter, Transaction transaction,
      CardConverter cardConverter, CardReaderHubUtils cardReaderHubUtils,
      ActiveCardReader activeCardReader, BranRemoteCardReader branRemoteCardReader,
      CashDrawerShiftManagerForPayments cashDrawerShiftManager,
      PaperSignatureSettings paperSignatureSettings, LocalTenderCache localTenderCache,
      TipDeterminerFactory tipDeterminerFactory, SwipeChipCardsSettings swipeChipCardsSettings,
      Features features,
      OfflineModeMonitor offlineModeMonitor) {
    this.taskQueue = taskQueue;
    this.settings = settings;
    this.employeeManagement = employeeManagement;
    this.locationProvider = locationProvider;
    this.tenderProtoFactory = tenderProtoFactory;
    this.currencyCode = currencyCode;
    this.res = res;
    this.moneyFormatter = moneyFormatter;
    this.transaction = transaction;
    this.cardConverter = cardConverter;
    this.cardReaderHubUtils = cardReaderHubUtils;
    this.activeCardReader = activeCardReader;
    this.branRemoteCardReader = branRemoteCardReader;
    this.cashDrawerShiftManager = cashDrawerShiftManager;
    this.paperSignatureSettings = paperSignatureSettings;
    this.localTenderCache = localTenderCache;
    this.tipDeterminerFactory = tipDeterminerFactory;
    this.swipeChipCardsSettings = swipeChipCardsSettings;
    this.features = features;
    this.offlineModeMonitor = offlineModeMonitor;
  }

  public EmoneyTender.Builder createEmoney() {
    return new EmoneyTender.Builder(this, null);
  }

  public MagStripeTenderBuilder.CreditCardTenderBuilder createCreditCard() {
    // The swipe-and-chip settings go to the builder along with the factory; createTender below
    // starts from this builder.
    return new MagStripeTenderBuilder.CreditCardTenderBuilder(this, swipeChipCardsSettings);
  }

  public MagStripeTenderBuilder.GiftCardTenderBuilder createGiftCard(@Nullable String cardHash) {
    // The card hash, possibly null, is passed straight to the gift card builder.
    return new MagStripeTenderBuilder.GiftCardTenderBuilder(this, swipeChipCardsSettings, cardHash);
  }

  /**
   * A smart card tender for the card dipped into the given reader, carrying the seller's note
   * (null for none).
   */
  public SmartCardTenderBuilder createTenderForDip(CardReaderInfo cardReaderInfo,
      @Nullable String note) {
    // Starts from createSmartCard, so the entry method begins as unknown. Only the reader and note
    // are filled in here; the entry method is not set.
    SmartCardTenderBuilder builder = createSmartCard();
    builder.setCardReaderInfo(cardReaderInfo);
    // The note is written to the field directly, so a null note is stored as null.
    builder.note = note;
    return builder;
  }

  /** A card tender for a swiped card, for the given amount. */
  public MagStripeTenderBuilder.CreditCardTenderBuilder createTender(Card card, Money amount) {
    MagStripeTenderBuilder.CreditCardTenderBuilder builder = createCreditCard();
    // The card and the amount come straight from the caller without checks here.
    builder.setCard(card);
    builder.setAmount(amount);
    return builder;
  }

  /**
   * A tender charging the customer's stored card (its instrument token) for the amount, with the
   * card's details as the sale's customer holds them: the brand and last four that the card's name
   * and number, as the seller was shown them, are made of. A null amount is left unset.
   */
  public InstrumentTender.Builder createCardOnFileTender(@Nullable Money amount,
      String instrumentToken, String cardNameAndNumber) {
    // The instrument details are looked up on the transaction by the token.
    InstrumentTender.Builder builder = createInstrument().setInstrumentDetails(
        transaction.getInstrumentDetails(instrumentToken));
    if (amount != null) builder.setAmount(amount);
    return builder;
  }

  public InstrumentTender.Builder createInstrument() {
    return new InstrumentTender.Builder(this);
  }

  public SmartCardTenderBuilder createSmartCard() {
    return new SmartCardTenderBuilder(this);
  }

  public CashTender.Builder createCash() {
    return new CashTender.Builder(this);
  }

  /**
   * Creates a cash tender with specific amount and tendered
   */
  public CashTender.Builder createCash(Money amount, Money tendered) {
    // Tendered is set through the chained call, then the amount. For example, createZeroCash
    // passes the same zero Money for both.
    CashTender.Builder builder = createCash().setTendered(tendered);
    builder.setAmount(amount);
    return builder;
  }

  /** Convenience method for <code>createCash(0,0)</code>. */
  public CashTender.Builder createZeroCash() {
    // Zero is built in the factory's injected currency, so a factory holding USD yields an amount
    // and a tendered of 0 USD each.
    Money zero = MoneyBuilder.of(0L, currencyCode);
    return createCash(zero, zero);
  }

  public OtherTender.Builder createOther() {
    return new OtherTender.Builder(this);
  }

  public OtherTender.Builder createOther(OtherTenderType type, String name, Money amount) {
    // The name passed in is stored as the tender's note, and the type is set alongside it.
    OtherTender.Builder builder = new OtherTender.Builder(this).setType(type).setNote(name);
    builder.setAmount(amount);
    return builder;
  }

  public NoSaleTender.Builder createNoSale() {
    return new NoSaleTender.Builder(this);
  }

  public ZeroTender.Builder createZeroToReplaceCash() {
    // Replacing cash passes the CASH_TENDER_PAYMENT event type, whereas createZeroToReplaceCard
    // passes null.
    return new ZeroTender.Builder(this, CashDrawerShiftEvent.Type.CASH_TENDER_PAYMENT);
  }

  public ZeroTender.Builder createZeroToReplaceCard() {
    return new ZeroTender.Builder(this, null);
  }

  protected CardReaderInfo cardReaderInfo() {
    // A connected remote reader wins over the locally active one. With neither, null is returned,
    // so callers must check for null.
    if (branRemoteCardReader.isConnected()) {
      return branRemoteCardReader.getCardReaderInfo();
    }
    if (activeCardReader.hasActiveCardReader()) {
      return activeCardReader.getActiveCardReader().getCardReaderInfo();
    }
    return null;
  }

  public boolean isEmvCapableReaderPresent() {
    // True when the current reader (remote first, else active) is a Square device reader. It is
    // also true when the hub reports a payment-ready smart reader and offline mode is off. For
    // example, with no reader info but a ready smart reader while offline, the result is false;
    // the same reader while online gives true.
    return (cardReaderInfo() != null
        && cardReaderInfo().isSquareDeviceCardReader()) || (cardReaderHubUtils
        .isPaymentReadySmartReaderConnected() && !offlineModeMonitor.isInOfflineMode());
  }

  public boolean usePreAuthTipping() {
    // Delegates to the tip determiner factory on every call.
    return tipDeterminerFactory.usePreAuthTipping();
  }

  public TipSettings tipSettings() {
    // Read from the transaction on each call, so it reflects the current sale;
    // SmartCardTenderBuilder.askForTip checks isEnabled on this.
    return transaction.getTipSettings();
  }

  public boolean showSignatureForCardNotPresent() {
    // Each signature query reads a feature flag at call time rather than caching it.
    return features.isEnabled(Features.Feature.CARD_NOT_PRESENT_SIGN);
  }

  public boolean showSignatureForCardOnFile() {
    return features.isEnabled(Features.Feature.CARD_ON_FILE_SIGN);
  }

  public boolean isTakingPaymentForInvoice() {
    return transaction.isTakingPaymentFromInvoice();
  }
}
