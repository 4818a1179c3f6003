/*
 * Builds one tender's block inside a bill's history screen: a vertical view whose layout is
 * inflated in the constructor and then filled with rows for the tender's type, time, amount, tip,
 * method, receipt, invoice number and customer. Dependencies are injected from the Context's
 * component before any feature check runs. The ENHANCED_TRANSACTION_SEARCH flag picks between two
 * employee-name views, two customer displays and whether a collected-by row appears. The employee
 * name is filled in later, once the view is attached, from an asynchronous lookup by the tender's
 * employee token that is disposed on detach.
 */
package com.squareup.ui.activity.billhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.CreditCardTenderHistory;
import com.squareup.billhistory.model.TabTenderHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.crm.util.CustomerColorUtilsKt;
import com.squareup.crm.util.CustomerInitialsHelper;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marketfont.MarketTextView;
import com.squareup.permissions.Employee;
import com.squareup.permissions.Employees;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.ForPercentage;
import com.squareup.text.Formatter;
import com.squareup.ui.account.view.LineRow;
import com.squareup.util.Clock;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.ShorteningTextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import static android.text.format.DateFormat.getDateFormat;
import static android.text.format.DateFormat.getTimeFormat;
import static com.squareup.glyph.GlyphTypeface.Glyph.BOX_DOLLAR_SIGN;
import static com.squareup.marketfont.MarketFont.Weight.MEDIUM;
import static com.squareup.marketfont.MarketFont.Weight.REGULAR;
import static com.squareup.protos.client.bills.Tender.State.LOST;
import static com.squareup.settings.server.Features.Feature.ENHANCED_TRANSACTION_SEARCH;
import static com.squareup.util.Views.findById;
import static java.util.Locale.getDefault;

/**
 * The view has only a custom constructor that takes a bill and a tender, not the standard
 * (Context, AttributeSet) pair, so it can only be built in code and not inflated from XML; the
 * suppression silences that lint check.
 */
@SuppressLint("ViewConstructor")
public class BillHistoryTenderSection extends LinearLayout {
  /**
   * These fields stay null until component.inject(this) runs in the constructor, so every use
   * below depends on that call coming first.
   */
  @Inject Features features;
  @Inject Res resources;
  @Inject Locale locale;
  @Inject Clock clock;
  @Inject Formatter<Money> moneyFormatter;
  @Inject @ForPercentage Formatter<Percentage> percentageFormatter;
  @Inject Employees employees;
  @Inject PasscodeEmployeeManagement passcodeEmployeeManagement;
  /**
   * Read again on each call by the uppercase employee-name builders, so they use the Locale
   * current at lookup time.
   */
  @Inject Provider<Locale> localeProvider;
  @Inject BillHistoryRowFactory billHistoryRowFactory;

  /**
   * One of two layout views, chosen by the feature flag; it stays hidden until the employee lookup
   * emits a match.
   */
  private final ShorteningTextView employeeNameView;
  private final DateFormat timeFormatter;
  private final DateFormat dayFormatter;
  private final BillHistory bill;
  private final TenderHistory tender;

