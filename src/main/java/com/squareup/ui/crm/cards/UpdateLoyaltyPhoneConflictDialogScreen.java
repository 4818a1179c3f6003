/*
 * Builds a non-persistent alert dialog for a loyalty phone conflict, and each of its three buttons
 * passes the user's choice to a Runner. Factory gets this screen's subcomponent from the shared
 * customer profile component found through the context. From it, Factory takes the Runner, Res and
 * PhoneNumberHelper and builds a themed alert with vertically stacked buttons. The message is
 * filled in only once, when the dialog is created, from the Runner's conflicting phone number, so
 * a later change to that number does not reach a dialog that is already showing.
 */
package com.squareup.ui.crm.cards;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.util.Res;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * The annotation names Factory as the class that produces this screen's dialog.
 */
@DialogScreen(UpdateLoyaltyPhoneConflictDialogScreen.Factory.class)
public class UpdateLoyaltyPhoneConflictDialogScreen
    extends InCrmScope implements MaybePersistent {

  /**
   * Restores the screen by reading back the CrmScope parent path, using CrmScope's class loader so
   * the parcelable class can be resolved.
   */
  public static final Parcelable.Creator<UpdateLoyaltyPhoneConflictDialogScreen> CREATOR = //
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        CrmScope path = (CrmScope) parcel.readParcelable(CrmScope.class.getClassLoader());
        return new UpdateLoyaltyPhoneConflictDialogScreen(path);
      });

  @Inject public UpdateLoyaltyPhoneConflictDialogScreen(CrmScope path) {
    super(path);
  }

  /**
   * Fills the "number" placeholder of the conflict phrase with the phone number after partial
   * formatting by phoneHelper, then turns the formatted phrase into a String.
   */
  private static String formatConflictMessage(String phoneNumber, Res res,
      PhoneNumberHelper phoneHelper) {
    return res.phrase(R.string.crm_update_loyalty_conflict_message)
        .put("number", phoneHelper.formatPartial(phoneNumber))
        .format()
        .toString();
  }

  /**
   * Returning false keeps this dialog out of persisted state.
   */
  @Override public boolean isPersistent() {
    return false;
  }

  @Subcomponent
  @SingleIn(UpdateLoyaltyPhoneConflictDialogScreen.class)
  public interface Component {

    Runner runner();

    Res res();

    PhoneNumberHelper phoneHelper();
  }

  public static final class Factory implements DialogFactory {

    /**
     * Reads all three dependencies from the same subcomponent accessor, then wraps the finished
     * dialog in a Single that emits it at once.
     */
    @Override @NotNull public Single<Dialog> create(@NotNull Context context) {
      CrmScope.SharedCustomerProfileComponent component =
          Components.component(context, CrmScope.SharedCustomerProfileComponent.class);
      Runner runner = component.updateLoyaltyConflictScreen().runner();
      Res res = component.updateLoyaltyConflictScreen().res();
      PhoneNumberHelper phoneHelper = component.updateLoyaltyConflictScreen().phoneHelper();
      // The neutral button shows the conflicting contact, the negative button cancels the conflict
      // screen and the positive button moves on to the merge proposal.
      return Single.just(new ThemedAlertDialog.Builder(context) //
          .setTitle(R.string.crm_update_loyalty_conflict_title)
          .setNeutralButton(R.string.crm_update_loyalty_conflict_neutral,
              (dialog, which) -> {
                runner.showConflictingContact();
              })
          .setNegativeButton(R.string.crm_update_loyalty_conflict_negative,
              (dialog, which) -> runner.cancelUpdateLoyaltyPhoneConflictScreen())
          .setPositiveButton(R.string.crm_update_loyalty_conflict_positive,
              (dialog, which) -> runner.showLoyaltyMergeProposal())
          .setMessage(formatConflictMessage(runner.getConflictingPhoneNumber(), res,
              phoneHelper))
          .setVerticalButtonOrientation()
          .create());
    }
  }

  /**
   * getConflictingPhoneNumber is read only while the dialog is built, and each of the other three
   * methods backs one button.
   */
  public interface Runner {

    String getConflictingPhoneNumber();

    void cancelUpdateLoyaltyPhoneConflictScreen();

    void showConflictingContact();

    void showLoyaltyMergeProposal();
  }
}
