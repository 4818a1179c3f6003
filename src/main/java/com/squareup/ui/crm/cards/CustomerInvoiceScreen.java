/*
 * Declares the card screen that shows a customer's invoices inside a CRM flow. The screen parcels
 * its CrmScope, supplies its layout, and takes its coordinator from the CustomerProfileComponent
 * found on the view. The Runner interface is the contract that coordinator uses to read invoice
 * results and loading progress, page further, open one invoice and close the screen.
 */
package com.squareup.ui.crm.cards;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.Components;
import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.util.Optional;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen public class CustomerInvoiceScreen extends InCrmScope
    implements CoordinatorProvider, LayoutScreen {
  /**
   * Rebuilds the screen from a parcel by reading the CrmScope that doWriteToParcel writes after
   * the superclass data.
   */
  public static final Parcelable.Creator<CustomerInvoiceScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        CrmScope scope = parcel.readParcelable(CrmScope.class.getClassLoader());
        return new CustomerInvoiceScreen(scope);
      });

  public CustomerInvoiceScreen(CrmScope crmPath) { super(crmPath); }

  @Override
  public int screenLayout() {
    return R.layout.crm_customer_invoice_view;
  }

  @Override
  public @Nullable Coordinator provideCoordinator(View view) {
    // The coordinator comes from the CustomerProfileComponent on the view, so the view must sit
    // under a context that carries that component.
    return Components.component(view, CrmScope.CustomerProfileComponent.class).customerInvoiceCoordinator();
  }

  @Override
  protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // The write must match the single readParcelable in CREATOR, or the screen cannot be restored.
    dest.writeParcelable(crmPath, flags);
  }

  public interface Runner {
    Observable<Rx1AbstractLoader.Results<String, InvoiceDisplayDetails>> invoiceResults();
    Observable<Optional<Rx1AbstractLoader.Progress<String>>> loadingInvoices();
    /**
     * A null cursor is allowed by the annotation.
     */
    void loadMoreInvoices(@Nullable Integer cursor );
    void showInvoiceReadOnlyScreen(String invoiceUniqueId);
    void closeCustomerInvoiceScreen();
  }
}
