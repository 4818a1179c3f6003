/*
 * Confirmation dialog, within the CRM scope, for deleting a single customer profile. The Factory
 * gets the Runner from this screen's Component and shows the Runner's confirmation text. A red
 * delete button calls deleteSingleCustomer, and the cancel button calls
 * cancelDeleteSingleCustomer. The parent CRM path is parceled so the screen can be rebuilt after
 * restore.
 */
package com.squareup.ui.crm.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(DeleteSingleCustomerConfirmationScreen.Factory.class)
@WithComponent(DeleteSingleCustomerConfirmationScreen.Component.class)
public class DeleteSingleCustomerConfirmationScreen extends InCrmScope {

  /**
   * Must read exactly what doWriteToParcel writes: one RegisterTreeKey, the parent CRM path.
   */
  public static final Parcelable.Creator<DeleteSingleCustomerConfirmationScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new DeleteSingleCustomerConfirmationScreen((RegisterTreeKey) in.readParcelable(
          RegisterTreeKey.class.getClassLoader())));

  public DeleteSingleCustomerConfirmationScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  public interface Runner {
    String getDeleteProfileConfirmationText();

    void deleteSingleCustomer();

    void cancelDeleteSingleCustomer();
  }

  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(crmPath, flags);
  }

  @SingleIn(DeleteSingleCustomerConfirmationScreen.class)
  @Subcomponent
  public interface Component {
    Runner runner();
  }

  public static final class Factory implements DialogFactory {

    @Override
    public Single<Dialog> create(final Context context) {
      final Component component =
          Components.component(context, Component.class);

      final Runner runner = component.runner();
      // Title and button labels are resolved to strings here, while the message comes already
      // resolved from the Runner.
      Resources resources = context.getResources();
      // Cancelable with no cancel listener: back or an outside tap closes the dialog without
      // calling cancelDeleteSingleCustomer, so the Runner is told only about button presses.
      final Dialog alertDialog = new ThemedAlertDialog.Builder(context)
          .setTitle(resources.getString(R.string.crm_delete_confirmation_title))
          .setMessage(runner.getDeleteProfileConfirmationText())
          .setPositiveButton(resources.getString(R.string.crm_delete), (dialog, which) ->
              runner.deleteSingleCustomer())
          .setPositiveButtonBackground(R.drawable.marin_selector_red)
          .setPositiveButtonTextColor(R.color.marin_white)
          .setNegativeButton(resources.getString(R.string.crm_cancel),
              (dialog, which) -> runner.cancelDeleteSingleCustomer())
          .setCancelable(true)
          .create();

      return Single.just(alertDialog);
    }
  }

}
