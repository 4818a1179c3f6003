/*
 * Dialog screen key for deleting a loyalty account: it names the dialog factory and the Dagger
 * subcomponent, declares the Runner contract the presenter calls, and parcels only its CRM parent
 * path.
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
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

@SuppressLint("ParcelCreator")
@DialogScreen(DeletingLoyaltyAccountScreen.Factory.class)
@WithComponent(DeletingLoyaltyAccountScreen.Component.class)
public class DeletingLoyaltyAccountScreen extends InCrmScope implements MaybePersistent {

  public DeletingLoyaltyAccountScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Writes crmPath after the superclass data, and the CREATOR below reads exactly that one
   * parcelable back, so the two must change together.
   */
  @Override protected void doWriteToParcel(Parcel outDestination, int flags) {
    super.doWriteToParcel(outDestination, flags);
    outDestination.writeParcelable(crmPath, flags);
  }

  public static final class Factory implements DialogFactory {

    @Override public Single<Dialog> create(Context context) {
      // Each call builds a new dialog and wraps it in an already-complete Single.
      return Single.just(new DeletingLoyaltyAccountDialog(context));
    }
  }

  public static final Parcelable.Creator<DeletingLoyaltyAccountScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        RegisterTreeKey crmPath =
            parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new DeletingLoyaltyAccountScreen(crmPath);
      });

  /**
   * The presenter asks for the token once per scope, calls the success method when a delete
   * succeeds, and calls the close method when the auto-close countdown ends.
   */
  public interface Runner {
    /** Returns the loyalty acct token to be deleted. */
    String getLoyaltyAccountToken();
    /** Called after the loyalty account successfully gets deleted. */
    void onDeletingLoyaltyAccountSuccess();
    /** Called when the deleting dialog should close. */
    void closeDeletingLoyaltyAccountScreen();
  }

  @Subcomponent
  @SingleIn(DeletingLoyaltyAccountScreen.class)
  public interface Component {
    void inject(DeletingLoyaltyAccountDialog dialog);
  }
}
