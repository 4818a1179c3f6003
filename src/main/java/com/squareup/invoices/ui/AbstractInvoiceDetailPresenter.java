package com.squareup.invoices.ui;

import android.view.View;
import android.view.ViewGroup;

import com.squareup.invoices.InvoiceDisplayState;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.invoice.Invoice;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.ui.cart.CartEntryView;
import com.squareup.ui.cart.CartEntryViews;
import com.squareup.ui.cart.CartEntryViewsFactory;
import com.squareup.util.Clock;
import com.squareup.util.ProtoDates;
import com.squareup.util.Res;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shadow.flow.Flow;
import shadow.mortar.ViewPresenter;

/**
 * The details of an invoice, as its detail screens show them: who it is for and when it is
 * scheduled, its state and amounts, and its items with their totals.
 */
public abstract class AbstractInvoiceDetailPresenter<V extends View & AbstractInvoiceDetailPresenter.InvoiceDetailView>
    extends ViewPresenter<V> {

  /** What a view of an invoice's details shows. */
  public interface InvoiceDetailView {
    void setActionBarConfig(MarinActionBar.Config config);

    void changeListState(com.squareup.invoices.ListState listState);

    /** Removes the detail rows. */
    void clearDetails();

    /** A detail row: its title and value. */
    void addDetail(CharSequence title, CharSequence value);

    /** Where the invoice's items go. */
    ViewGroup itemsContainer();
  }

  protected final CartEntryViewsFactory cartEntryViewsFactory;
  protected final Res res;
  protected final Flow flow;
  protected final DateFormat mediumDateTimeFormat;
  protected final DateFormat shortDateTimeFormat;
  protected final Formatter<Money> moneyFormatter;
  protected final Clock clock;
  protected final Features features;

  protected AbstractInvoiceDetailPresenter(CartEntryViewsFactory cartEntryViewsFactory, Res res,
      Flow flow, DateFormat mediumDateTimeFormat, DateFormat shortDateTimeFormat,
      Formatter<Money> moneyFormatter, Clock clock, Features features) {
    this.cartEntryViewsFactory = cartEntryViewsFactory;
    this.res = res;
    this.flow = flow;
    this.mediumDateTimeFormat = mediumDateTimeFormat;
    this.shortDateTimeFormat = shortDateTimeFormat;
    this.moneyFormatter = moneyFormatter;
    this.clock = clock;
    this.features = features;
  }

  /** The action bar of the invoice: its number (or "Invoice") with a back arrow. */
  protected MarinActionBar.Config.Builder createActionBarConfigForInvoice(Invoice invoice) {
    CharSequence title = invoice.merchant_invoice_number == null
        ? res.getString(R.string.invoice_detail_title)
        : res.phrase(R.string.invoice_detail_title_with_number)
            .put("number", invoice.merchant_invoice_number)
            .format();
    return new MarinActionBar.Config.Builder().setUpButtonTextBackArrow(title);
  }

  /** What every invoice shows, sent or not: who it is for, and when it is to be sent. */
  protected void updateSharedInvoiceTemplateSections(Invoice invoice) {
    V view = getView();
    view.clearDetails();
    if (invoice.payer != null && invoice.payer.buyer_name != null) {
      view.addDetail(res.getString(R.string.invoice_detail_customer), invoice.payer.buyer_name);
    }
    if (invoice.payer != null && invoice.payer.buyer_email != null) {
      view.addDetail(res.getString(R.string.invoice_detail_email), invoice.payer.buyer_email);
    }
    if (invoice.scheduled_at != null) {
      view.addDetail(res.getString(R.string.invoice_detail_scheduled),
          mediumDateTimeFormat.format(ProtoDates.getDateForYearMonthDay(invoice.scheduled_at)));
    }
  }

  /** What a sent invoice shows: its state, when it was created, and what it has collected. */
  protected void updateInvoiceDisplayDetailsSections(InvoiceDisplayDetails details) {
    V view = getView();
    if (details.display_state != null) {
      view.addDetail(res.getString(R.string.invoice_detail_status),
          res.getString(InvoiceDisplayState.forInvoiceDisplayState(details.display_state)
              .getTitle()));
    }
    if (details.created_at != null) {
      view.addDetail(res.getString(R.string.invoice_detail_created),
          shortDateTimeFormat.format(asDate(details.created_at)));
    }
    if (details.completed_amount != null) {
      view.addDetail(res.getString(R.string.invoice_detail_paid),
          moneyFormatter.format(details.completed_amount));
    }
  }

  /** The invoice's items, then its subtotal, discounts, taxes, tip and total. */
  protected void populateItems(Cart cart) {
    ViewGroup container = getView().itemsContainer();
    container.removeAllViews();
    CartEntryViews views = cartEntryViewsFactory.buildCartEntries(cart, container);
    List<CartEntryView> all = new ArrayList<>(views.getOrderItemViews());
    addIfPresent(all, views.getSubTotalView());
    all.addAll(views.getDiscountViews());
    all.addAll(views.getTaxViews());
    addIfPresent(all, views.getTipView());
    addIfPresent(all, views.getSurchargeView());
    addIfPresent(all, views.getTotalView());
    for (CartEntryView entry : all) {
      container.addView(entry);
    }
  }

  private static void addIfPresent(List<CartEntryView> views, CartEntryView view) {
    if (view != null) views.add(view);
  }

  private static Date asDate(DateTime dateTime) {
    return new Date(dateTime.instant_usec == null ? 0 : dateTime.instant_usec / 1000);
  }
}
