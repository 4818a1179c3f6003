/*
 * Builds the bill printed for an open ticket from an OrderSnapshot. It computes the tax breakdown
 * and looks up the order's employee first, then creates the header, codes, items-and-discounts,
 * subtotal-and-adjustments, total and footer sections. These go to the TicketBillPayload
 * constructor in that order. The tax breakdown is shared by the items section and the total
 * section. Settings, features, locale, void/comp settings, employee lookup and resources come from
 * ReceiptPayloadFactory; only the ReceiptFormatter is kept here.
 */
package com.squareup.print.payload;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.money.ForTaxPercentage;
import com.squareup.payment.OrderSnapshot;
import com.squareup.permissions.Employee;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.ReceiptFormatter;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.print.sections.CodesSection;
import com.squareup.print.sections.FooterSection;
import com.squareup.print.sections.HeaderSection;
import com.squareup.print.sections.ItemsAndDiscountsSection;
import com.squareup.print.sections.SubtotalAndAdjustmentsSection;
import com.squareup.print.sections.TotalSection;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.ForPercentage;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.TaxBreakdown;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class)
public class TicketBillPayloadFactory extends ReceiptPayloadFactory {

  @Inject
  public TicketBillPayloadFactory(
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
    // The superclass constructor does not take the ReceiptFormatter, so this class stores its own
    // copy for the section builders.
    this.formatter = formatter;
  }

  private final ReceiptFormatter formatter;

  public TicketBillPayload fromOrder(OrderSnapshot order) {
    // Computed once and passed to both the items section and the total section, so both sections
    // work from the same breakdown of this order.
    TaxBreakdown taxBreakdown = TaxBreakdown.fromOrder(order);

    // The employee is found by the token stored on the order and handed to the header section as
    // it is returned.
    Employee employee = employeeManagement.getEmployeeByToken(order.getEmployeeToken());
    // The header uses the order's own timestamp, not the current time, so a bill printed later
    // still shows when the order was taken.
    HeaderSection header =
        HeaderSection.createSection(settings, formatter, order.timestampAsDate(), employee, null,
            false, false, features);

    CodesSection codes = CodesSection.fromOrder(settings, formatter, order, null, null, null, null);

    ItemsAndDiscountsSection itemsAndDiscounts =
        ItemsAndDiscountsSection.fromOrder(settings, formatter, order, taxBreakdown, features,
            localeProvider.get(),
            voidCompSettings.isCompEnabled(), res);

    // The auto-gratuity feature flag is read on every call, so a change to that feature affects
    // the next bill built.
    SubtotalAndAdjustmentsSection subtotalAndAdjustments = SubtotalAndAdjustmentsSection.fromOrder(
        formatter, order, null, null, features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY), true,
        false);

    // The total is built from the order's amount due, together with the same tax breakdown the
    // items section used.
    TotalSection total = TotalSection.fromOrder(formatter, order,
        taxBreakdown, order.getAmountDue(), settings);

    FooterSection footer = FooterSection.fromOrder(settings, formatter,
        order, features, false, false);

    return new TicketBillPayload(header, codes, itemsAndDiscounts, subtotalAndAdjustments, total,
        footer);
  }
}
