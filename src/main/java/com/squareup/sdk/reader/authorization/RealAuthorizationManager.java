/*
 * Backs the Reader SDK's authorize, deauthorize and authorization-state calls, and caches the
 * authorized location's currency. Authorize and deauthorize must run on the main thread; off it
 * they post a NOT_ON_MAIN_THREAD error to their callback holder on the main thread and stop. While
 * the Mortar scope is active, each present account status refreshes a LoggedInHolder pairing the
 * logged-in component with a freshly built Location; onExitScope drops it, which
 * getAuthorizationState and deauthorize then read as not logged in. The currency cache is set on
 * each refresh and cleared only by a successful deauthorize, so it outlives scope exit.
 */
package com.squareup.sdk.reader.authorization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.AppDelegate;
import com.squareup.account.LegacyAuthenticator;
import com.squareup.accountstatus.AccountStatusProvider;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.pending.PendingTransactionsStore;
import com.squareup.sdk.reader.checkout.CurrencyCode;
import com.squareup.sdk.reader.core.CallbackHolder;
import com.squareup.sdk.reader.core.CallbackReference;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.sdk.reader.internal.CurrencyCodeMemoryCache;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2BlockingSupport;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 *
 * This is a SINGLETON, which wraps a mortar-scoped component. Instead of making everything a
 * singleton, other singletons need to make sure that they do not try to access any internal
 * {@code ParentComponent} state when the component is out-of-scope.
 *
 * */
