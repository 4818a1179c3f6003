/*
 * Builds the payloads printed right after a payment: the itemized receipt and the auth slip. Both
 * read the order snapshot of the PaymentReceipt and print a single tender, which callers can
 * obtain through getTenderForPrinting. The itemized receipt fills its header, codes, items,
 * subtotals, total and footer from the order and takes the tip and total from the tender. The auth
 * slip shows only the tender's amount, adds tip and signature lines when the payment succeeded,
 * and is typed as the merchant's slip or the buyer's copy.
 */
package com.squareup.print.payload;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.money.ForTaxPercentage;
import com.squareup.payment.BillPayment;
import com.squareup.payment.OrderSnapshot;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.tender.BaseTender;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintablePayload;
import com.squareup.print.ReceiptFormatter;
import com.squareup.print.papersig.SignatureSection;
import com.squareup.print.papersig.TipSections;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.print.sections.CodesSection;
import com.squareup.print.sections.EmvSection;
import com.squareup.print.sections.FooterSection;
import com.squareup.print.sections.HeaderSection;
import com.squareup.print.sections.ItemsAndDiscountsSection;
import com.squareup.print.sections.SubtotalAndAdjustmentsSection;
import com.squareup.print.sections.TenderSection;
import com.squareup.print.sections.TotalSection;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.ForPercentage;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.TaxBreakdown;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the printouts of a payment just taken: the itemized receipt of its order and tender, and
 * the auth slip (the merchant's copy, or the buyer's) with the lines for a tip and a signature.
 */
@SingleIn(LoggedInScope.class)
public class PaymentReceiptPayloadFactory extends ReceiptPayloadFactory {

  @Inject
  public PaymentReceiptPayloadFactory(
      Res res,
      AccountStatusSettings accountStatusSettings,
      Features features,
      Provider<Locale> localeProvider,
      EmployeeManagement employeeManagement,
      VoidCompSettings voidCompSettings,
      @ForPercentage Formatter<Percentage> percentageFormatter,
      @ForTaxPercentage Formatter<Percentage> taxPercentageFormatter,
      PhoneNumberHelper phoneNumberHelper,
      Formatter<Money> moneyFormatter,
      ReceiptInfoProvider receiptInfoProvider) {
    super(accountStatusSettings, features, null, Date::new, employeeManagement, voidCompSettings,
        percentageFormatter, taxPercentageFormatter, res, phoneNumberHelper, localeProvider,
        moneyFormatter, receiptInfoProvider);
  }

  /**
   * The tender a receipt prints: the one last added to the receipt's bill. Null for a receipt
   * without a tender, a payment that is not a bill, or a bill with no tender on it.
   */
  public static BaseTender getTenderForPrinting(PaymentReceipt receipt) {
    // Two cases have no tender to print: a receipt made without one, and a payment that is not a
    // BillPayment, since only a bill carries tenders.
    if (receipt instanceof PaymentReceipt.NoTenderReceipt
        || !(receipt.getPayment() instanceof BillPayment)) {
      return null;
    }
    // A tender's receipt prints its own tender, which has left the bill once captured.
    if (receipt instanceof PaymentReceipt.TenderReceipt) {
      return ((PaymentReceipt.TenderReceipt) receipt).getTender();
    }
    BillPayment billPayment = (BillPayment) receipt.getPayment();
    // Without this check a bill that has no tender yet would reach requireLastAddedTender; here it
    // yields null instead.
    return billPayment.hasLastAddedTender() ? billPayment.requireLastAddedTender() : null;
  }

