/*
 * Builds the fee notice shown for manually keyed cards, card-on-file charges and invoice automatic
 * payments, choosing between a plain message and one that quotes the processing rate. Each public
 * method reads the current payment settings and uses feature flags and the presence of the
 * relevant fee to pick a variant. It then passes string resources to messageWithRateData or
 * messageWithoutRateData. Those produce LinkSpanData holding a help_center link pattern and, for
 * the rate variant, a cnp_rate value. The CharSequence methods render that data through
 * LinkSpanDataHelper using the application context.
 */
package com.squareup.cnp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.StringRes;

import com.squareup.money.MoneyBuilder;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.ProcessingFee;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.settings.server.PaymentSettings;
import com.squareup.text.RateFormatter;
import com.squareup.util.Percentage;

import javax.inject.Inject;

/**
 * Non-cash messages vary based on the merchant's fee model. This builds
 * the message, getting the appropriate language based on the current
 * fee model.
 */
public class CnpFeesMessageHelper {
  private final Context context;
  private final Features features;
  private final RateFormatter rateFormatter;
  private final AccountStatusSettings settings;

  private final LinkSpanDataHelper linkSpanDataHelper;

  @Inject CnpFeesMessageHelper(Application context, Features features,
      RateFormatter rateFormatter,
      AccountStatusSettings settings, LinkSpanDataHelper linkSpanDataHelper) {
    this.context = context;
    this.features = features;
    this.rateFormatter = rateFormatter;
    this.settings = settings;
    this.linkSpanDataHelper = linkSpanDataHelper;
  }

  /**
   * Returns the LinkSpanData for the manually-entered card messaging.
   */
  public LinkSpanData manuallyEnteredCreditCardMessageData() {
    PaymentSettings paymentSettings = settings.getPaymentSettings();
    // The rate variant needs both fee transparency flags plus both a card-present and a
    // card-not-present fee, because messageWithRateData compares the card-not-present fee against
    // the card-present fee.
    boolean hasFeeModelV2 = features.isEnabled(Features.Feature.FEE_TRANSPARENCY) &&
        features.isEnabled(Features.Feature.FEE_TRANSPARENCY_CNP) &&
        paymentSettings.hasCpFee() && paymentSettings.hasCnpFee();
    if (!hasFeeModelV2) {
      return messageWithoutRateData(R.string.pay_card_cnp_hint, R.string.square_support);
    } else {
      return messageWithRateData(R.string.pay_card_cnp_hint_with_rate,
          R.string.pay_card_cnp_hint_with_rate_higher, settings.getPaymentSettings().getCnpFee(),
          R.string.square_support);
    }
  }

  /** Returns the card on file message. */
  public CharSequence cardOnFileMessage() {
    PaymentSettings paymentSettings = settings.getPaymentSettings();
    boolean feeTransparencyCls = features.isEnabled(Features.Feature.FEE_TRANSPARENCY) && paymentSettings.hasCofFee();

    if (!feeTransparencyCls) {
      return messageWithoutRate(R.string.pay_card_card_on_file_hint, R.string.square_support);
    } else {
      ProcessingFee processingFee = paymentSettings.getCofFee();
      return messageWithRate(R.string.pay_card_card_on_file_hint_with_rate,
          R.string.pay_card_card_on_file_hint_with_rate_higher, processingFee,
          R.string.square_support);
    }
  }

  /** Returns the invoice automatic payment message. */
  public CharSequence invoiceAutomaticPaymentOptInMessage() {
    PaymentSettings paymentSettings = settings.getPaymentSettings();
    boolean feeTransparencyCls = features.isEnabled(Features.Feature.FEE_TRANSPARENCY) && paymentSettings.hasCofFee();

    if (!feeTransparencyCls) {
      return messageWithoutRate(
          R.string.invoice_automatic_payment_fee_message, R.string.learn_more);
    } else {
      ProcessingFee processingFee = paymentSettings.getCofFee();
      // The same resource fills both slots, so the wording is identical whether or not the
      // card-on-file rate exceeds the card-present rate; only the inserted rate differs.
      return messageWithRate(R.string.invoice_automatic_payment_fee_message_with_rate,
          R.string.invoice_automatic_payment_fee_message_with_rate, processingFee,
          R.string.learn_more);
    }
  }

