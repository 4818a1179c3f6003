/*
 * A single screen key for the bill detail screen that names its layout and analytics view name and
 * is marked non-persistent. Its nested Component scopes the presenter and injects the detail view,
 * the settle-tip rows and the settle-tips section.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.activity.billhistory.BillHistoryView;

import dagger.Subcomponent;

@WithComponent(BillHistoryDetailScreen.Component.class)
@SuppressLint("ParcelCreator")
public final class BillHistoryDetailScreen extends InActivityAppletScope
    implements LayoutScreen, MaybePersistent {
  /**
   * The constructor is private, so INSTANCE is the only instance.
   */
  public static final BillHistoryDetailScreen INSTANCE = new BillHistoryDetailScreen();

  private BillHistoryDetailScreen() {
  }

  @Override
  public int screenLayout() {
    return R.layout.activity_applet_bill_history_detail_view;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.TRANSACTION_DETAIL;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * This component also inherits the QuickTipEditor and BillHistoryView component contracts, so it
   * can inject their views within the same scope.
   */
  @Subcomponent
  @SingleIn(BillHistoryDetailScreen.class)
  @BillHistoryView.SharedScope
  public interface Component extends
      QuickTipEditor.Component,
      BillHistoryView.Component {
    void inject(BillHistoryDetailView billHistoryDetailView);
    void inject(SettleTipRow billSettleTipRow);
    void inject(SettleTipsSection settleTipsSection);
  }
}
