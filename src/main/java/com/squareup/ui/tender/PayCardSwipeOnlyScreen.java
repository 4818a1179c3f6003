/*
 * A singleton screen key for the swipe-only card within TenderScope. It names the layout to
 * inflate and declares the subcomponent that injects PayCardSwipeOnlyView. Its CREATOR restores
 * INSTANCE, and the private constructor keeps INSTANCE the only instance.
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
@WithComponent(PayCardSwipeOnlyScreen.Component.class)
public final class PayCardSwipeOnlyScreen extends InTenderScope implements LayoutScreen {
  public static final PayCardSwipeOnlyScreen INSTANCE = new PayCardSwipeOnlyScreen();

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<PayCardSwipeOnlyScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private PayCardSwipeOnlyScreen() {
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.pay_card_swipe_only_view;
  }

  @SingleIn(PayCardSwipeOnlyScreen.class)
  @Subcomponent
  public interface Component {
    void inject(PayCardSwipeOnlyView view);
  }
}