  /**
   * Returns the invoice automatic payment v2 message.
   */
  public CharSequence invoiceAutomaticPaymentOptInMessageV2() {
    PaymentSettings paymentSettings = settings.getPaymentSettings();
    // No feature flag is consulted in this version: the presence of a card-on-file fee alone
    // selects the rate variant.
    boolean feeTransparencyCls = paymentSettings.hasCofFee();

    if (!feeTransparencyCls) {
      return messageWithoutRate(R.string.invoice_automatic_payment_fee_message_v2,
          R.string.learn_more);
    } else {
      ProcessingFee processingFee = paymentSettings.getCofFee();
      return messageWithRate(R.string.invoice_automatic_payment_fee_message_with_rate_v2,
          R.string.invoice_automatic_payment_fee_message_with_rate_v2, processingFee,
          R.string.learn_more);
    }
  }

  private CharSequence messageWithoutRate(@StringRes int textWithoutRate,
      @StringRes int urlText) {
    LinkSpanData linkSpanData = messageWithoutRateData(textWithoutRate, urlText);
    return linkSpanDataHelper.formatLinkSpanData(linkSpanData, context);
  }

  private CharSequence messageWithRate(@StringRes int textWithRate, @StringRes int textWithHigherRate,
      ProcessingFee fee, @StringRes int urlText) {
    LinkSpanData linkSpanData =
        messageWithRateData(textWithRate, textWithHigherRate, fee, urlText);
    return linkSpanDataHelper.formatLinkSpanData(linkSpanData, context);
  }

  private LinkSpanData messageWithoutRateData(@StringRes int textWithoutRate,
      @StringRes int urlText) {
    // Pairs the message resource with the help_center key, the pay_card_cnp_url resource and the
    // link label urlText; every message built in this class uses that same URL resource.
    LinkSpanData.PatternData patternData =
        new LinkSpanData.PatternData(textWithoutRate, "help_center", R.string.pay_card_cnp_url,
            urlText);
    // The null put data marks the variant that carries no rate value.
    return new LinkSpanData(patternData, null);
  }

  private LinkSpanData messageWithRateData(@StringRes int textWithRate,
      @StringRes int textWithHigherRate, ProcessingFee fee, @StringRes int urlText) {
    // The card-present fee is the baseline; its discount_basis_points decide which wording
    // applies.
    final ProcessingFee cpFee = settings.getPaymentSettings().getCpFee();
    // Only a strictly greater value selects the higher wording. For example, a fee of 350 basis
    // points against a card-present 275 picks textWithHigherRate, while 275 against 275 keeps
    // textWithRate.
    final boolean useHigherMessage = fee.discount_basis_points > cpFee.discount_basis_points;
    final int text = useHigherMessage ? textWithHigherRate : textWithRate;

    // Basis points are hundredths of a percent, so 350 becomes a 3.5 percent discount rate.
    final Percentage discountRate = Percentage.fromBasisPoints(fee.discount_basis_points);
    // The formatted rate combines the interchange amount, converted to int and expressed in the
    // user's currency, with the percentage discount rate.
    final CharSequence formattedRate = rateFormatter.format(
        MoneyBuilder.of(fee.interchange_cents.intValue(), settings.getUserSettings().getCurrency()),
        discountRate);

    LinkSpanData.PatternData patternData =
        new LinkSpanData.PatternData(text, "help_center", R.string.pay_card_cnp_url, urlText);
    // Pairs the cnp_rate key with the formatted rate for LinkSpanDataHelper to use when rendering.
    LinkSpanData.PutData putData = new LinkSpanData.PutData("cnp_rate", formattedRate);

    return new LinkSpanData(patternData, putData);
  }
}
