/*
 * Defines the tender-flow scope key inside the main activity scope, with the Dagger subcomponent
 * that supplies the tender scope runner and the components of the tender screens under it. When
 * Mortar sets up the scope, register looks up that component and registers the scope runner so it
 * follows the scope's lifecycle. It also registers a Scoped hook whose exit shows any pending
 * change toast. ParentComponent lets an enclosing component expose this subcomponent.
 */
package com.squareup.ui.tender;

import android.os.Parcelable;

import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog;
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialogFactory;
import com.squareup.checkoutflow.manualcardentry.PayCreditCardScreen;
import com.squareup.checkoutflow.manualcardentry.PayGiftCardScreen;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.register.tutorial.R6VideoLauncherAllowed;
import com.squareup.tenderpayment.ChangeHudToaster;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Binds;
import dagger.Provides;
import dagger.Subcomponent;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.legacy.Screen;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@WithComponent(TenderScope.Component.class)
public final class TenderScope extends InMainActivityScope
    implements RegistersInScope, R6VideoLauncherAllowed, TenderScopeTreeKey {

  public static final TenderScope INSTANCE = new TenderScope();
  /**
   * Parcel restore returns INSTANCE instead of a new object, so the key keeps its identity after
   * state restore.
   */
  public static final Parcelable.Creator<TenderScope> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(TenderScope.INSTANCE);

  private TenderScope() {
    // Forces single TenderScope in History.
  }

  @Override public void register(MortarScope mortarScope) {
    Component component = Components.component(mortarScope, Component.class);
    // Registering the runner ties its enter and exit callbacks to this scope's lifetime.
    mortarScope.register(component.scopeRunner());
    mortarScope.register(new Scoped() {
      // Nothing happens on entry; only exit does work.
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        // Show any pending change toast when leaving the tender scope.
        component.changeHudToaster().toastIfAvailable();
      }
    });
  }

  @Override
  public @NotNull RegisterTreeKey getRegisterTreeKey() {
    // The scope serves as its own register tree key.
    return this;
  }

  @dagger.Module
  abstract static class RunnerModule {
    /**
     * Every TenderScopeRunner request inside this scope is satisfied by RealTenderScopeRunner.
     */
    @Binds
    abstract TenderScopeRunner provideTenderScopeRunner(RealTenderScopeRunner realTenderScopeRunner);
  }

  @dagger.Module public static class Module {
    /**
     * The cancel-split-tender dialog screen is whatever the scope runner exposes, so the dialog's
     * data and events pass through the runner.
     */
    @Provides public Screen<CancelSplitTenderTransactionDialog.ScreenData,
        CancelSplitTenderTransactionDialog.Event> provideCancelSplitTenderDialogScreen(
            TenderScopeRunner runner) {
      return runner.asCancelSplitTenderDialogScreen();
    }
  }

  /**
   * Each SingleIn binding, including the runner, has one instance per tender scope, so every
   * screen component listed here shares the same runner.
   */
  @SingleIn(TenderScope.class)
  @Subcomponent(modules = { RunnerModule.class, Module.class })
  public interface Component extends
      CancelSplitTenderTransactionDialogFactory.ParentComponent {
    TenderScopeRunner scopeRunner();

    PayCardSwipeOnlyScreen.Component payCardSwipeOnly();

    PayCardCnpDisabledScreen.Component payCardCnpDisabled();

    PayGiftCardScreen.Component payGiftCard();

    PayCreditCardScreen.Component payCreditCard();

    ChooseCardOnFileScreen.Component chooseCardOnFile();

    ChooseCardOnFileCustomerScreenV2.Component chooseCustomerV2();

    ChooseCardOnFileConfirmationScreen.Component chooseCardOnFileConfirmation();

    PayCashScreen.Component payCash();

    PayThirdPartyCardScreen.Component payThirdPartyCard();

    GiftCardSelectScreen.Component giftCardSelect();

    ChangeHudToaster changeHudToaster();

    ThirdPartyCardChargedScreen.Component thirdPartyCardCharged();

    TenderOrderTicketNameScreen.Component tenderOrderTicketName();
  }

  public interface ParentComponent {
    Component tenderScope();
  }
}
