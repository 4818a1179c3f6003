/*
 * Describes the bulk-settle card, which inflates the bulk-settle layout, is not persisted, and has
 * BulkSettleScope as its parent. Because of that parent, the screen's subcomponent sits below the
 * scope holding the runner. That subcomponent injects BulkSettleView and adds the QuickTipEditor
 * bindings.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

@CardScreen
@WithComponent(BulkSettleScreen.Component.class)
@SuppressLint("ParcelCreator")
public final class BulkSettleScreen extends RegisterTreeKey implements LayoutScreen,
    MaybePersistent {
  @Override public int screenLayout() {
    return R.layout.activity_applet_bulk_settle_view;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Override public RegisterTreeKey getParentKey() {
    return BulkSettleScope.INSTANCE;
  }

  @Subcomponent
  @SingleIn(BulkSettleScreen.class)
  public interface Component extends QuickTipEditor.Component {
    void inject(BulkSettleView view);
  }
}
