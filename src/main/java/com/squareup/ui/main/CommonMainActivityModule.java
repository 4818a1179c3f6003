/*
 * Dagger module for the main activity scope. It includes five other modules, provides objects
 * built from account settings, the device, the activity container or Gson, and binds interfaces to
 * concrete classes. Flow and PosContainer are read from MainActivityContainer, so they depend on
 * that container's state; Flow throws if the container has none yet. Bindings marked
 * @SingleInMainActivity yield one instance per main-activity scope, and the @Multibinds sets let
 * other modules contribute Scoped services, activity delegates and bundlers.
 */
package com.squareup.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.squareup.BundleKey;
import com.squareup.ForMainActivity;
import com.squareup.buyer.language.BuyerLanguageSelectionMainActivityModule;
import com.squareup.configure.item.WorkingItem;
import com.squareup.container.ContainerActivityDelegate;
import com.squareup.container.ContainerBackgroundsProvider;
import com.squareup.container.ContainerPresenter;
import com.squareup.container.ContainerTreeKeyViewFactory;
import com.squareup.container.WorkflowRunnerViewFactory;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.intermission.IntermissionModule;
import com.squareup.pauses.PausesModule;
import com.squareup.payment.ledger.TransactionLedgerModule;
import com.squareup.register.widgets.NohoTimePickerDialogModule;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.ui.ActivityDelegate;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.NfcProcessorInterface;
import com.squareup.ui.RealDisplaysWarningScreen;
import com.squareup.ui.RealTouchEventMonitor;
import com.squareup.ui.TouchEventMonitor;
import com.squareup.util.BrowserLauncher;
import com.squareup.util.Device;
import com.squareup.util.PosBrowserLauncher;
import com.squareup.visibilitypresenter.ActivityVisibilityPresenter;
import com.squareup.widgets.glass.GlassConfirmController;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.Multibinds;

import java.util.Set;

import shadow.com.google.gson.Gson;
import shadow.flow.Flow;
import shadow.mortar.Scoped;
import shadow.mortar.bundler.Bundler;

@dagger.Module(includes = {
    TransactionLedgerModule.LoggedInUi.class,
    PausesModule.class,
    NohoTimePickerDialogModule.class,
    IntermissionModule.class,
    BuyerLanguageSelectionMainActivityModule.class
})
public abstract class CommonMainActivityModule {

  // This provider is unscoped, so the impersonation flag is read from the current user settings on
  // each injection.
  @Provides @ImpersonatingBanner.Impersonating
  static boolean provideImpersonating(AccountStatusSettings settings) {
    return settings.getUserSettings().isImpersonating();
  }

  @Provides static GlassConfirmController provideGlassConfirmController() {
    return GlassConfirmController.instance();
  }

  @Provides @SingleInMainActivity
  static ContainerActivityDelegate provideContainerActivityDelegate(Device device) {
    // Defers to PosContainer's theme helpers, so both backgrounds follow the theme of whatever
    // Context is passed in.
    ContainerBackgroundsProvider backgroundsProvider = new ContainerBackgroundsProvider() {
      @Override
      public Drawable getWindowBackground(Context context) {
        return PosContainer.Companion.getThemeWindowBackgroundDrawable(context);
      }

      @Override
      public Drawable getCardScreenBackground(Context context) {
        return PosContainer.Companion.getThemeCardBackgroundDrawable(context);
      }

      @Override
      public int getCardScreenScrimColor(Context context) {
        // Returns a color resource id, not a resolved color, and does not use the context.
        return R.color.marin_screen_scrim;
      }
    };
    // Because this provider is scoped, the delegate and its two view factories are built once per
    // main-activity scope.
    return new ContainerActivityDelegate(device, backgroundsProvider,
        new WorkflowRunnerViewFactory(), new ContainerTreeKeyViewFactory());
  }

  @Provides static Flow provideFlow(MainActivityContainer container) {
    final Flow flow = container.getFlow();
    // A null Flow means the container has not created one yet. The message names the container
    // class and points callers to Lazy<Flow>, which defers this lookup until first use.
    if (flow == null) {
      throw new IllegalStateException(
          String.format("Cannot inject flow before %s loads, try injecting Lazy<Flow>.",
              container.getClass().getName()));
    }
    return flow;
  }

  @Provides static PosContainer providePosContainerRunner(MainActivityContainer container) {
    return container.asPosContainer();
  }

  @Provides static BundleKey<WorkingItem> provideWorkingItemBundleKey(Gson gson) {
    return BundleKey.json(gson, WorkingItem.class.getName(), WorkingItem.class);
  }

  @Binds
  abstract ContainerPresenter<MainActivityScope.View> bindContainer(MainActivityContainer container);

  @Binds abstract RootViewBinder bindRootViewBinder(MainActivityRootViewBinder presenter);

  // Binds MainActivityScopeRegistrar as the single @ForMainActivity Scoped. This is a separate key
  // from the Set<Scoped> below, which uses the same qualifier on a different type.
  @Binds @ForMainActivity abstract Scoped provideMainActivityScopeRegistrar(
      MainActivityScopeRegistrar presenter);

  // @Multibinds lets these sets be injected even when no module contributes an element; in that
  // case they are empty.
  @Multibinds @ForMainActivity
  abstract Set<Scoped> provideMainActivityScopeServicesAsSet();

  @Multibinds @ForMainActivity
  abstract Set<ActivityDelegate> provideMainActivityDelegatesAsSet();

  @Multibinds @ForMainActivity abstract Set<Bundler> provideMainActivityBundlersAsSet();

  @Binds abstract PaymentCompletionMonitor bindPaymentCompletionMonitor(
      RealPaymentCompletionMonitor paymentCompletionMonitor);

  // Scoped, so every injection within one main-activity scope shares this presenter.
  @Provides @SingleInMainActivity
  static ActivityVisibilityPresenter provideActivityVisibilityPresenter() {
    return new ActivityVisibilityPresenter();
  }

  @Binds @SingleInMainActivity
  abstract BrowserLauncher providePosBrowserLauncher(PosBrowserLauncher runner);

  @Binds
  abstract TouchEventMonitor provideTouchEventMonitor(RealTouchEventMonitor realKiller);

  // Consumers must request this launcher with the @R12BlockingUpdateScreen qualifier; an
  // unqualified ContentLauncher<Void> is a different key.
  @Binds @R12BlockingUpdateScreen
  abstract ContentLauncher<Void> provideR12BlockingUpdateConditionalContentLauncher(
      R12BlockingUpdateScreenLauncher implementation);

  @Binds abstract NfcProcessorInterface provideNfcProcessor(NfcProcessor real);

  @Binds abstract NfcProcessor.DisplaysWarningScreen provideNfcProcessorDisplaysWarningScreen(
      RealDisplaysWarningScreen realDisplaysWarningScreen);
}
