/*
 * Defines a confirmation dialog for sending a customer's loyalty status within the CRM scope. Its
 * Factory finds the shared customer profile component in the context and gets this screen's
 * subcomponent from it. From the subcomponent it gets a Runner, which supplies the message text
 * and receives the confirm callback. The screen is written to a parcel as just its CrmScope and
 * reports itself as not persistent.
 */
package com.squareup.ui.crm.cards.loyalty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import javax.inject.Inject;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(ConfirmSendLoyaltyStatusDialogScreen.Factory.class)
@SuppressLint("ParcelCreator")
public final class ConfirmSendLoyaltyStatusDialogScreen extends InCrmScope
    implements MaybePersistent {

  @SuppressWarnings("unused") public static final Parcelable.Creator<ConfirmSendLoyaltyStatusDialogScreen>
      CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        // Reads the CrmScope back from the parcel and builds a new screen around it.
        CrmScope crmScope = (CrmScope) parcel.readParcelable(CrmScope.class.getClassLoader());
        return new ConfirmSendLoyaltyStatusDialogScreen(crmScope);
      });

  @Inject public ConfirmSendLoyaltyStatusDialogScreen(CrmScope crmScope) {
    super(crmScope);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Subcomponent
  @SingleIn(ConfirmSendLoyaltyStatusDialogScreen.class)
  public interface Component {
    Runner runner();
  }

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      // The message is read from the runner once here, so the dialog keeps that text even if the
      // runner's copy later changes.
      Runner runner = Components.component(context, CrmScope.SharedCustomerProfileComponent.class)
          .confirmSendLoyaltyStatusDialogScreen()
          .runner();

      Dialog dialog = new ThemedAlertDialog.Builder(context).setTitle(
          R.string.crm_loyalty_program_section_send_status)
          .setMessage(runner.getConfirmSendLoyaltyStatusCopy())
          .setPositiveButton(R.string.crm_loyalty_program_section_send_status_confirm,
              (dialogInterface, i) -> runner.confirmSendLoyaltyStatus())
          .setPositiveButtonBackground(R.drawable.marin_selector_blue)
          .setPositiveButtonTextColor(R.color.marin_white)
          .setCancelable(true)
          .setNegativeButton(R.string.cancel)
          .create();
      // The dialog is built before the Single is returned, so every subscriber gets the same
      // instance.
      return Single.just(dialog);
    }
  }

  /**
   * Supplies the dialog's message and handles the positive button; the negative button and
   * cancelling have no listener in this file.
   */
  public interface Runner {
    String getConfirmSendLoyaltyStatusCopy();

    void confirmSendLoyaltyStatus();
  }
}