  /**
   * Rows are added to tenders_container in a fixed order: buyer name (flag off, card tenders
   * only), amount and tip (only when a tip is present), method, receipt, invoice number, tab
   * customer, then collected-by (flag off only).
   */
  public BillHistoryTenderSection(Context context, BillHistory bill, TenderHistory tender,
      @Nullable Contact contact) {
    super(context, null);

    this.bill = bill;

    setOrientation(VERTICAL);

    // Injection has to happen before the findById below, because that call reads features.
    BillHistoryView.Component component =
        Components.component(context, BillHistoryView.Component.class);
    component.inject(this);

    // Adds the layout's children to this view, so every findById that follows searches that
    // inflated layout.
    inflate(context, R.layout.bill_history_tender_section, this);

    employeeNameView = findById(
        this,
        features.isEnabled(ENHANCED_TRANSACTION_SEARCH)
            ? R.id.tender_employee
            : R.id.tender_employee_deprecated
    );

    timeFormatter = getTimeFormat(context);
    dayFormatter = getDateFormat(context);

    this.tender = tender;
    ((MarketTextView) findById(this, R.id.tender_type)).setText(createTenderType(tender));
    ((MarketTextView) findById(this, R.id.tender_timestamp)).setText(createTenderTimestamp(tender));

    LinearLayout tendersContainer = findById(this, R.id.tenders_container);
    // Display the deets
    if (!features.isEnabled(ENHANCED_TRANSACTION_SEARCH)) {
      // With the flag on, the buyer name appears through the contact-based customer row further
      // down instead.
      if (tender instanceof CreditCardTenderHistory) {
        View cardHolderRow = createDeprecatedCustomerRow(tender);
        if (cardHolderRow != null) {
          tendersContainer.addView(cardHolderRow);
        }
      }
    }

    tendersContainer.setTag(tender.getTypeName(resources));

    // The tip row comes in pairs with an amount row showing the total without the tip. For
    // example, a tip of 0 or a null tip adds neither row, so only the method row shows the amount.
    Money tip = tender.tip();
    if (tip != null && tip.amount > 0) {
      tendersContainer.addView(createAmount(tender));
      tendersContainer.addView(createTip(tip, tender.getTipPercentage()));
    }
    tendersContainer.addView(createMethod(tender));
    // The factory may return null, in which case no receipt row is shown.
    View receiptRow =
      billHistoryRowFactory.createReceiptRow(getContext(), bill.pending, tender.receiptNumber);
    if (receiptRow != null) {
      tendersContainer.addView(receiptRow);
    }

    View invoiceNumberRow = createInvoiceNumber(tender);
    if (invoiceNumberRow != null) {
      tendersContainer.addView(invoiceNumberRow);
    }

    View tabCustomerRow = createTabCustomer(tender);
    if (tabCustomerRow != null) {
      tendersContainer.addView(tabCustomerRow);
    }

    if (!features.isEnabled(ENHANCED_TRANSACTION_SEARCH)) {
      // Shown only when a creator name exists and passcode employee management is off.
      if (!Strings.isBlank(bill.creatorName) && !passcodeEmployeeManagement.isEnabled()) {
        tendersContainer.addView(createDelegateRow(bill.creatorName));
      }
    }

    // Display customer when feature is enabled.
    if (features.isEnabled(ENHANCED_TRANSACTION_SEARCH) && contact != null) {
      // Unlike the other rows, this one is not added to the container; it fills and reveals a
      // customer row container that the inflated layout already holds.
      createCustomerRow(contact);
    }

    // Compares the tender's refund cutoff with the injected clock's current time and, once it has
    // passed, reveals a notice that the layout holds hidden.
    if (tender.isPastRefundDate(clock.getCurrentTimeMillis())) {
      findById(this, R.id.refund_past_deadline).setVisibility(VISIBLE);
    }
  }

