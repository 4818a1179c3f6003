/*
 * Describes the partial-authorization warning screen inside the buyer scope: its layout, how it is
 * written to and read from a Parcel, and the Dagger subcomponent that injects its view. The
 * subcomponent's module provides the last added tender of the transaction's bill payment as a
 * BaseCardTender for the presenter.
 */
package com.squareup.ui.buyer.partialauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseCardTender;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.main.InBuyerScope;

import dagger.Provides;
import dagger.Subcomponent;

@WithComponent(PartialAuthWarningScreen.Component.class)
public final class PartialAuthWarningScreen extends InBuyerScope implements LayoutScreen {

  public PartialAuthWarningScreen(BuyerScope parentScope) {
    super(parentScope);
  }

  /**
   * Writes buyerPath after the parent's data; CREATOR reads that value back as the BuyerScope
   * passed to the constructor, so the two must stay in step.
   */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(buyerPath, flags);
  }

  @Override public int screenLayout() {
    return R.layout.partial_auth_warning_view;
  }

  @Subcomponent(modules = Module.class)
  @SingleIn(PartialAuthWarningScreen.class)
  public interface Component {
    void inject(PartialAuthWarningView view);
  }

  @dagger.Module
  public static class Module {
    /**
     * Casts the bill payment's last added tender, so a tender that is not a BaseCardTender throws
     * ClassCastException when the presenter is built.
     */
    @Provides static BaseCardTender provideLastAddedTender(Transaction transaction) {
      return (BaseCardTender) transaction.requireBillPayment().requireLastAddedTender();
    }
  }

  /**
   * Rebuilds the screen from its parent BuyerScope, read with BuyerScope's class loader.
   */
  public static final Parcelable.Creator<PartialAuthWarningScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new PartialAuthWarningScreen(in.readParcelable(
          BuyerScope.class.getClassLoader())));
}
