/*
 * Describes the dialog shown when bulk tip settlement fails. The screen key carries only its
 * dialog factory, which it parcels. Its Factory builds the dialog on demand and wires both answers
 * to the BulkSettleRunner taken from the context's component.
 */
package com.squareup.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.register.widgets.FailureAlertDialogFactory;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.DialogFactory;

/** Tells that tips of the bulk settle screen could not be settled; retry settles them again. */
@DialogScreen(BulkTipSettlementFailedDialogScreen.Factory.class)
public class BulkTipSettlementFailedDialogScreen extends InBulkSettleScope {
  /**
   * Reads back exactly what doWriteToParcel writes, the single factory parcelable, using that
   * class's loader; adding a field means changing both in step.
   */
  public static final Parcelable.Creator<BulkTipSettlementFailedDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new BulkTipSettlementFailedDialogScreen(
          in.readParcelable(FailureAlertDialogFactory.class.getClassLoader())));

  private final FailureAlertDialogFactory factory;

  public BulkTipSettlementFailedDialogScreen(FailureAlertDialogFactory factory) {
    this.factory = factory;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeParcelable(factory, flags);
  }

  public static class Factory implements DialogFactory {
    @Override @NotNull public Single<Dialog> create(@NotNull Context context) {
      BulkTipSettlementFailedDialogScreen screen = RegisterTreeKey.get(context);
      // The runner comes from the component rather than from the key, so it is never parceled with
      // the screen.
      BulkSettleRunner runner = Components.component(context, Component.class).bulkSettleRunner();
      // The first callback reports false to the runner and the second reports true; swapping them
      // would invert what the runner is told.
      return Single.just(screen.factory.createFailureAlertDialog(context,
          () -> runner.onTipSettlementFailedPopupResult(false), () -> runner.onTipSettlementFailedPopupResult(true)));
    }
  }

  @Subcomponent
  public interface Component {
    BulkSettleRunner bulkSettleRunner();
  }
}
