/*
 * Shows a confirmation dialog for discarding an EMV payment while inside the EMV scope. The screen
 * itself only carries its EmvScope through parceling, and the nested Factory builds the dialog
 * from components found through the context. Confirming first pops this dialog from the Flow
 * history if it is on top. It then waits on the permission gatekeeper, and only once access is
 * explicitly granted does it cancel the payment and leave the scope.
 */
package com.squareup.ui.buyer.emv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.CalculatedKey;
import com.squareup.container.Command;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.flow.History;

@DialogScreen(CancelEmvPaymentScreen.Factory.class)
public final class CancelEmvPaymentScreen extends InEmvScope {
  /**
   * Rebuilds the screen by reading back the EmvScope parcelable, using EmvScope's class loader so
   * the parcelable class can be resolved.
   */
  public static final Parcelable.Creator<CancelEmvPaymentScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> new CancelEmvPaymentScreen(
          parcel.readParcelable(EmvScope.class.getClassLoader())));

  public CancelEmvPaymentScreen(EmvScope emvScope) {
    super(emvScope);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(emvPath, flags);
  }

  public static class Factory implements DialogFactory {

    @Override
    public Single<Dialog> create(Context context) {
      // Every collaborator comes from the EmvScope component looked up through the context, so the
      // factory needs a context inside that scope.
      EmvScope.Component component = Components.component(context, EmvScope.Component.class);
      EmvScope.Runner runner = component.scopeRunner();
      PermissionGatekeeper gatekeeper = component.permissionPasscodeGatekeeper();

      AlertDialog alertDialog = new ThemedAlertDialog.Builder(context) //
          .setPositiveButton(R.string.discard_payment_prompt_confirm,
              (dialog, which) -> {
                // Pop this dialog off the history if it is on top
                Flow.get(context).set(new CalculatedKey(history -> {
                  // The history edit is wrapped in a CalculatedKey so the check runs against the
                  // history current when Flow applies it; only a CancelEmvPaymentScreen on top is
                  // popped, other screens stay, and the change runs backward.
                  History.Builder builder = history.buildUpon();
                  if (builder.peek() instanceof CancelEmvPaymentScreen) {
                    builder.pop();
                  }
                  return Command.setHistory(builder.build(), Direction.BACKWARD);
                }));
                // The payment is cancelled only after CANCEL_BUYER_FLOW access is granted, and
                // onCancelPayment runs before the tender is ended and the scope exited.
                gatekeeper.runWhenAccessExplicitlyGranted(Permission.CANCEL_BUYER_FLOW,
                    () -> {
                      runner.onCancelPayment();
                      runner.endCurrentTenderAndExitScope();
                    });
              }) //
          .setNegativeButton(R.string.discard_payment_prompt_cancel) //
          .setMessage(R.string.discard_payment_prompt_message) //
          .setTitle(R.string.discard_payment_prompt_title) //
          .create();
      // Taps outside the dialog do not dismiss it, so a button must be chosen.
      alertDialog.setCanceledOnTouchOutside(false);

      return Single.just(alertDialog);
    }
  }
}
