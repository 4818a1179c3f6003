/*
 * Flow key for the read-only invoice detail card. It identifies the card by an invoice id and
 * nests it under a parent key. It writes the id and then the parent key to a parcel, and CREATOR
 * restores them in that same order. Its Dagger subcomponent injects the view inside this screen's
 * scope.
 */
package com.squareup.invoices.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

@CardScreen
@WithComponent(InvoiceDetailReadOnlyScreen.Component.class)
public class InvoiceDetailReadOnlyScreen extends RegisterTreeKey implements LayoutScreen {

  /**
   * The reads follow doWriteToParcel's write order, id first and parent key second; changing one
   * order without the other breaks restoring.
   */
  public static final Parcelable.Creator<InvoiceDetailReadOnlyScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        final String invoiceId = in.readString();
        final RegisterTreeKey parentKey = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new InvoiceDetailReadOnlyScreen(invoiceId, parentKey);
      });

  private final String invoiceId;
  private final RegisterTreeKey parentKey;

  public InvoiceDetailReadOnlyScreen(String invoiceId, RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
    this.invoiceId = invoiceId;
  }

  @Override public String getName() {
    // Appending the id gives each invoice a distinct key name, for example the base name, a
    // hyphen, then the id.
    return super.getName() + "-"+ invoiceId;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  String getInvoiceId() {
    return invoiceId;
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    out.writeString(invoiceId);
    out.writeParcelable(parentKey, flags);
  }

  @Override public int screenLayout() {
    return R.layout.invoice_read_only_detail_view;
  }

  @SingleIn(InvoiceDetailReadOnlyScreen.class)
  @Subcomponent
  public interface Component {
    void inject(InvoiceDetailReadOnlyView view);
  }

  public interface ParentComponent {
    Component invoiceDetailReadOnlyScreen();
  }
}
