/*
 * Screen key for the invoice sent or saved screen, living inside a buyer scope. It names its
 * layout, declares the subcomponent that injects its view, and parcels itself by writing the buyer
 * scope after the superclass's data, while CREATOR rebuilds it from a BuyerScope read back from
 * the parcel.
 */
package com.squareup.ui.invoices;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.InInvoiceSentSavedScreen;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

@WithComponent(InvoiceSentSavedScreen.Component.class)
public class InvoiceSentSavedScreen extends InBuyerScope
    implements LayoutScreen, InInvoiceSentSavedScreen {

  public static final Parcelable.Creator<InvoiceSentSavedScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
      parcel -> {
        // The BuyerScope class's own loader is used so that the parcelable's class can be resolved
        // when unparcelling.
        BuyerScope buyerScope = parcel.readParcelable(BuyerScope.class.getClassLoader());
        return new InvoiceSentSavedScreen(buyerScope);
      }
  );

  public InvoiceSentSavedScreen(BuyerScope buyerScope) {
    super(buyerScope);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Writes the inherited buyer path, which the creator reads back as the BuyerScope to rebuild
    // the key.
    dest.writeParcelable(buyerPath, flags);
  }

  @Override public int screenLayout() {
    return R.layout.invoice_sent_save_view;
  }

  @SingleIn(InvoiceSentSavedScreen.class)
  @Subcomponent
  public interface Component {
    void inject(InvoiceSentSavedView view);
  }
}
