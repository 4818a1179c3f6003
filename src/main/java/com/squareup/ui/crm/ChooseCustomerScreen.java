/*
 * Defines the card screen that shows the customer list inside a ChooseCustomerScope. Its layout is
 * fixed, and its placement and name come from that parent key. The view's coordinator comes from
 * the screen's Component. Runner lists what the screen gets from its scope: streams of list items,
 * scroll position and loading state, plus calls for search, title, creating a customer and
 * cancelling. ChooseCustomerScope.Module binds Runner to ChooseCustomerScopeRunner.
 */
package com.squareup.ui.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerKt;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.crm.RolodexContactLoaderHelper;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import java.util.List;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen @WithComponent(ChooseCustomerScreen.Component.class)
@SuppressLint("ParcelCreator")
public class ChooseCustomerScreen extends RegisterTreeKey
        implements LayoutScreen, CoordinatorProvider, HasSpot, MaybePersistent, PaymentExempt {
    /**
     * The parent key. Its isFirstCardScreen and chooseCustomerResultKey drive getSpot and getName.
     */
    public final ChooseCustomerScope parentPath;

    public ChooseCustomerScreen(ChooseCustomerScope parentPath) {
        this.parentPath = parentPath;
    }

    @Override public RegisterViewName getAnalyticsName() {
        return RegisterViewName.CRM_CHOOSE_CUSTOMER;
    }

    @Override public int screenLayout() {
        return R.layout.crm_choose_customer_screen;
    }

    @Override public Object getParentKey() {
        return parentPath;
    }

    /**
     * A first card screen uses GROW_OVER on a tablet and BELOW on other devices, and any later
     * card uses RIGHT_STABLE_ACTION_BAR. For example, isFirstCardScreen true on a phone gives
     * BELOW.
     */
    @NonNull @Override public Spot getSpot(Context context) {
        return parentPath.isFirstCardScreen
                ? ContainerKt.getDevice(context).isTablet() ? Spots.GROW_OVER : Spots.BELOW
                : Spots.RIGHT_STABLE_ACTION_BAR;
    }

    @Nullable @Override public Coordinator provideCoordinator(View view) {
        // Resolves the Component from the view, so the view has to be inflated within this
        // screen's scope.
        return Components.component(view, Component.class).coordinator();
    }

    /**
     * Uses the same suffix as ChooseCustomerScope.getName, so screens for different result keys
     * get distinct names.
     */
    @Override public String getName() {
        return super.getName() + "/" + parentPath.chooseCustomerResultKey;
    }

    @Override public boolean isPersistent() {
        return false;
    }

    /**
     * Implemented in the scope by ChooseCustomerScopeRunner through
     * ChooseCustomerScope.Module.WithBinds.
     */
    public interface Runner {
        Observable<List<BaseCustomerListItem>> getCustomerListItems();

        Observable<Integer> getScrollPosition();

        void setContactListScrollPosition(int contactListScrollPosition);

        void onNearEndOfListChanged(@NonNull Boolean nearEndOfList);

        Observable<RolodexContactLoaderHelper.VisualState> getScreenLoadingState();

        void showCreateCustomerScreen();

        Boolean actionBarGlyphIsX();

        void cancelChooseCustomer();

        String getSearchTerm();

        void setSearchTerm(@NonNull String searchTerm);

        String getTitle();
    }

    @Subcomponent
    public interface Component {
        Runner runner();

        ChooseCustomerCoordinator coordinator();
    }
}
