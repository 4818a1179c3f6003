/*
 * Navigation key for the gift-receipt tender picker. It records the key it sits under, opens as a
 * card that grows over the current content, and names its layout and the Dagger subcomponent that
 * injects its view. The parent key is written to the parcel after the base class's data, and the
 * screen reports itself as not persistent.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;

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

@CardScreen @WithComponent(SelectGiftReceiptTenderScreen.Component.class) //
@SuppressLint("ParcelCreator")
public final class SelectGiftReceiptTenderScreen extends RegisterTreeKey //
    implements LayoutScreen, HasSpot, MaybePersistent {
  /**
   * Returned by getParentKey, which places this screen beneath its parent key.
   */
  private final RegisterTreeKey parentKey;

  public SelectGiftReceiptTenderScreen(RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  @Override @NonNull public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Written after the base class's fields, so any reader must take the fields back in the same
    // order.
    dest.writeParcelable(parentKey, flags);
  }

  @Override public int screenLayout() {
    return R.layout.activity_applet_select_gift_receipt_tender_view;
  }

  /**
   * Returning false marks this card as not persistent.
   */
  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Scoped to this screen, so the presenter with the same scope is shared by everything this
   * component injects while the scope lives.
   */
  @SingleIn(SelectGiftReceiptTenderScreen.class)
  @dagger.Subcomponent
  public interface Component {
    void inject(SelectGiftReceiptTenderView view);
  }
}
