/*
 * Confirmation dialog, within the CRM scope, for deleting a customer's loyalty account. The
 * Factory gets this screen's Component from the context, takes the message text from the Runner,
 * and builds a dialog with a red delete button and a cancel button that call the Runner's delete
 * and cancel methods. The parent CRM path is parceled so the screen can be recreated.
 */
package com.squareup.ui.crm.v2;

import android.app.Dialog;
import android.content.Context;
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

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(DeleteLoyaltyAccountConfirmationScreen.Factory.class)
@WithComponent(DeleteLoyaltyAccountConfirmationScreen.Component.class)
public class DeleteLoyaltyAccountConfirmationScreen extends InCrmScope {

  /**
   * Rebuilds the screen from the one RegisterTreeKey that doWriteToParcel writes after the
   * superclass data.
   */
  public static final Parcelable.Creator<DeleteLoyaltyAccountConfirmationScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new DeleteLoyaltyAccountConfirmationScreen((RegisterTreeKey) in.readParcelable(
          RegisterTreeKey.class.getClassLoader())));

  public DeleteLoyaltyAccountConfirmationScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  public interface Runner {
    String getDeleteLoyaltyAccountConfirmationText();

    void deleteLoyaltyAccount();

    void cancelDeleteLoyaltyAccount();
  }

  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(crmPath, flags);
  }

  @SingleIn(DeleteLoyaltyAccountConfirmationScreen.class)
  @Subcomponent
  public interface Component {
    Runner runner();
  }

  public static final class Factory implements DialogFactory {

    @NotNull @Override public Single<? extends Dialog> create(@NotNull Context context) {
      final Component component =
          Components.component(context, Component.class);

      final Runner runner = component.runner();
      // The dialog is cancelable but has no cancel listener, so back or an outside tap dismisses
      // it without calling either Runner method.
      final Dialog alertDialog = new ThemedAlertDialog.Builder(context)
          .setTitle(R.string.crm_loyalty_delete_account_title)
          .setMessage(runner.getDeleteLoyaltyAccountConfirmationText())
          .setPositiveButton(R.string.crm_delete, (dialog, which) ->
              runner.deleteLoyaltyAccount())
          .setPositiveButtonBackground(R.drawable.marin_selector_red)
          .setPositiveButtonTextColor(R.color.marin_white)
          .setNegativeButton(R.string.cancel, (dialog, which) ->
              runner.cancelDeleteLoyaltyAccount())
          .setCancelable(true)
          .create();

      // The dialog is built synchronously and wrapped in an already-completed Single.
      return Single.just(alertDialog);
    }
  }
}
