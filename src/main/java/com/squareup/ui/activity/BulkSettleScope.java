/*
 * Names the single bulk-settle scope and, on registration, attaches the scope's BulkSettleRunner
 * so that it receives the scope's enter and exit callbacks. Its subcomponent supplies that runner
 * and the components for the bulk-settle screen and its two dialogs. Its parcel creator restores
 * the same INSTANCE.
 */
package com.squareup.ui.activity;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.WithComponent;

import dagger.Subcomponent;

import shadow.mortar.MortarScope;

@WithComponent(BulkSettleScope.Component.class)
public class BulkSettleScope extends InActivityAppletScope implements RegistersInScope {
  public static final BulkSettleScope INSTANCE = new BulkSettleScope();
  public static final Parcelable.Creator<BulkSettleScope> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  /**
   * The private constructor leaves INSTANCE as the only value, so every screen parented here
   * shares one scope and one runner.
   */
  private BulkSettleScope() {}

  @Override public void register(MortarScope scope) {
    scope.register(Components.component(scope, Component.class).bulkSettleController());
  }

  @Subcomponent
  @SingleIn(BulkSettleScope.class)
  public interface Component {
    BulkSettleScreen.Component bulkSettleScreen();

    BulkSettleRunner bulkSettleController();

    BulkTipSettlementFailedDialogScreen.Component bulkTipSettlementFailedDialog();

    CloseWithoutSettlingDialogScreen.Component closeWithoutSettlingDialog();
  }
}
