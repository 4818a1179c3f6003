/*
 * Singleton card-style layout screen in TenderScope that shows pay_third_party_card_view for the
 * charged third-party card step. It requires a payment in progress and reports to analytics under
 * the split-tender third-party card name. Its component extends the third-party card view's
 * component and binds that view's abstract presenter to ThirdPartyCardChargedPresenter.
 */
package com.squareup.ui.tender;

import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;

import dagger.Binds;
import dagger.Subcomponent;

@CardScreen
@RequiresPayment
@WithComponent(ThirdPartyCardChargedScreen.Component.class)
public final class ThirdPartyCardChargedScreen extends InTenderScope implements LayoutScreen {
  public static final ThirdPartyCardChargedScreen INSTANCE = new ThirdPartyCardChargedScreen();
  public static final Parcelable.Creator<ThirdPartyCardChargedScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(ThirdPartyCardChargedScreen.INSTANCE);

  private ThirdPartyCardChargedScreen() {
    // The screen sits under TenderScope.INSTANCE, so its component is created as a child of the
    // tender scope component.
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.pay_third_party_card_view;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_SPLIT_TENDER_THIRD_PARTY_CARD;
  }

  @dagger.Module
  public abstract static class Module {
    @Binds
    abstract AbstractThirdPartyCardPresenter providePresenter(ThirdPartyCardChargedPresenter presenter);
  }

  /**
   * Scoped to this screen, so the presenter lives as long as the screen and not the whole tender
   * scope.
   */
  @SingleIn(ThirdPartyCardChargedScreen.class)
  @Subcomponent(modules = Module.class)
  public interface Component extends PayThirdPartyCardView.Component {}
}
