/*
 * Exchanges a mobile authorization code for a Reader SDK session and reports the outcome to an
 * AuthorizeCallback, either as a Location or as an authorization error. login first rejects a call
 * made while another attempt is running, a device that is already logged in, and a null or empty
 * code. It then redeems the code, fetches the account status with the returned session token and
 * records the login with the authenticator. The two throwing mappers turn each non-accepted
 * response into an AuthorizationException, which the subscriber sends through the private
 * onLoginError to log a failure event and call back. One attempt's start, success and failure
 * events share the sequence UUID and start time kept in fields, so login sets these before it logs
 * any event.
 */
package com.squareup.sdk.reader.authorization

import com.squareup.account.LegacyAuthenticator
import com.squareup.analytics.Analytics
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.log.UUIDGenerator
import com.squareup.protos.oauth.v1.RedeemMobileAuthorizationCodeRequest
import com.squareup.protos.oauth.v1.RedeemMobileAuthorizationCodeResponse
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.StandardReceiver.Companion.rejectIfNot
import com.squareup.sdk.reader.ClientIdProvider
import com.squareup.sdk.reader.from
import com.squareup.sdk.reader.checkout.CurrencyCode
import com.squareup.sdk.reader.checkout.Money
import com.squareup.sdk.reader.core.Result
import com.squareup.sdk.reader.core.ResultError
import com.squareup.server.account.AuthorizationHeaders
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.accountstatus.AccountStatusService
import com.squareup.server.sdk.ReaderSdkAuthorizationService
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.util.Clock
import com.squareup.util.Res
import com.squareup.util.nullToEmpty
import dagger.internal.Preconditions
import io.reactivex.exceptions.Exceptions
import io.reactivex.exceptions.OnErrorNotImplementedException
import javax.inject.Inject

/**
 * Held as one instance for the app scope, so every caller of login shares the in-progress flag and
 * the sequence fields below.
 */