@SingleIn(AppScope.class)
public class RealAuthorizationManager
        implements AuthorizationManager, Scoped, CurrencyCodeMemoryCache {

    private final ReaderSdkAuthenticator readerSdkAuthenticator;
    private final LegacyAuthenticator legacyAuthenticator;
    private final AppDelegate appDelegate;
    private final Res res;
    private final MainThread mainThread;
    private final AccountStatusProvider accountStatusProvider;
    /**
     * Holds the callbacks registered through addAuthorizeCallback; sendResult passes each
     * authorize outcome to them.
     */
    private final CallbackHolder<Result<Location, ResultError<AuthorizeErrorCode>>> authorizeCallbacks;
    private final CallbackHolder<Result<Void, ResultError<DeauthorizeErrorCode>>> deauthorizeCallbacks;
    private final @Main ThreadEnforcer mainThreadEnforcer;

    /**
     * Volatile so that a replacement or clearing is seen at once by other threads; null means no
     * logged-in component is in scope.
     */
    @Nullable private volatile LoggedInHolder loggedInHolder;
    @Nullable private volatile CurrencyCode currencyCodeCache;

    @Inject
    public RealAuthorizationManager(ReaderSdkAuthenticator readerSdkAuthenticator,
            LegacyAuthenticator legacyAuthenticator,
            AppDelegate appDelegate,
            Res res,
            MainThread mainThread,
            AccountStatusProvider accountStatusProvider,
            @Main ThreadEnforcer mainThreadEnforcer) {
        this.readerSdkAuthenticator = readerSdkAuthenticator;
        this.legacyAuthenticator = legacyAuthenticator;
        this.appDelegate = appDelegate;
        this.res = res;
        this.mainThread = mainThread;
        this.accountStatusProvider = accountStatusProvider;
        authorizeCallbacks = new CallbackHolder<>();
        deauthorizeCallbacks = new CallbackHolder<>();
        this.mainThreadEnforcer = mainThreadEnforcer;
    }

    // authorize()

    @Override
    public void authorize(final @NonNull String authorizationCode) {
        if (!mainThreadEnforcer.isTargetThread()) {
            // The error is posted rather than sent inline so callbacks are still invoked on the
            // main thread.
            mainThread.execute(() -> authorizeCallbacks.sendResult(
                    AuthorizeErrorResult.NOT_ON_MAIN_THREAD.toResultError(res)));
            return;
        }

        // The login outcome, success with a Location or an error, is forwarded to the registered
        // authorize callbacks via sendResult.
        readerSdkAuthenticator.login(authorizationCode, authorizeCallbacks::sendResult);
    }

    @NonNull @Override
    public CallbackReference addAuthorizeCallback(final @NonNull AuthorizeCallback callback) {
        return authorizeCallbacks.add(callback);
    }

    // deauthorize()

    @Override
    public void deauthorize() {
        if (!mainThreadEnforcer.isTargetThread()) {
            mainThread.execute(() -> deauthorizeCallbacks.sendResult(
                    DeauthorizeErrorResult.NOT_ON_MAIN_THREAD.toResultError(res)));
            return;
        }
        // Order matters: an authorization in progress wins, then an absent login counts as
        // success, then pending uploads block the logout.
        if (readerSdkAuthenticator.isAuthenticationInProgress()) {
            deauthorizeCallbacks.sendResult(DeauthorizeErrorResult.AUTHORIZE_IN_PROGRESS.toResultError(res));
        } else if (loggedInHolder == null) {
            // Idempotent operation
            deauthorizeCallbacks.sendResult(Result.newSuccess());
        } else if (hasPendingWork(loggedInHolder)) {
            deauthorizeCallbacks.sendResult(DeauthorizeErrorResult.PENDING_UPLOADS.toResultError(res));
        } else {
            // Clearing the cache here, not in onExitScope, is what ends the cached currency after
            // an actual logout.
            legacyAuthenticator.logOut();
            currencyCodeCache = null;
            deauthorizeCallbacks.sendResult(Result.newSuccess());
        }
    }

    @NonNull @Override
    public CallbackReference addDeauthorizeCallback(
            final @NonNull DeauthorizeCallback callback) {
        return deauthorizeCallbacks.add(callback);
    }

    // getAuthorizationState() And Certain Helpers

    @NonNull @Override
    public AuthorizationState getAuthorizationState() {
        if (readerSdkAuthenticator.isAuthenticationInProgress()) {
            return AuthorizationState.newInProgressState();
        } else {
            // Reads the volatile field once into a local so a concurrent onExitScope cannot null
            // it between the check and the use.
            final LoggedInHolder logInHolder = loggedInHolder;

            if (logInHolder != null) {
                // There is an existing non-null authorization, and it may or may not have pending
                // work. So check that.
                final boolean hasNoPendingWork = !hasPendingWork(logInHolder);
                // The second argument is true only when the store reports no pending transactions.
                return AuthorizationState.newAuthorizedState(logInHolder.authorizedLocation, hasNoPendingWork);
            } else {
                // Not logged in right now.
                return AuthorizationState.newUnauthorizedState();
            }
        }
    }

    private boolean hasPendingWork(RealAuthorizationManager.LoggedInHolder logInHolder) {
        // Blocks for the store's answer, with false as the supplied default, so a store that gives
        // no value counts as having no pending work.
        return Rx2BlockingSupport.getValueOrProvideDefault(
                logInHolder.loggedInComponent.pendingTransactionsStore()
                        .hasPendingTransactions(), () -> false);
    }

    @Nullable @Override
    public CurrencyCode getCurrencyCode() {
        return currencyCodeCache;
    }

    // Scope Stuff

    @Override
    public void onEnterScope(MortarScope scope) {
        // Only present status values trigger a refresh; the subscription is disposed when the
        // scope exits.
        MortarScopes.disposeOnExit(scope, accountStatusProvider.latest()
                .compose(OptionalExtensionsKt.mapIfPresentObservable())
                .subscribe(accountStatusResponse -> updateLoggedInState()));
    }

    private void updateLoggedInState() {
        // Assumes the app's logged-in component implements ParentComponent.
        final ParentComponent loggedInComponent = appDelegate.getLoggedInComponent(ParentComponent.class);

        // This should exist when we've fully logged in (which we are since the component exists).
        final Location newAuthLocation = readerSdkAuthenticator.buildLocation();

        // Component and location are replaced in one write, so readers never see one login's
        // component paired with another login's location.
        loggedInHolder = new LoggedInHolder(loggedInComponent, newAuthLocation);
        currencyCodeCache = newAuthLocation.getCurrencyCode();
    }

    @Override
    public void onExitScope() {
        // After this, state queries report unauthorized and deauthorize reports immediate success.
        loggedInHolder = null;
        // Note that we do NOT clear the currencyCodeCache, so that we may continue to return it,
        // even during logout.
    }

    // Keeps the logged-in component together with its authorized location.
    private static class LoggedInHolder {
        final ParentComponent loggedInComponent;
        final Location authorizedLocation;

        private LoggedInHolder(ParentComponent loggedInComponent, Location authorizedLocation) {
            this.loggedInComponent = loggedInComponent;
            this.authorizedLocation = authorizedLocation;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public interface ParentComponent {
        PendingTransactionsStore pendingTransactionsStore();
    }
}
