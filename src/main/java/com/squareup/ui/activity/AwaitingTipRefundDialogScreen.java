/*
 * A dialog screen that warns that some tenders are still awaiting a tip before a refund. It
 * reports itself as not persistent. Its Factory takes BillHistoryRunner from the component found
 * for the context and builds an alert. The Refund button calls continueToRefund, while Cancel has
 * no listener attached.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.activity.billhistory.BillHistoryView;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(AwaitingTipRefundDialogScreen.Factory.class)
@WithComponent(AwaitingTipRefundDialogScreen.Component.class)
@SuppressLint("ParcelCreator")
public class AwaitingTipRefundDialogScreen extends InActivityAppletScope
    implements MaybePersistent {

  @Override
  public boolean isPersistent() {
    return false;
  }

  public static class Factory implements DialogFactory {
    @Override @NonNull public Single<Dialog> create(@NonNull Context context) {
      // The runner is taken from the component found for this context, so the button acts on that
      // component's BillHistoryRunner.
      BillHistoryRunner billHistoryRunner = Components.component(context, Component.class)
          .billHistoryController();
      // The dialog is built when create() runs, not on subscription, because Single.just wraps a
      // value that already exists.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setPositiveButton(R.string.refund,
              (dialog, which) -> billHistoryRunner.continueToRefund())
          .setNegativeButton(R.string.cancel)
          .setTitle(R.string.awaiting_tip)
          .setMessage(R.string.refund_tenders_awaiting_tip_message)
          .create());
    }
  }

  /**
   * This component carries BillHistoryView.SharedScope, the scope annotation used by the bill
   * history view.
   */
  @Subcomponent
  @BillHistoryView.SharedScope
  public interface Component {
    BillHistoryRunner billHistoryController();
  }

}
