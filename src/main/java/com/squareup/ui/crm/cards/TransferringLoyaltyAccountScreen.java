/*
 * Screen key for the dialog shown while a loyalty account transfers. It parcels only its CRM path
 * and reports false from isPersistent. It supplies a subcomponent that injects the dialog, and its
 * Factory builds that dialog. The Runner gives the presenter the source account and target contact
 * tokens and receives the closing outcome.
 */
package com.squareup.ui.crm.cards;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;

import dagger.Subcomponent;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(TransferringLoyaltyAccountScreen.Factory.class)
@WithComponent(TransferringLoyaltyAccountScreen.Component.class)
@SuppressLint("ParcelCreator")
public class TransferringLoyaltyAccountScreen extends InCrmScope implements MaybePersistent {

  public interface Runner {

    void closeTransferringLoyaltyAccountScreen(boolean success);

    String getSourceLoyaltyAccountToken();

    String transferLoyaltyTargetContactToken();
  }

  /**
   * Reads back the CrmScope that doWriteToParcel writes after the superclass data.
   */
  public static final Parcelable.Creator<TransferringLoyaltyAccountScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        CrmScope path = in.readParcelable(CrmScope.class.getClassLoader());
        return new TransferringLoyaltyAccountScreen(path);
      });

  public TransferringLoyaltyAccountScreen(CrmScope path) {
    super(path);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @SingleIn(TransferringLoyaltyAccountScreen.class)
  @Subcomponent
  public interface Component {
    void inject(TransferringLoyaltyAccountDialog dialog);
  }

  public static final class Factory implements DialogFactory {
    /**
     * Builds the dialog at once and wraps it in an already-completed Single.
     */
    @Override public Single<Dialog> create(Context context) {
      return Single.just(new TransferringLoyaltyAccountDialog(context));
    }
  }
}
