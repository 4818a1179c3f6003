/*
 * Screen keys for the buyer signature step, with one portrait and one landscape variant that
 * differ only in how they lock orientation on phones. getSignScreen picks the variant from the
 * PORTRAIT_SIGNATURE feature flag. Both variants use the same scoped component. register puts its
 * SignScreenRunner into the scope's BundleService, and provideCoordinator builds a SignCoordinator
 * from the same runner and its screen data. Parceling writes buyerPath, and each variant's CREATOR
 * reads it back as the BuyerScope that it passes to its constructor.
 */
package com.squareup.ui.buyer.signature;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.HasSoftInputModeForPhone;
import com.squareup.container.LayoutScreen;
import com.squareup.container.LocksOrientation;
import com.squareup.container.RegistersInScope;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.InSignScreen;
import com.squareup.ui.buyer.RequiresBuyerInteraction;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.com.squareup.workflow.SoftInputMode;
import shadow.com.squareup.workflow.WorkflowViewFactory;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

/**
 * Base class for Landscape and Portrait sign screens.
 */
public abstract class SignScreen extends InBuyerScope
    implements InSignScreen, HasSoftInputModeForPhone, CoordinatorProvider, RegistersInScope,
    LayoutScreen, HasSpot {

  public static final String SHOWN = "Shown SignScreen";

  /**
   * Returns the right {@link SignScreen} subclass (landscape or portrait) based
   * on the state of the provided features object.
   */
  public static SignScreen getSignScreen(BuyerScope parentScope, Features features) {
    // With the flag on the result is a PortraitSignatureScreen, locked to portrait on phones; with
    // it off, a LandscapeSignatureScreen, locked to sensor landscape.
    return features.isEnabled(Features.Feature.PORTRAIT_SIGNATURE)
        ? new PortraitSignatureScreen(parentScope)
        : new LandscapeSignatureScreen(parentScope);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_SIGNATURE;
  }

  @NotNull @Override public SoftInputMode getSoftInputMode() {
    // PAN moves the window content up when a soft keyboard opens instead of resizing the layout.
    return SoftInputMode.PAN;
  }

  /**
   * Private, so only the two nested classes can extend SignScreen, and getSignScreen's choice
   * covers every variant.
   */
  private SignScreen(BuyerScope parentScope) {
    super(parentScope);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Both CREATORs read this back first, as the BuyerScope constructor argument.
    dest.writeParcelable(buyerPath, flags);
  }

  @Override public int screenLayout() {
    return R.layout.sign_view;
  }

  /**
   * Scoped to the screen, so the runner that register hands to BundleService is the same instance
   * that provideCoordinator passes to the coordinator.
   */
  @SingleIn(SignScreen.class)
  @Subcomponent public interface Component {

    void inject(SignCoordinator signCoordinator);

    SignScreenRunner signScreenRunner();

    SignCoordinator.Factory signCoordinatorFactory();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return BuyerSpots.BUYER_RIGHT;
  }

  @WithComponent(SignScreen.Component.class)
  @RequiresBuyerInteraction static final class PortraitSignatureScreen extends SignScreen
      implements LocksOrientation {

    /**
     * Rebuilds the screen from the parceled parent scope written by doWriteToParcel.
     */
    public static final Parcelable.Creator<PortraitSignatureScreen> CREATOR =
        ContainerTreeKey.PathCreator.fromParcel(
            in -> new PortraitSignatureScreen((BuyerScope) in.readParcelable(SignScreen.class.getClassLoader())));

    private PortraitSignatureScreen(BuyerScope parentScope) {
      super(parentScope);
    }

    @NonNull @Override public WorkflowViewFactory.Orientation getOrientationForPhone() {
      return WorkflowViewFactory.Orientation.PORTRAIT;
    }

    /**
     * Tablets never lock orientation; only phones differ between the two variants.
     */
    @NonNull @Override public WorkflowViewFactory.Orientation getOrientationForTablet() {
      return WorkflowViewFactory.Orientation.UNLOCKED;
    }
  }

  @WithComponent(SignScreen.Component.class)
  @RequiresBuyerInteraction static final class LandscapeSignatureScreen extends SignScreen
      implements LocksOrientation {

    public static final Parcelable.Creator<LandscapeSignatureScreen> CREATOR =
        ContainerTreeKey.PathCreator.fromParcel(
            in -> new LandscapeSignatureScreen((BuyerScope) in.readParcelable(SignScreen.class.getClassLoader())));

    private LandscapeSignatureScreen(BuyerScope parentScope) {
      super(parentScope);
    }

    @NonNull @Override public WorkflowViewFactory.Orientation getOrientationForPhone() {
      return WorkflowViewFactory.Orientation.SENSOR_LANDSCAPE;
    }

    @NonNull @Override public WorkflowViewFactory.Orientation getOrientationForTablet() {
      return WorkflowViewFactory.Orientation.UNLOCKED;
    }
  }

  @Override public @Nullable Coordinator provideCoordinator(@NonNull View view) {
    // Finds the screen's component through the view's context, which the WithComponent annotation
    // ties to SignScreen.Component.
    SignScreen.Component component = Components.component(view, SignScreen.Component.class);
    SignCoordinator.Factory signCoordinatorFactory = component.signCoordinatorFactory();
    SignScreenRunner runner = component.signScreenRunner();
    // The runner serves both as the source of the initial screen data and as the coordinator's
    // handle for later calls.
    return signCoordinatorFactory.create(runner.screenData(), runner);
  }

  @Override public void register(MortarScope mortarScope) {
    SignScreen.Component component = Components.component(mortarScope, SignScreen.Component.class);
    // Registering the runner lets it take part in saving and restoring the scope's bundle state.
    BundleService.getBundleService(mortarScope).register(component.signScreenRunner());
  }
}
