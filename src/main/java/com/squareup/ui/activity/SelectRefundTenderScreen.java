/*
 * Navigation key for the refund tender picker. It keeps its parent key, opens as a grow-over card,
 * and names its layout and the subcomponent that injects its view. It reports itself as not
 * persistent.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;

@CardScreen @WithComponent(SelectRefundTenderScreen.Component.class) //
@SuppressLint("ParcelCreator")
public final class SelectRefundTenderScreen extends RegisterTreeKey //
    implements LayoutScreen, HasSpot, MaybePersistent {
  /**
   * Returned by getParentKey to place this screen beneath its parent key.
   */
  private final RegisterTreeKey parentKey;

  public SelectRefundTenderScreen(RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  @Override @NonNull public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_select_refund_tender_view;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Shares the screen's scope with the presenter, so a single presenter instance serves the
   * injected view while the scope lives.
   */
  @SingleIn(SelectRefundTenderScreen.class)
  @dagger.Subcomponent
  public interface Component {
    void inject(SelectRefundTenderView view);
  }
}
