package com.squareup.ui.tender;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

import dagger.Subcomponent;

/**
 * Card screen under TenderScope where the order ticket is named before the tender starts; the
 * name of a dipped card's holder may be taken for it.
 */
@CardScreen
@WithComponent(TenderOrderTicketNameScreen.Component.class)
public final class TenderOrderTicketNameScreen extends InTenderScope implements LayoutScreen {
  public static final TenderOrderTicketNameScreen INSTANCE = new TenderOrderTicketNameScreen();

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<TenderOrderTicketNameScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private TenderOrderTicketNameScreen() {
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.tender_order_ticket_name_view;
  }

  @SingleIn(TenderOrderTicketNameScreen.class)
  @Subcomponent
  public interface Component {
    void inject(TenderOrderTicketNameView view);
  }
}
