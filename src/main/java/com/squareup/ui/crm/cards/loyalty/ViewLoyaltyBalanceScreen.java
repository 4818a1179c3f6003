/*
 * Describes a card screen that names its layout, uses the GROW_OVER spot and builds its
 * coordinator from the screen's subcomponent found through the view. Runner is what the host
 * implements: it supplies the balance, decides whether the balance may go negative, navigates to
 * adjustments and closes the card. The screen is written to a parcel as its CRM tree key, which
 * doWriteToParcel writes and CREATOR reads back.
 */
package com.squareup.ui.crm.cards.loyalty;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

/**
 * Shows the loyalty balance of a crm contact, and allows the user to adjust that balance.
 */
@CardScreen
@WithComponent(ViewLoyaltyBalanceScreen.Component.class)
public class ViewLoyaltyBalanceScreen extends InCrmScope implements LayoutScreen, HasSpot,
    CoordinatorProvider {

  public ViewLoyaltyBalanceScreen(RegisterTreeKey crmScopeTreeKey) {
    super(crmScopeTreeKey);
  }

  public static final Parcelable.Creator<ViewLoyaltyBalanceScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        // Reads back the key that doWriteToParcel writes as crmPath.
        RegisterTreeKey crmScopeTreeKey =
            (RegisterTreeKey) parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new ViewLoyaltyBalanceScreen(crmScopeTreeKey);
      });

  @Override public int screenLayout() {
    return R.layout.crm_view_loyalty_balance;
  }

  @NonNull @Override public Spot getSpot(Context layoutContext) {
    return Spots.GROW_OVER;
  }

  @Override public @Nullable Coordinator provideCoordinator(@NonNull View view) {
    // The coordinator comes from the Component found through the view, so that component must be
    // reachable from it.
    return Components.component(view, Component.class).viewLoyaltyBalanceCoordinator();
  }

  public interface Runner {
    int getLoyaltyStatusPoints();

    void goToAdjustPointsScreen(AdjustmentType adjustmentType);

    enum AdjustmentType {
      ADD_POINTS, REMOVE_POINTS
    }

    void closeViewLoyaltyBalanceScreen();

    boolean canGoNegative();
  }

  @Override protected void doWriteToParcel(Parcel parcel, int flags) {
    super.doWriteToParcel(parcel, flags);
    // This write must stay in step with CREATOR, which reads exactly one RegisterTreeKey.
    parcel.writeParcelable(crmPath, flags);
  }

  @Subcomponent
  @SingleIn(ViewLoyaltyBalanceScreen.class)
  public interface Component {
    ViewLoyaltyBalanceCoordinator viewLoyaltyBalanceCoordinator();
  }
}