  /**
   * The tender must not be null: its tip, total and receipt name are read directly. A null result
   * of getTenderForPrinting therefore has to be handled before calling this.
   */
  public PrintablePayload createItemizedReceiptPayload(LocaleOverrideFactory localeOverride,
      PaymentReceipt receipt, BaseTender tender, ReceiptPayload.RenderType renderType) {
    ReceiptFormatter formatter = formatterFor(localeOverride);
    OrderSnapshot order = receipt.getOrderSnapshot();
    TaxBreakdown taxBreakdown = TaxBreakdown.fromOrder(order);

    ReceiptPayload.Builder builder = new ReceiptPayload.Builder();
    builder.setHeader(HeaderSection.createSection(settings, formatter, order.timestampAsDate(),
        employeeManagement.getEmployeeByToken(order.getEmployeeToken()), renderType, false, false,
        features));
    builder.setCodes(CodesSection.fromOrder(settings, formatter, order, null, null,
        receipt.getTicketName(), null));
    builder.setEmv(new EmvSection(null, null, null));
    builder.setItemsAndDiscounts(ItemsAndDiscountsSection.fromOrder(settings, formatter, order,
        taxBreakdown, features, localeOverride.getLocale(), voidCompSettings.isCompEnabled(),
        localeOverride.getRes()));
    // The tender's tip goes into the subtotals, and auto gratuity lines depend on the
    // CAN_SEE_AUTO_GRATUITY feature flag.
    builder.setSubtotalsAndAdjustments(SubtotalAndAdjustmentsSection.fromOrder(formatter, order,
        tender.getTip(), null, features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY), true,
        false));
    // The order decides the total's layout and tax lines, while the amount printed is the tender's
    // total.
    builder.setTotal(TotalSection.fromOrder(formatter, order, taxBreakdown, tender.getTotal(),
        settings));
    builder.setTender(tenderSection(formatter, localeOverride, tender));
    builder.setFooter(FooterSection.fromOrder(settings, formatter, order, features, true, false));
    builder.setRenderType(renderType);
    builder.setReceiptType(ReceiptPayload.ReceiptType.ITEMIZED_RECEIPT);
    return builder.build();
  }

  /**
   * The slip of an authorization: the amount and tender; when it was approved, the tip and
   * signature lines. The buyer's copy is marked as such.
   */
  public PrintablePayload createAuthSlipPayload(LocaleOverrideFactory localeOverride,
      PaymentReceipt receipt, BaseTender tender, boolean paymentSuccess,
      boolean forBuyerFacingDisplay) {
    ReceiptFormatter formatter = formatterFor(localeOverride);
    OrderSnapshot order = receipt.getOrderSnapshot();

    ReceiptPayload.Builder builder = new ReceiptPayload.Builder();
    // The header time is clock.get(), the moment the slip is built, rather than the order's
    // timestamp as on the itemized receipt. The two header flags are opposites, so each slip is
    // marked as exactly one of the merchant's copy or the buyer's.
    builder.setHeader(HeaderSection.createSection(settings, formatter, clock.get(),
        employeeManagement.getEmployeeByToken(order.getEmployeeToken()),
        ReceiptPayload.RenderType.RECEIPT, !forBuyerFacingDisplay, forBuyerFacingDisplay,
        features));
    // A failed payment puts the declined label into the codes section; a successful one leaves
    // that slot null.
    builder.setCodes(CodesSection.fromOrder(settings, formatter, order,
        paymentSuccess ? null : formatter.label(R.string.receipt_declined), null,
        receipt.getTicketName(), null));
    builder.setEmv(new EmvSection(null, null, null));
    // The total row prints the tender's amount, while the tender row below prints the tender's
    // total.
    builder.setTotal(new TotalSection(formatter.total(tender.getAmount())));
    builder.setTender(tenderSection(formatter, localeOverride, tender));
    // A declined slip has neither tip nor signature lines. The tip section has no suggested tips,
    // only blank tip and total lines.
    if (paymentSuccess) {
      builder.setTip(new TipSections(Collections.emptyList(),
          formatter.label(R.string.receipt_tip), formatter.label(R.string.receipt_total)));
      builder.setSignature(
          new SignatureSection(formatter.label(R.string.receipt_signature_line), null));
    }
    builder.setFooter(new FooterSection(Collections.emptyList()));
    // The render type is fixed here, unlike the itemized receipt, which takes it from the caller.
    builder.setRenderType(ReceiptPayload.RenderType.RECEIPT);
    // For example, forBuyerFacingDisplay true gives AUTH_SLIP_COPY, and false gives AUTH_SLIP.
    builder.setReceiptType(forBuyerFacingDisplay
        ? ReceiptPayload.ReceiptType.AUTH_SLIP_COPY
        : ReceiptPayload.ReceiptType.AUTH_SLIP);
    return builder.build();
  }

  private static TenderSection tenderSection(ReceiptFormatter formatter,
      LocaleOverrideFactory localeOverride, BaseTender tender) {
    // Always one row: the tender's receipt name in the override's locale and its formatted total.
    return new TenderSection(Collections.singletonList(new LabelAmountPair(
        tender.getReceiptTenderName(localeOverride.getRes()), formatter.money(tender.getTotal()))),
        null);
  }
}
