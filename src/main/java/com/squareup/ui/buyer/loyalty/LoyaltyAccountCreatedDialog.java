/*
 * A dialog screen in the buyer scope whose Factory builds an alert naming the buyer's valid SMS
 * number, read from the buyer scope runner when the dialog is created. The screen parcels its
 * buyer path, and CREATOR rebuilds it from that path.
 */
package com.squareup.ui.buyer.loyalty;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerScopeComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.widgets.dialog.ThemedAlertDialog;
import io.reactivex.Single;
import shadow.com.squareup.workflow.DialogFactory;

/** Tells the buyer that a rewards account was created for the phone number they gave. */
@DialogScreen(LoyaltyAccountCreatedDialog.Factory.class)
public final class LoyaltyAccountCreatedDialog extends InBuyerScope implements PaymentExempt {
  public LoyaltyAccountCreatedDialog(BuyerScope parent) {
    super(parent);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // CREATOR reads this parcelable back as the parent BuyerScope, so this write and that read
    // must stay in step.
    dest.writeParcelable(buyerPath, flags);
  }

  public static class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      // The number is fetched on each create, so the message shows whatever the runner holds at
      // that moment.
      String phone = Components.component(context, BuyerScopeComponent.class)
          .scopeRunner()
          .getValidSmsNumber();
      // The "phone" key must match the placeholder in the string, since Phrase rejects keys its
      // pattern lacks.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(R.string.loyalty_account_created)
          .setMessage(Phrase.from(context, R.string.loyalty_account_created_for_phone)
              .put("phone", phone)
              .format()
              .toString())
          .setPositiveButton(R.string.ok)
          .create());
    }
  }

  public static final Parcelable.Creator<LoyaltyAccountCreatedDialog> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(source -> new LoyaltyAccountCreatedDialog(
          source.readParcelable(BuyerScope.class.getClassLoader())));
}
