/*
 * Drives RealAuthorizationManager end to end on the test thread. authorize sends a code through
 * ReaderSdkAuthenticator and through Retrofit services built over an OkHttp client whose
 * interceptor answers every request locally. A successful redemption makes the local
 * LegacyAuthenticator store the session, publish the account status into the statuses subject and
 * open a logged-in Mortar scope that holds the manager. The tests then read the manager's
 * authorization state and callbacks. Everything is wired in init, after the fields are set,
 * because manager is lateinit and must exist before loggedIn registers it; authorize outcomes land
 * in authorizeResults through the callback added there.
 */
package com.squareup.sdk.reader.authorization

import com.squareup.AppDelegate
import com.squareup.account.LegacyAuthenticator
import com.squareup.account.LogOutReason
import com.squareup.account.LoggedInStatusProvider.LoggedInStatus
import com.squareup.accountstatus.AccountStatusProvider
import com.squareup.analytics.Analytics
import com.squareup.android.util.DefaultClock
import com.squareup.catalogapi.UseFeatureFlagCatalogIntegrationController
import com.squareup.http.Server
import com.squareup.log.UUIDGenerator
import com.squareup.payment.pending.PendingTransactionsStore
import com.squareup.receiving.StandardReceiver
import com.squareup.sdk.reader.ClientIdProvider
import com.squareup.sdk.reader.checkout.CurrencyCode
import com.squareup.sdk.reader.core.Result
import com.squareup.sdk.reader.core.ResultError
import com.squareup.server.RetrofitModule
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.FlagsAndPermissions
import com.squareup.server.account.protos.Limits
import com.squareup.server.account.protos.PreferencesRequest
import com.squareup.server.account.protos.User
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.thread.AndroidMainThread
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import com.squareup.util.Optional
import com.squareup.util.Res
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shadow.com.google.gson.Gson
import shadow.mortar.MortarScope
import shadow.okhttp3.MediaType.Companion.toMediaType
import shadow.okhttp3.OkHttpClient
import shadow.okhttp3.Protocol
import shadow.okhttp3.Response
import shadow.okhttp3.ResponseBody.Companion.toResponseBody
import shadow.okio.Buffer
import java.lang.reflect.Proxy
import java.util.Locale

/**
 * Authorization as the driver app asks for it: RealAuthorizationManager with ReaderSdkAuthenticator,
 * over the app's own Retrofit set-up; a local interceptor plays the server, which redeems the code
 * "good-code" for a session and answers that session's account status.
 */
@RunWith(RobolectricTestRunner::class)
class RealAuthorizationManagerTest {
  /**
   * This is the account status served for session-1. The Location checked later takes its id,
   * name, currency, card acceptance and the 100 minimum from it.
   */
  private val status = AccountStatusResponse.Builder()
      .success(true)
      .user(User.Builder().token("location-1").name("Taxi One")
          .locale(User.SquareLocale.Builder().country_code("US").currency_code("USD").build())
          .build())
      .features(FlagsAndPermissions.Builder().accepts_cards(true).build())
      .limits(Limits.Builder().transaction_minimum(100L).transaction_maximum(5_000_000L).build())
      .build()

  private val client = OkHttpClient.Builder().addInterceptor { chain ->
    val request = chain.request()
    // The interceptor tells the two endpoints apart by path only: the code-redemption path gets a
    // JSON answer, and any other request is treated as the account status call.
    val (code, body) = if (request.url.encodedPath.endsWith("/authorization-code/session")) {
      // The request body is read into a string; the !! means a body-less request to this path
      // throws.
      val sent = Buffer().also { request.body!!.writeTo(it) }.readUtf8()
      // Only a body containing the quoted good-code gets a session token and 200. Any other code
      // gets an empty JSON object and 404, which aCodeTheServerDoesNotKnowIsAnInvalidCode relies
      // on.
      val json = if ("\"good-code\"" in sent) "{\"session_token\":\"session-1\"}" else "{}"
      (if ("\"good-code\"" in sent) 200 else 404) to json.toResponseBody("application/json".toMediaType())
    } else {
      // The status is served with 200 only for the header built from session-1; any other or
      // missing header gets 401 with the same encoded body.
      val ok = request.header("Authorization") == "Session session-1"
      (if (ok) 200 else 401) to AccountStatusResponse.ADAPTER.encode(status)
          .toResponseBody("application/x-protobuf".toMediaType())
    }
    // OkHttp's Response.Builder requires a message, so the status code is repeated as text.
    Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("$code")
        .body(body).build()
  }.build()

