/*
 * Answers whether the device lacks a connection and builds the warning screen for settling tips
 * while offline.
 */
package com.squareup.ui.activity;

import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.register.widgets.WarningDialogScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;
import com.squareup.widgets.warning.WarningStrings;

import javax.inject.Inject;

/** Tips are settled online only: whether the device is offline, and the warning it then gets. */
public class SettleTipConnectivityUtils {
  private final ConnectivityMonitor connectivityMonitor;
  private final Res res;

  @Inject SettleTipConnectivityUtils(ConnectivityMonitor connectivityMonitor, Res res) {
    this.connectivityMonitor = connectivityMonitor;
    this.res = res;
  }

  public boolean isOffline() {
    // Offline is simply the inverse of the monitor's connected state.
    return !connectivityMonitor.isConnected();
  }

  public WarningDialogScreen getNoInternetPopupScreen(boolean manyTips) {
    // The network error title is always used; manyTips only picks between the plural and singular
    // message.
    return new WarningDialogScreen(new WarningStrings(res.getString(R.string.network_error_title),
        res.getString(manyTips ? R.string.settle_tips_offline_many
            : R.string.settle_tips_offline_one)));
  }
}