@SingleIn(AppScope::class)
class ReaderSdkAuthenticator @Inject constructor(
    private val authenticator: LegacyAuthenticator,
    private val res: Res,
    private val accountStatusService: AccountStatusService,
    private val uuidGenerator: UUIDGenerator,
    private val clock: Clock,
    private val analytics: Analytics,
    private val clientIdProvider: ClientIdProvider,
    private val readerSdkAuthorizationService: ReaderSdkAuthorizationService,
    private val accountStatusSettings: AccountStatusSettings
) {
    /**
     * Set when an attempt starts. The early-return checks, the success branch and the
     * AuthorizationException branch clear it before they call the callback.
     */
    @Volatile
    var isAuthenticationInProgress = false
        private set
    /**
     * Replaced at the start of each accepted attempt. The failure event from a call rejected as
     * already in progress reads this value, so that event carries the running attempt's UUID.
     */
    private var sequenceUuid: String? = null
    /**
     * Uptime in milliseconds at the start of the current attempt, passed to the success and
     * failure events.
     */
    private var requestStartTime: Long = 0

    /**
     * Initiates the process of authenticating with the server given the provided `code`.
     *
     * Will make a network request to redeem the `code`, then log in if successful.
     *
     */
    fun login(code: String?, callback: AuthorizeCallback) {
        val clientId = clientIdProvider.clientId
        // A second call logs its own start event with a fresh UUID and the current uptime, then
        // fails with ALREADY_IN_PROGRESS without changing the shared fields.
        if (isAuthenticationInProgress) {
            analytics.logEvent(
                ReaderSdkLoginEvent(
                    clock,
                    uuidGenerator.randomUUID(),
                    clientId,
                    clock.uptimeMillis
                )
            )
            onLoginError(
                clientId,
                callback,
                AuthorizeErrorResult.ALREADY_IN_PROGRESS
            )
            return
        }
        isAuthenticationInProgress = true
        sequenceUuid = uuidGenerator.randomUUID()
        requestStartTime = clock.uptimeMillis
        analytics.logEvent(
            ReaderSdkLoginEvent(
                clock,
                sequenceUuid,
                clientId,
                requestStartTime
            )
        )
        // This check and the code checks below run after the start event is logged, so even an
        // immediate failure logs a start event and a failure event with the same sequence UUID.
        if (authenticator.isLoggedIn()) {
            isAuthenticationInProgress = false
            onLoginError(
                clientId,
                callback,
                AuthorizeErrorResult.DEVICE_ALREADY_AUTHORIZED
            )
            return
        }
        if (code == null) {
            isAuthenticationInProgress = false
            onLoginError(
                clientId,
                callback,
                AuthorizeErrorResult.NULL_CODE
            )
            return
        }
        // A null code fails with NULL_CODE above, and "" fails here with EMPTY_CODE, so only a
        // non-empty code reaches the network.
        if (code.isEmpty()) {
            isAuthenticationInProgress = false
            onLoginError(
                clientId,
                callback,
                AuthorizeErrorResult.EMPTY_CODE
            )
            return
        }
        val request = RedeemMobileAuthorizationCodeRequest(code)
        // Errors raised before receivedResponse reach onErrorReturn, whose function throws an
        // AuthorizationException with LOGIN_NOT_A_NETWORK_ERROR instead of returning a value.
        readerSdkAuthorizationService.login(clientIdProvider.clientId, request)
            .receivedResponse()
            .onErrorReturn {
                throw AuthorizationException(
                    AuthorizeErrorResult.LOGIN_NOT_A_NETWORK_ERROR
                )
            }
            .flatMap { response: ReceivedResponse<RedeemMobileAuthorizationCodeResponse> ->
                // Only an accepted response carries a session token
                if (response !is ReceivedResponse.Okay.Accepted) {
                    // onLoginError returns Nothing, so past this if the compiler treats response
                    // as Accepted, and that lets the next line read response.response.
                    onLoginError(response)
                }
                val token = response.response.session_token
                // The redeemed session token is the credential for the account status request. The
                // same token is later handed to authenticator.loggedIn.
                accountStatusService.getAccountStatus(
                    AuthorizationHeaders.authorizationHeaderValueFrom(
                        token
                    )
                )
                    .successOrFailure()
                    .map {
                        // An account status whose success field is false or null is rejected here,
                        // and it then reaches the ShowFailure branch below.
                        it.rejectIfNot(
                            { accountStatus: AccountStatusResponse -> accountStatus.success == true }
                        )
                    }
                    .map { result: StandardReceiver.SuccessOrFailure<AccountStatusResponse> ->
                        when (result) {
                            is StandardReceiver.SuccessOrFailure.HandleSuccess -> {
                                // loggedIn runs inside this map, before the subscriber calls
                                // buildLocation, which reads accountStatusSettings and not this
                                // response.
                                val accountStatusResponse = result.response.populateDefaults()
                                authenticator.loggedIn(token, accountStatusResponse)
                                accountStatusResponse
                            }
                            is StandardReceiver.SuccessOrFailure.ShowFailure -> {
                                // This call always throws, and its Nothing type lets the when
                                // expression keep the type AccountStatusResponse.
                                onAccountStatusError(result.received)
                            }
                        }
                    }
            }.subscribe { response: AccountStatusResponse?, error: Throwable? ->
                if (response != null) {
                    analytics.logEvent(
                        ReaderSdkLoginSuccessEvent(
                            clock,
                            sequenceUuid,
                            clientId,
                            requestStartTime
                        )
                    )
                    val location = buildLocation()
                    // The flag is cleared only after buildLocation returns, just before the
                    // success callback.
                    isAuthenticationInProgress = false
                    callback.onResult(Result.newSuccess(location))
                } else if (error != null) {
                    // Any other throwable is rethrown from the subscriber and never reaches the
                    // callback.
                    if (error !is AuthorizationException) {
                        // We don't know what to do with another error type
                        throw Exceptions.propagate(error)
                    }
                    // If the analytics call or the callback throws while an error is being
                    // reported, the exception is wrapped in OnErrorNotImplementedException and
                    // rethrown.
                    try {
                        isAuthenticationInProgress = false
                        onLoginError(
                            clientId,
                            callback,
                            error.errorResult
                        )
                    } catch (e: Exception) {
                        throw OnErrorNotImplementedException(
                            "Exception caught when handling Reader SDK login error.",
                            e
                        )
                    }
                }
            }
    }

    /**
     * Maps a redeem response that was not accepted. Any Okay variant, Rejected included, throws
     * NotImplementedError rather than an AuthorizationException.
     */
    private fun onLoginError(received: ReceivedResponse<RedeemMobileAuthorizationCodeResponse>): Nothing {
        return when (received) {
            is ReceivedResponse.Okay -> {
                throw NotImplementedError("Not an error $received")
            }
            is ReceivedResponse.Error.NetworkError -> {
                throw AuthorizationException(
                    AuthorizeErrorResult.LOGIN_NO_NETWORK
                )
            }
            is ReceivedResponse.Error.ServerError,
            is ReceivedResponse.Error.SessionExpired -> {
                throw AuthorizationException(
                    AuthorizeErrorResult.LOGIN_UNEXPECTED_HTTP_ERROR
                )
            }
            is ReceivedResponse.Error.ClientError -> {
                // For example, 409 gives CODE_ALREADY_USED, 410 gives EXPIRED_CODE and 404 gives
                // INVALID_CODE. 400 and any other client status, such as 401, give
                // LOGIN_UNEXPECTED_HTTP_ERROR.
                val errorResult = when (received.statusCode) {
                    409 -> AuthorizeErrorResult.CODE_ALREADY_USED
                    410 -> AuthorizeErrorResult.EXPIRED_CODE
                    404 -> AuthorizeErrorResult.INVALID_CODE
                    400 -> AuthorizeErrorResult.LOGIN_UNEXPECTED_HTTP_ERROR
                    else -> AuthorizeErrorResult.LOGIN_UNEXPECTED_HTTP_ERROR
                }
                throw AuthorizationException(errorResult)
            }
        }
    }

    @SuppressWarnings("WeakerAccess") // Called by generated code.
    fun onAccountStatusError(received: ReceivedResponse<AccountStatusResponse>): Nothing {
        return when (received) {
            is ReceivedResponse.Okay.Accepted -> { // Shouldn't happen
                throw NotImplementedError("Not an error $received")
            }
            is ReceivedResponse.Okay.Rejected -> {
                throw AuthorizationException(
                    AuthorizeErrorResult.ACCOUNT_NOT_SUPPORTED
                )
            }
            is ReceivedResponse.Error.NetworkError -> {
                throw AuthorizationException(
                    AuthorizeErrorResult.ACCOUNT_STATUS_NO_NETWORK
                )
            }
            is ReceivedResponse.Error.ServerError -> {
                // Only 500 and 503 count as no server; 502, for example, gives
                // ACCOUNT_STATUS_UNKNOWN_ERROR.
                val errorCode = when (received.statusCode) {
                    500, 503 -> AuthorizeErrorResult.ACCOUNT_STATUS_NO_SERVER
                    else -> AuthorizeErrorResult.ACCOUNT_STATUS_UNKNOWN_ERROR
                }
                throw AuthorizationException(errorCode)
            }
            is ReceivedResponse.Error.ClientError -> {
                // 400 and 404 are also reported as no server, while a status such as 403 gives
                // ACCOUNT_STATUS_UNKNOWN_ERROR.
                val errorCode = when (received.statusCode) {
                    400, 404 -> AuthorizeErrorResult.ACCOUNT_STATUS_NO_SERVER
                    else -> AuthorizeErrorResult.ACCOUNT_STATUS_UNKNOWN_ERROR
                }
                throw AuthorizationException(errorCode)
            }
            is ReceivedResponse.Error.SessionExpired -> {
                throw AuthorizationException(
                    AuthorizeErrorResult.ACCOUNT_STATUS_UNKNOWN_ERROR
                )
            }
        }
    }

    @SuppressWarnings("WeakerAccess") // Called by generated code.
    fun buildLocation(): Location {
        val userSettings = accountStatusSettings.userSettings
        // The !! throws NullPointerException on a null token before checkNotNull runs.
        val id = Preconditions.checkNotNull(userSettings.token!!, "userSettings.getToken()")
        // A null name or business name becomes an empty string. A null currency fails
        // checkNotNull.
        val name = userSettings.name.nullToEmpty()
        val businessName = userSettings.businessName.nullToEmpty()
        val acceptsCards = accountStatusSettings.onboardingSettings.acceptsCards()
        val currencyCode: CurrencyCode =
            from(Preconditions.checkNotNull(userSettings.currency, "userSettings.getCurrency()"))
        val paymentSettings = accountStatusSettings.paymentSettings
        val minimumPaymentMoney: Long = paymentSettings.transactionMinimum
        val maximumPaymentMoney: Long = paymentSettings.transactionMaximum
        return Location.newBuilder(id, currencyCode)
            .name(name)
            .businessName(businessName)
            .cardProcessingActivated(acceptsCards)
            .minimumCardPaymentAmountMoney(Money(minimumPaymentMoney, currencyCode))
            .maximumCardPaymentAmountMoney(Money(maximumPaymentMoney, currencyCode))
            .build()
    }

    /**
     * Used for every reported failure. It builds the result, logs a failure event with the shared
     * sequence UUID and start time, and then calls back.
     */
    private fun onLoginError(
        clientId: String,
        callback: AuthorizeCallback,
        error: AuthorizeErrorResult
    ) {
        val result =
            createLoginErrorResult(error)
        analytics.logEvent(
            ReaderSdkLoginFailureEvent(
                clock = clock,
                authorizationSequenceUuid = sequenceUuid,
                clientId = clientId,
                errorCategory = error,
                requestStartTime = requestStartTime
            )
        )
        callback.onResult(result)
    }

    private fun createLoginErrorResult(errorResult: AuthorizeErrorResult): Result<Location, ResultError<AuthorizeErrorCode>> {
        // The error category and res go to toResultError, which produces the failed Result given
        // to the callback.
        return errorResult.toResultError(res)
    }
}