  /**
   * The lookup starts on attach and is disposed on detach, so a view that is re-attached
   * subscribes again. If no employee matches the token, nothing is emitted and the name view stays
   * hidden.
   */
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Look up the employee with this tender's token and display their name.
    Rx2Views.disposeOnDetach(this, () -> employees.maybeOneEmployeeByToken(tender.employeeToken)
            .subscribe(employee -> {
              // The flag must match the one used to pick employeeNameView in the constructor, so
              // the text goes into whichever view was chosen there.
              if (features.isEnabled(ENHANCED_TRANSACTION_SEARCH)) {
                this.employeeNameView.setText(createEmployeeFullName(employee));
                this.employeeNameView.setShortText(createEmployeeShortName(employee));
              } else {
                this.employeeNameView.setText(createDeprecatedEmployeeFullName(employee));
                this.employeeNameView.setShortText(createDeprecatedEmployeeShortName(employee));
              }
              this.employeeNameView.setVisibility(VISIBLE);
            }));
  }

  /**
   * The type name is upper-cased with the JVM default Locale, not the injected one.
   */
  private CharSequence createTenderType(TenderHistory tender) {
    return Phrase.from(getContext(), R.string.uppercase_receipt_detail_tender_payment_type)
        .put("type", tender.getTypeName(resources).toUpperCase(getDefault()))
        .format();
  }

  /**
   * The appended non-breaking space is kept as part of the returned text.
   */
  private CharSequence createDeprecatedEmployeeFullName(Employee employee) {
    Locale locale = localeProvider.get();
    return Phrase
        .from(getContext(), R.string.uppercase_receipt_detail_tender_payment_taker)
        .put("firstname", employee.firstName.toUpperCase(locale))
        .put("lastname", employee.lastName.toUpperCase(locale))
        .format()
        + "\u00A0"; // non-breaking space
  }

  private CharSequence createEmployeeFullName(Employee employee) {
    return Phrase
        .from(getContext(), R.string.bill_history_tender_section_cashier)
        .put("firstname", employee.firstName)
        .put("lastname", employee.lastName)
        .format();
  }

  /**
   * Keeps the full first name and shortens the last name to its first character after trimming.
   * For example, "Ann" and " lee " give "ANN" and "L"; a blank last name becomes "".
   */
  private CharSequence createDeprecatedEmployeeShortName(Employee employee) {
    Locale locale = localeProvider.get();
    String lastName = employee.lastName.toUpperCase(locale);
    return Phrase
        .from(getContext(), R.string.uppercase_receipt_detail_tender_payment_taker)
        .put("firstname", employee.firstName.toUpperCase(locale))
        .put("lastname", Strings.isBlank(lastName) ? "" : lastName.trim().substring(0, 1))
        .format()
        + "\u00A0"; // non-breaking space
  }

  /**
   * Same shortening as the uppercase variant, without changing case or appending a space. For
   * example, "Ann" and "Lee" give "Ann" and "L".
   */
  private CharSequence createEmployeeShortName(Employee employee) {
    String lastName = employee.lastName;
    return Phrase
        .from(getContext(), R.string.bill_history_tender_section_cashier)
        .put("firstname", employee.firstName)
        .put("lastname", Strings.isBlank(lastName) ? "" : lastName.trim().substring(0, 1))
        .format();
  }

  /**
   * The date and time parts come from the device's date and time format settings, read in the
   * constructor.
   */
  private CharSequence createTenderTimestamp(TenderHistory tender) {
    Date timestamp = tender.timestamp;
    return Phrase
        .from(getContext(), R.string.uppercase_receipt_detail_tender_payment_timestamp)
        .put("date", dayFormatter.format(timestamp))
        .put("time", timeFormatter.format(timestamp))
        .format();
  }

  /**
   * Builds a row that displays the {@link CreditCardTenderHistory#buyerName tender's buyer name}.
   *
   * @throws IllegalArgumentException if {@code tenderHistory} is not a {@code
   * CreditCardTenderHistory}
   */
  private View createDeprecatedCustomerRow(TenderHistory tenderHistory) {
    if (!(tenderHistory instanceof CreditCardTenderHistory)) {
      throw new IllegalArgumentException("Expected a CreditCardTenderHistory");
    }
    String buyerName = ((CreditCardTenderHistory) tenderHistory).buyerName;

    // A missing buyer name yields null, and the constructor then adds no row.
    if (buyerName == null) {
      return null;
    }

    return new LineRow.Builder(getContext()).setWeight(REGULAR)
        .setGlyph(GlyphTypeface.Glyph.PERSON)
        .setTitle(buyerName)
        .build();
  }

  private void createCustomerRow(Contact contact) {
    RelativeLayout customerRowContainer = findById(this, R.id.customer_row_container);
    // The circle's background must be a GradientDrawable in the layout; otherwise this cast throws
    // ClassCastException.
    GradientDrawable circle = (GradientDrawable) ((FrameLayout) findById(this, R.id.circle)).getBackground();
    int circleColor = CustomerColorUtilsKt.getCircleColor(contact, resources);
    circle.setColor(circleColor);

    ((MarketTextView) findById(this, R.id.circle_initials_text)).setText(
        new CustomerInitialsHelper(resources).getInitials(contact));

    ((MarketTextView) findById(this, R.id.crm_customer_display_name)).setText(
        RolodexContactHelper.getFullName(contact, resources));

    customerRowContainer.setVisibility(VISIBLE);
  }

  /**
   * When the tender has no tip percentage, the title falls back to the plain tip label; otherwise
   * the percentage is formatted into the title.
   */
  private View createTip(Money tip, Percentage tipPercentage) {
    Context context = getContext();
    CharSequence title;
    if (tipPercentage == null) {
      title = context.getString(R.string.tip);
    } else {
      title = Phrase.from(context, R.string.tip_percentage)
          .put("percentage", percentageFormatter.format(tipPercentage))
          .format();
    }

    return new LineRow.Builder(context).setWeight(MEDIUM)
        .setValueWeight(REGULAR)
        .setGlyph(GlyphTypeface.Glyph.BOX_PLUS)
        .setTitle(title)
        .setValue(moneyFormatter.format(tip))
        .build();
  }

  private View createAmount(TenderHistory tender) {
    return new LineRow.Builder(getContext()).setWeight(MEDIUM)
        .setValueWeight(REGULAR)
        .setGlyph(BOX_DOLLAR_SIGN)
        .setTitle(resources.getString(R.string.amount))
        .setValue(moneyFormatter.format(tender.amountExcludingTip()))
        .build();
  }

  /**
   * Builds the method row, whose note comes from the tender unless its state overrides it.
   */
  private View createMethod(TenderHistory tender) {
    String note = tender.getNote();
    // Display "offline mode declined" when the state is LOST
    if (tender.tenderState == LOST) {
      note = getContext().getString(R.string.offline_mode_declined);
    }
    // For a no-sale bill the value stays null, so the row shows no amount.
    CharSequence value = null;
    // Don't display amount if it's no sale
    if (!bill.isNoSale()) {
      value = moneyFormatter.format(tender.amount);
    }
    return new LineRow.Builder(getContext()).setWeight(MEDIUM)
        .setGlyph(tender.getBrandedTenderGlyphGlyph())
        .setTitle(tender.getDescription(resources))
        .setValue(value)
        .setValueWeight(REGULAR)
        .setNote(note)
        .build();
  }

  /**
   * Blank or null numbers return null, so the caller skips the row.
   */
  private View createInvoiceNumber(TenderHistory tender) {
    String invoiceNumber = tender.sequentialTenderNumber;
    //  If there is no invoice number, do not show a row.
    if (Strings.isBlank(invoiceNumber)) {
      return null;
    }
    Context context = getContext();
    return new LineRow.Builder(context).setWeight(MEDIUM)
        .setGlyph(GlyphTypeface.Glyph.INVOICE)
        .setTitle(Phrase.from(context, R.string.receipt_detail_invoice_number)
            .put("invoice_number", invoiceNumber)
            .format())
        .build();
  }

  /** Builds a row that displays the {@link TabTenderHistory#customerName tab customer name} **/
  private View createTabCustomer(TenderHistory tenderHistory) {
    // Any tender that is not a tab, or a tab without a customer name, returns null and no row is
    // added.
    if (!(tenderHistory instanceof TabTenderHistory)) {
      return null;
    }
    String customerName = ((TabTenderHistory) tenderHistory).customerName;

    if (customerName == null) {
      return null;
    }

    Context context = getContext();
    return new LineRow.Builder(context).setWeight(REGULAR)
        .setGlyph(GlyphTypeface.Glyph.PERSON)
        .setTitle(customerName)
        .build();
  }

  /**
   * Unlike the other row builders, this one sets no weight on the row.
   */
  private View createDelegateRow(String delegate) {
    Context context = getContext();
    return new LineRow.Builder(context).setTitle(
        Phrase.from(context, R.string.collected_by).put("name", delegate).format())
        .setGlyph(GlyphTypeface.Glyph.PERSON)
        .build();
  }
}
