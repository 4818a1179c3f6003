/*
 * Defines the navigation key for the choose-customer flow. It carries the flow's settings, can be
 * written to and rebuilt from a Parcel, and describes the dependency-injection scope that its
 * screens run in. When the scope is entered, register looks up the scope's Component and registers
 * its ChooseCustomerScopeRunner with the BundleService, so the runner takes part in the scope's
 * bundle save and restore. The Module binds that runner as ChooseCustomerScreen.Runner and
 * provides two RolodexContactLoader instances under separate qualifiers. doWriteToParcel and
 * CREATOR have to handle the fields in the same order.
 */
package com.squareup.ui.crm;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.edit.EditCustomerScope;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.CrmScopeTypeKt;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.updatecustomerapi.UpdateCustomerFlowKt;

import dagger.Binds;
import dagger.Provides;
import dagger.Subcomponent;

import javax.inject.Qualifier;

import rx.Scheduler;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

@WithComponent(ChooseCustomerScope.Component.class)
public class ChooseCustomerScope extends RegisterTreeKey implements RegistersInScope, PaymentExempt {

    /**
     * May be null. It goes into the parcel as an int through CrmScopeTypeKt.toInt and comes back
     * through toCrmScopeType.
     */
    public final @Nullable CrmScopeType crmScopeType;

    /**
     * May be null. It makes the same int round trip through UpdateCustomerFlowKt.
     */
    public final @Nullable UpdateCustomerFlow.ContactValidationType createNewCustomerValidationType;

    public final RegisterTreeKey parentKey;
    public final ChooseCustomerFlow.ChooseCustomerResultKey chooseCustomerResultKey;
    public final @StringRes int titleResId;
    /**
     * ChooseCustomerScreen.getSpot reads this to pick where the card appears.
     */
    public final boolean isFirstCardScreen;
    public final boolean sortByRecentContacts;

    public ChooseCustomerScope(RegisterTreeKey parentKey,
            ChooseCustomerFlow.ChooseCustomerResultKey chooseCustomerResultKey,
            @StringRes int titleResId,
            @Nullable UpdateCustomerFlow.ContactValidationType createNewCustomerValidationType,
            @Nullable CrmScopeType crmScopeType, boolean isFirstCardScreen,
            boolean sortByRecentContacts) {
        this.parentKey = parentKey;
        this.chooseCustomerResultKey = chooseCustomerResultKey;
        this.titleResId = titleResId;
        this.createNewCustomerValidationType = createNewCustomerValidationType;
        this.crmScopeType = crmScopeType;
        this.isFirstCardScreen = isFirstCardScreen;
        this.sortByRecentContacts = sortByRecentContacts;
    }

    /**
     * Rebuilds the key by reading values in the same order that doWriteToParcel writes them after
     * the superclass data. For the two booleans, any int other than 1 reads back as false. A new
     * field has to be added here and in doWriteToParcel at the same position.
     */
    public static final Parcelable.Creator<ChooseCustomerScope> CREATOR =
            ContainerTreeKey.PathCreator.fromParcel((in) -> new ChooseCustomerScope(
                    in.readParcelable(RegisterTreeKey.class.getClassLoader()),
                    ChooseCustomerFlowKt.toChooseCustomerResultKey(in.readInt()),
                    in.readInt(),
                    UpdateCustomerFlowKt.toContactValidationType(in.readInt()),
                    CrmScopeTypeKt.toCrmScopeType(in.readInt()),
                    in.readInt() == 1 ? true : false,
                    in.readInt() == 1 ? true : false));

    @Override public Object getParentKey() {
        return parentKey;
    }

    @Override public void register(MortarScope mortarScope) {
        Component component = Components.component(mortarScope, Component.class);
        // Components.component resolves the Component for this scope, and its runner is handed to
        // the BundleService for saving and restoring.
        BundleService.getBundleService(mortarScope).register(component.runner());
    }

    @dagger.Module(
            includes = ChooseCustomerScope.Module.WithBinds.class)
    public static class Module {
        /**
         * Unscoped, so each injection of this qualifier gets a new loader built from the shared
         * connectivity, scheduler, thread-enforcer and service dependencies.
         */
        @Provides @ChooseCustomerRolodexContactLoader RolodexContactLoader rolodexContactLoader(
                ConnectivityMonitor connectivityMonitor, @Main Scheduler mainScheduler,
                @Main ThreadEnforcer mainThreadEnforcer,
                RolodexServiceHelper rolodexServiceHelper) {
            return new RolodexContactLoader(connectivityMonitor, mainScheduler, mainThreadEnforcer,
                    rolodexServiceHelper);
        }

        /**
         * Built exactly like the loader above. The separate qualifier keeps the two loaders apart,
         * so they never have to be the same object.
         */
        @Provides @ChooseCustomerRecentRolodexContactLoader
        RolodexContactLoader recentRolodexContactLoader(ConnectivityMonitor connectivityMonitor,
                @Main Scheduler mainScheduler, @Main ThreadEnforcer mainThreadEnforcer,
                RolodexServiceHelper rolodexServiceHelper) {
            return new RolodexContactLoader(connectivityMonitor, mainScheduler, mainThreadEnforcer,
                    rolodexServiceHelper);
        }

        @dagger.Module
        public abstract static class WithBinds {
            /**
             * Screens ask for ChooseCustomerScreen.Runner, and this binding fills that request
             * with ChooseCustomerScopeRunner.
             */
            @Binds
            abstract ChooseCustomerScreen.Runner chooseCustomerScreenRunner(
                    ChooseCustomerScopeRunner chooseCustomerRunner);
        }
    }

    /**
     * Extends the parent components of UpdateCustomerScope and EditCustomerScope, so those scopes
     * can be created as children of this one.
     */
    @SingleIn(ChooseCustomerScope.class) @Subcomponent(modules = ChooseCustomerScope.Module.class)
    public interface Component
            extends UpdateCustomerScope.ParentComponent, EditCustomerScope.ParentComponent {
        ChooseCustomerScopeRunner runner();

        ChooseCustomerScreen.Component chooseCustomerScreen();
    }

    /**
     * An enclosing component implements this interface so that this scope's Component can be
     * created beneath it.
     */
    public interface ParentComponent {
        ChooseCustomerScope.Component chooseCustomerScope();
    }

    @Qualifier public @interface ChooseCustomerRolodexContactLoader {}

    @Qualifier public @interface ChooseCustomerRecentRolodexContactLoader {}

    /**
     * Writes the fields after the superclass data, in the order CREATOR reads them. The result
     * key, validation type and scope type are stored as ints, and booleans are stored as 1 or 0.
     */
    @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
        super.doWriteToParcel(outputParcel, flags);

        outputParcel.writeParcelable(parentKey, flags);
        outputParcel.writeInt(ChooseCustomerFlowKt.toInt(chooseCustomerResultKey));
        outputParcel.writeInt(titleResId);
        outputParcel.writeInt(UpdateCustomerFlowKt.toInt(createNewCustomerValidationType));
        outputParcel.writeInt(CrmScopeTypeKt.toInt(crmScopeType));
        outputParcel.writeInt(isFirstCardScreen ? 1 : 0);
        outputParcel.writeInt(sortByRecentContacts ? 1 : 0);
    }

    /**
     * Appends the result key, so two choose-customer scopes with different result keys get
     * different names.
     */
    @Override public String getName() {
        return super.getName() + "/" + chooseCustomerResultKey;
    }
}
