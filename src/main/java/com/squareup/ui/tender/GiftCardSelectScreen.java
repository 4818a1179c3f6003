/*
 * A singleton screen key for the gift card choice card, placed under TenderScope. It names the
 * layout to inflate and declares the subcomponent that injects GiftCardSelectView. Its CREATOR
 * hands back INSTANCE when the key is unparceled.
 */
package com.squareup.ui.tender;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

import dagger.Subcomponent;

@CardScreen
@WithComponent(GiftCardSelectScreen.Component.class)
public final class GiftCardSelectScreen extends InTenderScope implements LayoutScreen {

  public static final GiftCardSelectScreen INSTANCE = new GiftCardSelectScreen();

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<GiftCardSelectScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  /**
   * Private, so INSTANCE is the only instance.
   */
  private GiftCardSelectScreen() {
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.gift_card_select_screen_view;
  }

  @SingleIn(GiftCardSelectScreen.class)
  @Subcomponent
  public interface Component {
    void inject(GiftCardSelectView view);
  }
}
