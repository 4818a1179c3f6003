/*
 * Navigation key for the invoice-paid screen, carrying the transaction key, remaining balance and
 * smart card reader id for InvoicePaidPresenter. Only the parent buyer path is written to the
 * parcel, so a restored key holds null in all three fields.
 */
package com.squareup.ui.buyer.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.cardreader.CardReaderId;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

@WithComponent(InvoicePaidScreen.Component.class)
public class InvoicePaidScreen extends InBuyerScope implements LayoutScreen, PaymentExempt {

  final Money remainingBalance;
  final CardReaderId smartCardReaderId;
  public final String uniqueKey;

  /**
   * Used only by CREATOR when restoring from a parcel, so all three presenter-facing fields come
   * back null.
   */
  private InvoicePaidScreen(BuyerScope parentComponent) {
    this(parentComponent, null, null, null);
  }

  public InvoicePaidScreen(BuyerScope parentComponent, String uniqueKey, Money remainingBalance,
      CardReaderId smartCardReaderId) {
    super(parentComponent);
    this.uniqueKey = uniqueKey;
    this.remainingBalance = remainingBalance;
    this.smartCardReaderId = smartCardReaderId;
  }

  public static final Parcelable.Creator<InvoicePaidScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        BuyerScope parentComponent =
            (BuyerScope) parcel.readParcelable(BuyerScope.class.getClassLoader());
        return new InvoicePaidScreen(parentComponent);
      });

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    // Written after the superclass data so that it lines up with the readParcelable in CREATOR.
    outputParcel.writeParcelable(buyerPath, flags);
  }

  @Override public int screenLayout() {
    return R.layout.invoice_paid_view;
  }

  @SingleIn(InvoicePaidScreen.class)
  @Subcomponent
  public interface Component {
    void inject(InvoicePaidView view);
  }
}