  /**
   * This subject is the one holder of the account status, shared by the authenticator, the status
   * provider and AccountStatusSettings. Its starting empty value means logged out.
   */
  private val statuses = BehaviorSubject.createDefault<Optional<AccountStatusResponse>>(Optional.empty())
  private val root = MortarScope.buildRootScope().build("root")
  /**
   * Set on each login and destroyed on logout; it is null before the first login.
   */
  private var loggedInScope: MortarScope? = null
  private lateinit var manager: RealAuthorizationManager

  /** Logging in opens the logged-in scope, where the manager lives; logging out ends it. */
  private val authenticator = object : LegacyAuthenticator {
    // Non-null exactly while logged in, since loggedIn sets it and logOut clears it, and
    // isLoggedIn reads it.
    var session: String? = null
    override val sessionIdPII: String? get() = session
    // Emits a single snapshot: LoggedIn with the session when a status is present, otherwise
    // LoggedOut. The session!! holds because loggedIn and logOut change the session and the status
    // together.
    override fun loggedInStatus(): Observable<LoggedInStatus> = Observable.just(
        statuses.value.let { if (it is Optional.Present) LoggedInStatus.LoggedIn(session!!, it.value) else LoggedInStatus.LoggedOut })
    override fun onEnterScope(scope: MortarScope) {}
    override fun onExitScope() {}
    override fun onLoggingOut(): Observable<Unit> = Observable.never()
    override fun isLoggedIn() = session != null
    override fun loggedIn(sessionToken: String, status: AccountStatusResponse) {
      session = sessionToken
      statuses.onNext(Optional.of(status))
      // The manager is registered in a fresh child scope only after the session and the status are
      // set, so anything it reads on entering the scope already sees the logged-in values.
      loggedInScope = root.buildChild().build("logged-in").also { it.register(manager) }
    }
    override fun logOut(reason: LogOutReason) {
      session = null
      statuses.onNext(Optional.empty())
      // The null check covers a logout that arrives before any login.
      loggedInScope?.destroy()
    }
  }

  private val accountStatus = object : AccountStatusProvider {
    override fun latest(): Observable<Optional<AccountStatusResponse>> = statuses
    // fetch returns a Single that never emits; status reaches the manager through statuses
    // instead.
    override fun fetch(token: String?): Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>> = Single.never()
    override fun maybeUpdatePreferences(preferencesRequest: PreferencesRequest) {}
  }

  /**
   * A dynamic proxy over PendingTransactionsStore: hasPendingTransactions answers an Observable of
   * false, and every other method returns null.
   */
  private val noPendingTransactions = Proxy.newProxyInstance(javaClass.classLoader,
      arrayOf(PendingTransactionsStore::class.java)) { _, method, _ ->
    if (method.name == "hasPendingTransactions") Observable.just(false) else null
  } as PendingTransactionsStore

  private val appDelegate = object : AppDelegate {
    override fun isLoggedIn() = authenticator.isLoggedIn()
    // Whatever component type is requested, this returns an object implementing ParentComponent;
    // cast throws ClassCastException for any other requested type.
    override fun <T : Any?> getLoggedInComponent(componentType: Class<T>): T =
      componentType.cast(object : RealAuthorizationManager.ParentComponent {
        override fun pendingTransactionsStore() = noPendingTransactions
      })
    override fun getProcessStartupUptime() = 0L
  }

  /**
   * Every feature flag reads as off, whether asked synchronously or as a Single or Observable.
   */
  private val features = object : Features {
    override fun isEnabled(feature: Features.Feature) = false
    override fun enabled(feature: Features.Feature): Single<Boolean> = Single.just(false)
    override fun featureEnabled(feature: Features.Feature): Observable<Boolean> = Observable.just(false)
  }

