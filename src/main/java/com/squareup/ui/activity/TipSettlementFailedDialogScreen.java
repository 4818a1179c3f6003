/*
 * A dialog screen that carries a FailureAlertDialogFactory and, when shown, builds the alert from
 * it with two callbacks into BillHistoryRunner. The factory is written to the parcel and read back
 * in CREATOR, so a restored screen builds the same alert.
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

/** Tells that the tip of a bill's tender could not be settled; retry settles it again. */
@DialogScreen(TipSettlementFailedDialogScreen.Factory.class)
public class TipSettlementFailedDialogScreen extends InActivityAppletScope {
  /**
   * Reads the factory with its own class's loader, matching the writeParcelable in
   * doWriteToParcel.
   */
  public static final Parcelable.Creator<TipSettlementFailedDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new TipSettlementFailedDialogScreen(
          in.readParcelable(FailureAlertDialogFactory.class.getClassLoader())));

  private final FailureAlertDialogFactory factory;

  public TipSettlementFailedDialogScreen(FailureAlertDialogFactory factory) {
    this.factory = factory;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeParcelable(factory, flags);
  }

  public static class Factory implements DialogFactory {
    @Override @NotNull public Single<Dialog> create(@NotNull Context context) {
      // Factory keeps no state of its own; the screen being shown and the runner both come from
      // the context.
      TipSettlementFailedDialogScreen screen = RegisterTreeKey.get(context);
      BillHistoryRunner runner = Components.component(context, Component.class).billHistoryRunner();
      // The first callback reports false and the second true to onSettleTipFailurePopupResult;
      // which choice in the alert calls which is up to createFailureAlertDialog.
      return Single.just(screen.factory.createFailureAlertDialog(context,
          () -> runner.onSettleTipFailurePopupResult(false), () -> runner.onSettleTipFailurePopupResult(true)));
    }
  }

  @Subcomponent
  public interface Component {
    BillHistoryRunner billHistoryRunner();
  }
}
