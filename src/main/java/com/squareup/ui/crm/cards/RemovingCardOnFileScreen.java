/*
 * Declares the dialog screen for removing a card on file inside the CRM scope. Factory builds the
 * RemovingCardOnFileDialog, Component injects it, and Runner is the contract the presenter uses to
 * fetch the contact and instrument tokens and to report success or request closing. The screen
 * parcels only its CRM path, and CREATOR rebuilds it from that single parent key.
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

@DialogScreen(RemovingCardOnFileScreen.Factory.class)
@WithComponent(RemovingCardOnFileScreen.Component.class)
@SuppressLint("ParcelCreator")
public class RemovingCardOnFileScreen extends InCrmScope implements MaybePersistent {

  /**
   * Reads back exactly the one parcelable that doWriteToParcel writes after the superclass data,
   * so the two must stay in step.
   */
  public static final Parcelable.Creator<RemovingCardOnFileScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey parent = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new RemovingCardOnFileScreen(parent);
      });

  public RemovingCardOnFileScreen(RegisterTreeKey parent) {
    super(parent);
  }

  @Override
  protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  public static final class Factory implements DialogFactory {
    @Override
    public Single<Dialog> create(Context context) {
      // The dialog is built synchronously and handed out through an already-completed Single.
      Dialog dialog = new RemovingCardOnFileDialog(context);
      return Single.just(dialog);
    }
  }

  public interface Runner {
    String getContactTokenForUnlinkInstrumentDialog();

    String getInstrumentTokenForUnlinkInstrumentDialog();

    void closeRemovingCardOnFileScreen();

    void successRemoveCardOnFile();
  }

  @Subcomponent
  @SingleIn(RemovingCardOnFileScreen.class)
  public interface Component {
    void inject(RemovingCardOnFileDialog view);
  }
}