  /**
   * Every Analytics call returns null, so events go nowhere.
   */
  private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, _ -> null } as Analytics

  private val res = Res.RealRes(RuntimeEnvironment.getApplication().resources)

  /**
   * Authorize outcomes are kept in arrival order; the tests call single() on it, which also proves
   * exactly one callback fired.
   */
  private val authorizeResults = mutableListOf<Result<Location, ResultError<AuthorizeErrorCode>>>()

  init {
    val receiver = StandardReceiver(AndroidMainThreadEnforcer, object : StandardReceiver.SessionExpiredHandler {
      override fun onSessionExpired() {}
    })
    val server = Server("http://127.0.0.1/")
    // Trampoline schedulers run the work on the calling thread, so authorize has called back by
    // the time it returns and the tests can assert right after it.
    val scheduler = Schedulers.trampoline()
    // Account status goes through the unauthenticated proto service creator, matching the protobuf
    // body the interceptor sends. Both services share client, so both reach the same interceptor.
    val accountStatusService = RetrofitModule.provideUnauthenticatedProtoServiceCreator(
        RetrofitModule.provideUnauthenticatedRetrofit(server, client, scheduler, scheduler, Gson(), receiver))
        .create(com.squareup.server.accountstatus.AccountStatusService::class.java)
    // Code redemption goes through the connect Retrofit, whose JSON answer the interceptor picks
    // by path.
    val authorizationService = RetrofitModule.provideConnectServiceCreator(
        RetrofitModule.provideConnectRetrofit(server, client, scheduler, scheduler, Gson(), receiver))
        .create(com.squareup.server.sdk.ReaderSdkAuthorizationService::class.java)
    // The settings read the current status straight from the subject, giving null while logged
    // out.
    val settings = AccountStatusSettings(Lazy { accountStatus }, { statuses.value.let { (it as? Optional.Present)?.value } },
        { Locale.US }, features, true, UseFeatureFlagCatalogIntegrationController(features))
    val readerSdkAuthenticator = ReaderSdkAuthenticator(authenticator, res, accountStatusService,
        UUIDGenerator.Impl(), DefaultClock, analytics, ClientIdProvider(), authorizationService, settings)
    manager = RealAuthorizationManager(readerSdkAuthenticator, authenticator, appDelegate, res,
        AndroidMainThread.create(), accountStatus, AndroidMainThreadEnforcer)
    // Registered once per instance; JUnit creates a new instance for each test, so each test
    // starts logged out with an empty list.
    manager.addAuthorizeCallback { authorizeResults += it }
  }

  @Test fun authorizingWithACodeGivesTheLocationAndAuthorizes() {
    manager.authorize("good-code")

    // single() fails if no result or several results arrived; successValue is the Location built
    // from the status.
    val location = authorizeResults.single().successValue
    assertEquals("location-1", location.locationId)
    assertEquals("Taxi One", location.name)
    assertEquals(CurrencyCode.USD, location.currencyCode)
    assertTrue(location.isCardProcessingActivated)
    // The minimum card payment is the status's transaction_minimum, 100.
    assertEquals(100L, location.minimumCardPaymentAmountMoney.amount)
    val state = manager.authorizationState
    assertTrue(state.isAuthorized)
    assertEquals(location, state.authorizedLocation)
  }

  @Test fun deauthorizingReturnsToUnauthorized() {
    manager.authorize("good-code")
    val deauthorizeResults = mutableListOf<Result<Void, ResultError<DeauthorizeErrorCode>>>()
    // The callback is added after authorize, so it records only the deauthorize outcome.
    manager.addDeauthorizeCallback { deauthorizeResults += it }

    manager.deauthorize()

    assertTrue(deauthorizeResults.single().isSuccess)
    // Only logOut clears the session, so a false here shows that deauthorize went through the
    // authenticator's logout.
    assertFalse(authenticator.isLoggedIn())
    assertFalse(manager.authorizationState.isAuthorized)
  }

  @Test fun aCodeTheServerDoesNotKnowIsAnInvalidCode() {
    // The interceptor answers this code with 404 and an empty JSON object.
    manager.authorize("stale-code")

    val error = authorizeResults.single().error
    assertEquals(AuthorizeErrorCode.USAGE_ERROR, error.code)
    // The debug code is compared with the one INVALID_CODE produces, so the 404 from redemption is
    // reported as INVALID_CODE under USAGE_ERROR.
    assertEquals(AuthorizeErrorResult.INVALID_CODE.toResultError<Location>(res).error.debugCode, error.debugCode)
    assertFalse(manager.authorizationState.isAuthorized)
    // No session was stored, because loggedIn is the only place that sets it.
    assertFalse(authenticator.isLoggedIn())
  }
}
