/*
 * Cancels whichever Reader SDK API request is in progress with a USER_NOT_LOGGED_IN error when the
 * account logs out or the session expires. While its Mortar scope is active it listens to the
 * authenticator's logging-out events; a session expiry first asks the authenticator to log out and
 * then runs the same cancellation directly.
 */
package com.squareup.sdk.reader.authorization;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.account.LogOutReason;
import com.squareup.account.SessionExpiredListener;
import com.squareup.api.ApiAddCardOnFileController;
import com.squareup.api.ApiErrorResult;
import com.squareup.api.ApiReaderSettingsController;
import com.squareup.api.ApiTransactionController;
import com.squareup.api.ApiTransactionState;

import javax.inject.Inject;

import shadow.com.squareup.mortar.DisposablesKt;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 *
 * All we need to do when the API is deauthorized
 * is be sure any in-progress API requests get canceled.
 *
 * */
public class ReaderSdkLogoutListener implements Scoped, SessionExpiredListener {
    private final LegacyAuthenticator authenticator;
    private final ApiTransactionController apiTransactionController;
    private final ApiReaderSettingsController apiReaderSettingsController;
    private final ApiAddCardOnFileController apiAddCardOnFileController;
    private final ApiTransactionState apiTransactionState;

    @Inject public ReaderSdkLogoutListener(LegacyAuthenticator authenticator,
            ApiTransactionController apiTransactionController,
            ApiReaderSettingsController apiReaderSettingsController,
            ApiAddCardOnFileController apiAddCardOnFileController,
            ApiTransactionState apiTransactionState) {
        this.authenticator = authenticator;
        this.apiTransactionController = apiTransactionController;
        this.apiReaderSettingsController = apiReaderSettingsController;
        this.apiAddCardOnFileController = apiAddCardOnFileController;
        this.apiTransactionState = apiTransactionState;
    }

    @Override
    public void onEnterScope(MortarScope scope) {
        // The subscription is tied to the scope, so no cancellations come from logging-out events
        // after the scope exits.
        DisposablesKt.disposeOnExit(
                authenticator.onLoggingOut().subscribe(unit -> onDeauthorized()), scope);
    }

    @Override
    public void onSessionExpired() {
        // The reason string marks this logout as an expiry rather than a user request.
        authenticator.logOut(new LogOutReason.Legacy("expired"));
        // Called directly as well as through the logging-out subscription, so the cancellation
        // also runs when that subscription is not active.
        onDeauthorized();
    }

    private void onDeauthorized() {
        // Checked in a fixed order and at most one request kind is cancelled: a transaction first,
        // then reader settings, then card on file; if none is active nothing happens.
        if (apiTransactionState.isApiTransactionRequest()) {
            apiTransactionController.handleApiTransactionCanceled(null, ApiErrorResult.USER_NOT_LOGGED_IN);

        } else if (apiReaderSettingsController.isApiReaderSettingsRequest()) {
            apiReaderSettingsController.handleReaderSettingsError(ApiErrorResult.USER_NOT_LOGGED_IN);

        } else if (apiAddCardOnFileController.isApiAddCustomerCardRequest()) {
            apiAddCardOnFileController.handleAddCardOnFileError(ApiErrorResult.USER_NOT_LOGGED_IN);
        }
    }



    /**
     * Nothing to release here; the subscription made in onEnterScope is disposed by the scope
     * itself.
     */
    @Override public void onExitScope() {
        // nothing to do
    }
}
