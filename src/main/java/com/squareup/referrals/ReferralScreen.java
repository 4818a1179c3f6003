/*
 * Flow key for the referral screen, carrying its parent key and a Style that tells the coordinator
 * how to show the action bar. Entering its scope registers the screen-scoped ReferralRunner. The
 * coordinator comes from the same subcomponent, so the view and the runner share one runner
 * instance. The key is written to a Parcel with the parent first and the style's ordinal second,
 * and it is read back in that order.
 */
package com.squareup.referrals;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.mortar.MortarScope;

/**
 * Shows a screen that lets register sellers refer other merchants.
 */
@WithComponent(ReferralScreen.Component.class)
public class ReferralScreen extends RegisterTreeKey implements
    LayoutScreen, CoordinatorProvider, RegistersInScope {
  private final RegisterTreeKey parent;
  final Style style;

  protected ReferralScreen(RegisterTreeKey parent, Style style) {
    this.parent = parent;
    this.style = style;
  }

  public static ReferralScreen withActionBar(RegisterTreeKey parent) {
    return new ReferralScreen(parent, Style.ACTION_BAR);
  }

  public static ReferralScreen forOnboarding(RegisterTreeKey parent) {
    return new ReferralScreen(parent, Style.ONBOARDING);
  }

  public static final Parcelable.Creator<ReferralScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
      inputParcel -> {
        RegisterTreeKey parent =
            inputParcel.readParcelable(ReferralScreen.class.getClassLoader());
        // The style is stored by ordinal, so reordering the Style constants changes how saved keys
        // are read back.
        Style style = Style.values()[inputParcel.readInt()];
        return new ReferralScreen(parent, style);
      });

  @Override public Object getParentKey() {
    return parent;
  }

  /**
   * Registering the runner in the scope triggers its onEnterScope, which starts the referral
   * request.
   */
  @Override public void register(MortarScope parentScope) {
    parentScope.register(Components.component(parentScope, Component.class).runner());
  }

  @Override
  public RegisterViewName getAnalyticsName() {
    return RegisterViewName.HELP_FLOW_REFERRAL;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeParcelable(parent, flags);
    dest.writeInt(style.ordinal());
  }

  /**
   * Scoped to the screen, so referralCoordinator() and runner() share one ReferralRunner.
   */
  @SingleIn(ReferralScreen.class)
  @Subcomponent
  public interface Component {
    ReferralCoordinator referralCoordinator();

    ReferralRunner runner();
  }

  public interface ParentComponent {
    Component referralScreenComponent();
  }

  @Override
  public int screenLayout() {
    return R.layout.referral_view;
  }

  /**
   * Builds the coordinator from the screen's subcomponent, which is found through the view.
   */
  @Override public Coordinator provideCoordinator(View view) {
    return Components.component(view, Component.class).referralCoordinator();
  }

  public enum Style {
    ONBOARDING,
    ACTION_BAR,
    ACTION_BAR_MAYBE_MASTER_DETAIL
  }
}
