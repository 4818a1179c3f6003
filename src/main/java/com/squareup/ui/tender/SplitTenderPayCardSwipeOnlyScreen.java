package com.squareup.ui.tender;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

/**
 * The swipe-only card screen of a split tender (a bill payment already exists when the reader
 * goes offline). It shows the same view, with the same component, as PayCardSwipeOnlyScreen.
 */
@CardScreen
@RequiresPayment
@WithComponent(PayCardSwipeOnlyScreen.Component.class)
public final class SplitTenderPayCardSwipeOnlyScreen extends InTenderScope
    implements LayoutScreen {
  public static final SplitTenderPayCardSwipeOnlyScreen INSTANCE =
      new SplitTenderPayCardSwipeOnlyScreen();

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<SplitTenderPayCardSwipeOnlyScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private SplitTenderPayCardSwipeOnlyScreen() {
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.pay_card_swipe_only_view;
  }
}
