/*
 * Screen key for the receipt step of the buyer flow, placed under a BuyerScope and shown with the
 * receipt_view_legacy layout. It picks the phone or tablet Dagger subcomponent by device type, and
 * each one injects its own view class. The key carries three settings: allowAutocomplete,
 * uniqueKey and smartCardReaderId. Only the parent scope survives a parcel round trip, so a
 * restored key has autocomplete off and null values for the other two.
 */
package com.squareup.ui.buyer.receiptlegacy;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.RegisterViewName;
import com.squareup.cardreader.CardReaderId;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.InReceiptScreen;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

import shadow.mortar.MortarScope;

@Deprecated
@WithComponent.Responsive(
    phone = ReceiptScreenLegacy.PhoneComponent.class,
    tablet = ReceiptScreenLegacy.TabletComponent.class
)
public final class ReceiptScreenLegacy
    extends InBuyerScope
    implements LayoutScreen, InReceiptScreen, PaymentExempt, RegistersInScope {
  /**
   * Reads back only the parent BuyerScope written by doWriteToParcel. The restored key then goes
   * through the private constructor's defaults.
   */
  public static final Parcelable.Creator<ReceiptScreenLegacy> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        BuyerScope parent = (BuyerScope) parcel.readParcelable(BuyerScope.class.getClassLoader());
        return new ReceiptScreenLegacy(parent);
      });

  // Used when restoring from a parcel.
  private ReceiptScreenLegacy(BuyerScope parent) {
    // After a restore, autocomplete is false, so ReceiptTabletPresenter never auto-finishes on a
    // restored screen.
    this(parent, false /*allowAutocomplete*/, null /*uniqueKey*/, null /*smartCardReaderId*/);
  }

  /**
   * Copied into ReceiptTabletPresenter.autocompletePossible when the presenter enters this
   * screen's scope.
   */
  @VisibleForTesting public final boolean allowAutocomplete;
  public final String uniqueKey;
  public final CardReaderId smartCardReaderId;

  public ReceiptScreenLegacy(BuyerScope parent, boolean allowAutocomplete, String uniqueKey,
      CardReaderId smartCardReaderId) {
    super(parent);
    this.allowAutocomplete = allowAutocomplete;
    this.uniqueKey = uniqueKey;
    this.smartCardReaderId = smartCardReaderId;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_RECEIPT;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Writes buyerPath after the superclass data. This must stay in step with the single
    // readParcelable call in CREATOR.
    dest.writeParcelable(buyerPath, flags);
  }

  @Override
  public int screenLayout() {
    return R.layout.receipt_view_legacy;
  }

  /**
   * Left empty, so this screen adds no services to the parent Mortar scope.
   */
  @Override public void register(MortarScope parentScope) {
  }

  @Subcomponent @SingleIn(ReceiptScreenLegacy.class)
  public interface PhoneComponent {
    void inject(ReceiptPhoneView view);
  }

  @Subcomponent @SingleIn(ReceiptScreenLegacy.class)
  public interface TabletComponent {
    void inject(ReceiptTabletView view);
  }
}
