/*
 * Drives the read-only invoice detail card. On entering its scope it reads which invoice the
 * screen shows and stores that id in the shared list runner. On load it subscribes to the runner's
 * display-details stream and redraws the view whenever details for that same invoice arrive.
 * onEnterScope must run before onLoad, because the stream filter reads the screen field set there.
 * Each matching emission switches the view's list state, rebuilds the action bar and fills the
 * template, details and item sections through base-class helpers.
 */
package com.squareup.invoices.ui;

import android.os.Bundle;

import com.squareup.dagger.SingleIn;
import com.squareup.invoices.ListState;
import com.squareup.invoicesappletapi.InvoicesAppletRunner;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.invoice.Invoice;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.text.MediumForm;
import com.squareup.text.MediumFormNoYear;
import com.squareup.ui.cart.CartEntryViewsFactory;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Clock;
import com.squareup.util.OptionalExtensionsRx1Kt;
import com.squareup.util.Res;
import com.squareup.util.RxViews;

import java.text.DateFormat;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;

@SingleIn(InvoiceDetailReadOnlyScreen.class)
public class InvoiceDetailReadOnlyPresenter
    extends AbstractInvoiceDetailPresenter<InvoiceDetailReadOnlyView> {

  /**
   * Assigned in onEnterScope from the scope's tree key and null before then.
   */
  InvoiceDetailReadOnlyScreen screen;
  InvoicesAppletRunner appletRunner;
  /**
   * The runner is shared: this presenter writes the current invoice id into it and reads the
   * resulting details stream back.
   */
  CrmInvoiceListRunner scopeRunner;

  @Inject
  InvoiceDetailReadOnlyPresenter(CartEntryViewsFactory cartEntryViewsFactory,
      CrmInvoiceListRunner scopeRunner, Res res, Flow flow,
      @MediumForm DateFormat mediumDateTimeFormat,
      @MediumFormNoYear DateFormat shortDateTimeFormat, Formatter<Money> moneyFormatter,
      Clock clock, Features features, InvoicesAppletRunner appletRunner) {
    super(
        cartEntryViewsFactory,
        res,
        flow,
        mediumDateTimeFormat,
        shortDateTimeFormat,
        moneyFormatter,
        clock,
        features);
    this.scopeRunner = scopeRunner;
    this.appletRunner = appletRunner;
  }

  @Override
  protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // The scope's key is cast to this screen type, so a scope keyed by any other screen fails here
    // with a ClassCastException.
    screen = (InvoiceDetailReadOnlyScreen) RegisterTreeKey.get(scope);
    // Tells the runner which invoice is current, so the stream subscribed in onLoad carries that
    // invoice's details.
    scopeRunner.setCurrentInvoiceId(screen.getInvoiceId());
  }

  @Override
  protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    InvoiceDetailReadOnlyView view = getView();
    // The subscription is bound to the view and dropped when the view detaches, so a detached view
    // gets no further redraws.
    RxViews.unsubscribeOnDetach(view, () ->
      scopeRunner.getCurrentInvoiceDisplayDetails()
          .compose(OptionalExtensionsRx1Kt.mapIfPresent())
          .filter(invoiceDisplayDetails -> invoiceDisplayDetails.invoice.id_pair.server_id.equals(
              screen.getInvoiceId()))
          .subscribe(invoiceDisplayDetails -> {
                view.changeListState(ListState.SHOW_INVOICES);
                updateActionBar(invoiceDisplayDetails.invoice,
                    invoiceDisplayDetails.invoice.id_pair.server_id);
                updateSharedInvoiceTemplateSections(invoiceDisplayDetails.invoice);
                updateInvoiceDisplayDetailsSections(invoiceDisplayDetails);
                populateItems(invoiceDisplayDetails.invoice.cart);
              })
    );
  }

  /**
   * Starts from the base action bar config for the invoice, then adds the up button and a primary
   * button that opens the full invoice by server id.
   */
  private void updateActionBar(Invoice invoice, String serverId) {
    MarinActionBar.Config.Builder builder = createActionBarConfigForInvoice(invoice);
    builder.showUpButton(() -> {
      // The current invoice is cleared before navigating back, so the runner no longer points at
      // this invoice once the card is gone.
      scopeRunner.clearCurrentInvoice();
      flow.goBack();
    })
        .setPrimaryButtonText(res.getString(R.string.invoice_detail_show_full_invoice))
        .showPrimaryButton(() -> appletRunner.viewFullInvoiceDetail(serverId));
    getView().setActionBarConfig(builder.build());
  }
}
