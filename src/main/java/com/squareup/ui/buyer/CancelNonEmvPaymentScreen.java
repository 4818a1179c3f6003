/*
 * Defines a dialog screen within the buyer scope, keyed by whether authorization failed. Its
 * Factory looks up the buyer scope component and the current screen key from the Context and
 * builds an alert. Confirming runs the permission-gated cancel or restart action. The screen
 * survives process death by writing its buyer scope and flag to a Parcel, which CREATOR reads back
 * in the same order.
 */
package com.squareup.ui.buyer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Shows a confirmation dialog to cancel the current buyer flow, then does
 * so if confirmed.
 */
@DialogScreen(CancelNonEmvPaymentScreen.Factory.class)
public final class CancelNonEmvPaymentScreen extends InBuyerScope {

  /**
   * Chooses what confirming does. When false, the buyer flow is cancelled. When true, a new buyer
   * session flow is started instead.
   */
  final boolean authFailed;

  public CancelNonEmvPaymentScreen(BuyerScope buyerPath, boolean authFailed) {
    super(buyerPath);
    this.authFailed = authFailed;
  }

  /**
   * Writes the buyer scope and then the flag. CREATOR reads them in that same order, so the two
   * must change together.
   */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(buyerPath, flags);
    // A boolean is stored as an int: 1 for true, 0 for false.
    dest.writeInt(authFailed ? 1 : 0);
  }

  public static class Factory implements DialogFactory {

    /**
     * Gets the runner and the passcode gatekeeper from the BuyerScopeComponent bound to this
     * Context. It also casts the current tree key to this screen to read authFailed, so it assumes
     * the dialog is shown for a CancelNonEmvPaymentScreen key.
     */
    @Override public Single<Dialog> create(Context context) {
      BuyerScopeComponent component =
          Components.component(context, BuyerScopeComponent.class);
      final CancelNonEmvPaymentScreen screen = (CancelNonEmvPaymentScreen) RegisterTreeKey.get(context);
      final BuyerScopeRunner runner = component.scopeRunner();
      final PermissionGatekeeper gatekeeper =
          component.permissionPasscodeGatekeeper();

      AlertDialog dialog = new ThemedAlertDialog.Builder(context)
              .setPositiveButton(R.string.discard_payment_prompt_confirm,
                  (d, which) -> gatekeeper.runWhenAccessExplicitlyGranted(Permission.CANCEL_BUYER_FLOW, new Runnable() {
                    @Override
                    public void run() {
                      // Reads authFailed from the screen captured when the dialog was built, not
                      // from any later state.
                      if (!screen.authFailed) {
                        runner.cancelBuyerFlow();
                      } else {
                        runner.startBuyerSessionBuyerFlow(false);
                      }
                    }
                  }))
              .setNegativeButton(R.string.discard_payment_prompt_cancel)
              .setMessage(R.string.discard_payment_prompt_message)
              .setTitle(R.string.discard_payment_prompt_title)
              .create();
      // The dialog can only be closed with its buttons, so a stray tap outside it neither confirms
      // nor discards silently.
      dialog.setCanceledOnTouchOutside(false);
      return Single.just(dialog);
    }
  }

  public static final Parcelable.Creator<CancelNonEmvPaymentScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(source -> {
    BuyerScope buyerScope = source.readParcelable(BuyerScope.class.getClassLoader());
    // Any stored value other than 1 is read as false, matching the 1/0 encoding in
    // doWriteToParcel.
    boolean authFailed = source.readInt() == 1;
    return new CancelNonEmvPaymentScreen(buyerScope, authFailed);
  });
}
