/*
 * Defines the single, non-persistent screen that shows the activity applet's transactions history.
 * It names the layout to inflate, the analytics view name, and a spot that shows the screen in
 * place. It also declares the subcomponent that the four views in that layout use to inject
 * themselves.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.analytics.RegisterViewName;
import com.squareup.applet.BadgePresenter;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.Master;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

import dagger.Subcomponent;

/**
 * Display all transactions history.
 */
@WithComponent(TransactionsHistoryScreen.Component.class)
@Master(applet = ActivityApplet.class)
@SuppressLint("ParcelCreator")
public final class TransactionsHistoryScreen extends InActivityAppletScope
    implements LayoutScreen, HasSpot, MaybePersistent {

  /**
   * The private constructor makes this the only instance, so every navigation to the screen uses
   * the same object.
   */
  public static final TransactionsHistoryScreen INSTANCE = new TransactionsHistoryScreen();

  private TransactionsHistoryScreen() {
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.ACTIVITY;
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_transactions_history_view;
  }

  @Override public @NonNull Spot getSpot(Context context) {
    return Spots.HERE;
  }

  /**
   * Views in the layout reach this component through their Context; bindings scoped to this screen
   * are shared by all four injected view types.
   */
  @SingleIn(TransactionsHistoryScreen.class)
  @BadgePresenter.SharedScope
  @Subcomponent
  public interface Component {
    void inject(BulkSettleButton bulkSettleButton);
    void inject(InstantDepositRowView instantDepositRowView);
    void inject(TransactionsHistoryListView transactionsHistoryListView);
    void inject(TransactionsHistoryView transactionsHistoryView);
  }

  /**
   * Returning false keeps this screen out of persisted history.
   */
  @Override public boolean isPersistent() {
    return false;
  }
}
