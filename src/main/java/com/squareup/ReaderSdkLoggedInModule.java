/*
 * Wires the logged-in graph for the Reader SDK, mostly by swapping features it lacks for no-op or
 * default bindings through included modules and @Binds. It also supplies a jail keeper that always
 * reports ready. It contributes the authorization manager to the logged-in scoped services and
 * gives LoggedInScopeRunner no extra bus registrants.
 */
package com.squareup;

import com.squareup.cashmanagement.CashDrawerShiftManagerForPayments;
import com.squareup.catalog.CatalogLocalizer;
import com.squareup.cogs.Cogs;
import com.squareup.cogs.NoCogs;
import com.squareup.container.ContainerTreeKey;
import com.squareup.crm.RolodexModule;
import com.squareup.crossplatform.i18n.NoLocalizer;
import com.squareup.jailkeeper.JailKeeper;
import com.squareup.log.CheckoutLogModule;
import com.squareup.loyalty.NoLoyaltySettingsModule;
import com.squareup.payment.tender.DefaultTenderProtoFactoryModule;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.printer.epson.EpsonPrinterNoOpModule;
import com.squareup.queue.loyalty.MissedLoyaltyEnqueuer;
import com.squareup.queue.loyalty.NoOpMissedLoyaltyEnqueuer;
import com.squareup.sdk.reader.authorization.RealAuthorizationManager;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.passcode.PasscodeEnabledDefaultModule;
import com.squareup.settings.server.passcode.TransactionLockModeDefault;
import com.squareup.shared.i18n.Localizer;
import com.squareup.skipreceiptscreen.NoOpSkipReceiptScreenModule;
import com.squareup.tickets.NoTicketsModule;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import shadow.mortar.Scoped;

@Module(includes = {
    NoTicketsModule.class,
    PasscodeEnabledDefaultModule.class,
    DefaultTenderProtoFactoryModule.class,
    ReceiptInfoProvider.NoBarcodeReceiptInfoProviderModule.class,
    CheckoutLogModule.class,
    NoLoyaltySettingsModule.class,
    NoOpSkipReceiptScreenModule.class,
    EpsonPrinterNoOpModule.class,
    RolodexModule.class,
})
public abstract class ReaderSdkLoggedInModule {

  // getState and foregroundSync always return READY. A sync only refreshes the account status
  // settings, and asking for the jail screen throws UnsupportedOperationException.
  @Provides static JailKeeper provideJailKeeper(AccountStatusSettings accountStatusSettings) {
    return new JailKeeper() {
      @NotNull @Override public State getState() {
        return State.READY;
      }

      @Override public void backgroundSync() {
        accountStatusSettings.refresh();
      }

      @NotNull @Override public State foregroundSync() {
        backgroundSync();
        return State.READY;
      }

      @NotNull @Override public ContainerTreeKey getJailScreen() {
        throw new UnsupportedOperationException("Jail screen is not available.");
      }
    };
  }

  // @ElementsIntoSet adds this one element to the @ForLoggedIn Set<Scoped>, which
  // LoggedInScopeRunner registers with its scope on entry.
  @Provides @ElementsIntoSet @ForLoggedIn static Set<Scoped> provideForLoggedInSetScoped(
      RealAuthorizationManager authorizationManager) {
    return Collections.<Scoped>singleton(authorizationManager);
  }

  @Provides static LoggedInScopeRunner.AdditionalBusServices provideAdditionalBusServices() {
    // The method reference serves as AdditionalBusServices.get, so the runner's bus loop sees an
    // empty list and registers nothing extra.
    return Collections::emptyList;
  }

  @Provides static MissedLoyaltyEnqueuer providesMissedLoyaltyEnqueuer() {
    return new NoOpMissedLoyaltyEnqueuer();
  }

  @Binds @CatalogLocalizer abstract Localizer provideLocalizer(NoLocalizer impl);

  @Binds abstract Cogs provideCogs(NoCogs noCogs);

  @Binds
  abstract TransactionLockModeDefault provideTransactionLockModeDefault(
      TransactionLockModeDefault.DoNotLockAfterEachSale impl
  );

  @Binds
  abstract CashDrawerShiftManagerForPayments bindCashDrawerShiftManagerForPayments(
      CashDrawerShiftManagerForPayments.NoOp impl
  );
}
