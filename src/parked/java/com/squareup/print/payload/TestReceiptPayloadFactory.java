/*
 * Builds a test print as a full itemized ReceiptPayload from an Order. The title includes the
 * printer name when one is given. The header shows the current time rather than the order time.
 * Return sections are built only when the order has a return. Tender, EMV and refund sections are
 * filled from null arguments and an empty refund list rather than from payment data.
 */
package com.squareup.print.payload;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.money.ForTaxPercentage;
import com.squareup.payment.Order;
import com.squareup.permissions.Employee;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.ReceiptFormatter;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.print.sections.CodesSection;
import com.squareup.print.sections.EmvSection;
import com.squareup.print.sections.FooterSection;
import com.squareup.print.sections.HeaderSection;
import com.squareup.print.sections.ItemsAndDiscountsSection;
import com.squareup.print.sections.RefundsSection;
import com.squareup.print.sections.ReturnItemsAndDiscountsSection;
import com.squareup.print.sections.ReturnSubtotalAndAdjustmentsSection;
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
 * Creates a test receipt payload object.
 */
@SingleIn(LoggedInScope.class)
public class TestReceiptPayloadFactory extends ReceiptPayloadFactory {
  private final ReceiptFormatter formatter;
  private final Res res;

  @Inject
  public TestReceiptPayloadFactory(
      Res res,
      AccountStatusSettings accountStatusSettings,
      ReceiptFormatter formatter,
      Features features,
      Provider<Locale> localeProvider,
      EmployeeManagement employeeManagement,
      VoidCompSettings voidCompSettings,
      @ForPercentage Formatter<Percentage> percentageFormatter,
      @ForTaxPercentage Formatter<Percentage> taxPercentageFormatter,
      PhoneNumberHelper phoneNumberHelper,
      Formatter<Money> moneyFormatter,
      ReceiptInfoProvider receiptInfoProvider) {
    super(accountStatusSettings, features, null, null, employeeManagement, voidCompSettings,
        percentageFormatter, taxPercentageFormatter, res, phoneNumberHelper, localeProvider,
        moneyFormatter, receiptInfoProvider);
    // Res is kept in this class for the title strings, and the formatter is kept here because the
    // superclass constructor does not take it.
    this.res = res;
    this.formatter = formatter;
  }

  /**
   * Creates test receipt data from the given order.
   */
  public ReceiptPayload createPayload(String printerName, Order order) {
    TaxBreakdown taxBreakdown = TaxBreakdown.fromOrder(order);

    // A null printer name gives the plain test title. Otherwise the printer name is put into the
    // phrase's printer_nickname key.
    String title = printerName == null
        ? res.getString(R.string.buyer_printed_receipt_test_title)
        : res.phrase(R.string.buyer_printed_receipt_test_title_with_printer_name)
            .put("printer_nickname", printerName)
            .format()
            .toString();

    Employee employee = employeeManagement.getEmployeeByToken(order.getEmployeeToken());
    // Uses new Date(), so the header shows when the test was printed rather than the order's
    // timestamp.
    HeaderSection header =
        HeaderSection.createSection(settings, formatter, new Date(), employee,
            ReceiptPayload.RenderType.RECEIPT, false, false, features);

    // The test title is passed to the codes section, the only section here that receives it.
    CodesSection codes = CodesSection.fromOrder(settings, formatter, order, title, null, null, null);

    // The EMV section is built with all three arguments null.
    EmvSection emvSection = new EmvSection(null, null, null);

    ItemsAndDiscountsSection itemsAndDiscounts =
        ItemsAndDiscountsSection.fromOrder(settings, formatter, order, taxBreakdown, features,
            localeProvider.get(),
            voidCompSettings.isCompEnabled(), res);

    SubtotalAndAdjustmentsSection subtotalAndAdjustments = SubtotalAndAdjustmentsSection.fromOrder(
        formatter, order, null, null, features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY), true,
        false);

    // Both return sections stay null unless the order has a return. The payload constructor
    // receives them as null in that case.
    ReturnItemsAndDiscountsSection returnItemsAndDiscounts = null;
    ReturnSubtotalAndAdjustmentsSection returnSubtotalAndAdjustments = null;
    if (order.hasReturn()) {
      // The return sections are built from the order's return cart and reuse the order's tax
      // breakdown.
      returnItemsAndDiscounts =
          ReturnItemsAndDiscountsSection.fromReturnCart(settings, formatter, order.getReturnCart(),
              taxBreakdown, features, voidCompSettings.isCompEnabled(), res);
      returnSubtotalAndAdjustments =
          ReturnSubtotalAndAdjustmentsSection.fromReturnCart(formatter, order.getReturnCart());
    }

    TotalSection total = TotalSection.fromOrder(formatter, order,
        taxBreakdown, order.getAmountDue(), settings);

    // Only the formatter and order are given; every other tender argument is null or false.
    TenderSection tenders = TenderSection.fromOrder(formatter,
        order, null, null, false, null, null, null,
        null, null, null, null, null, null);

    // Refunds are always empty for a test receipt.
    RefundsSection refunds = new RefundsSection(Collections.emptyList());

    // This footer passes true as its first flag, where the ticket bill passes false; the other
    // flag stays false.
    FooterSection footer = FooterSection.fromOrder(settings, formatter,
        order, features, true, false);

    // The render type matches the one given to the header. The receipt type is always
    // ITEMIZED_RECEIPT.
    return new ReceiptPayload(header, codes, emvSection, itemsAndDiscounts,
        subtotalAndAdjustments, total, tenders, refunds, returnItemsAndDiscounts,
        returnSubtotalAndAdjustments, null, null, null, footer, null, ReceiptPayload.RenderType.RECEIPT,
        ReceiptPayload.ReceiptType.ITEMIZED_RECEIPT);
  }
}
