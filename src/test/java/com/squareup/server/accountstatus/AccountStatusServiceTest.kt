/*
 * Checks how AccountStatusService responses, passed through StandardReceiver, map to
 * ReceivedResponse kinds. The interceptor picks a status code and a body from the Authorization
 * header, so each token chooses one case: good, refused, gone, unknown, and anything else as 503.
 * The receiver's session-expired handler counts its calls in expired, which the last test reads to
 * see a 401 reported while nothing is emitted.
 */
package com.squareup.server.accountstatus

import com.squareup.api.ServiceCreator
import com.squareup.http.Server
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver
import com.squareup.server.RetrofitModule
import com.squareup.server.account.AuthorizationHeaders
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shadow.com.google.gson.Gson
import shadow.okhttp3.MediaType.Companion.toMediaType
import shadow.okhttp3.OkHttpClient
import shadow.okhttp3.Protocol
import shadow.okhttp3.Response
import shadow.okhttp3.ResponseBody.Companion.toResponseBody

/**
 * The account status request, as the SDK's authorization makes it, through the app's own
 * Retrofit set-up; a local interceptor plays the server, so no socket is opened.
 */
@RunWith(RobolectricTestRunner::class)
class AccountStatusServiceTest {
  /**
   * Counts session-expired reports. JUnit builds a new instance per test, so it starts at 0 in
   * each test.
   */
  private var expired = 0

  private val client = OkHttpClient.Builder().addInterceptor { chain ->
    val request = chain.request()
    // 200 with success true or false exercises the Okay kinds, while 401, 404 and 503 exercise the
    // Error kinds.
    val (code, body) = when (request.header("Authorization")) {
      "Session good" -> 200 to AccountStatusResponse.Builder().success(true).build()
      "Session refused" -> 200 to AccountStatusResponse.Builder().success(false).build()
      "Session gone" -> 401 to AccountStatusResponse.Builder().success(false).build()
      "Session unknown" -> 404 to AccountStatusResponse.Builder().success(false).build()
      else -> 503 to AccountStatusResponse.Builder().build()
    }
    Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("$code")
        .body(AccountStatusResponse.ADAPTER.encode(body).toResponseBody("application/x-protobuf".toMediaType()))
        .build()
  }.build()

  private val service: AccountStatusService = run {
    val receiver = StandardReceiver(AndroidMainThreadEnforcer, object : StandardReceiver.SessionExpiredHandler {
      // The test at the end shows this runs once for a 401.
      override fun onSessionExpired() { expired++ }
    })
    val retrofit = RetrofitModule.provideUnauthenticatedRetrofit(
        Server("http://127.0.0.1/"), client, Schedulers.trampoline(), Schedulers.trampoline(), Gson(), receiver)
    val creator: ServiceCreator = RetrofitModule.provideUnauthenticatedProtoServiceCreator(retrofit)
    creator.create(AccountStatusService::class.java)
  }

  private fun status(token: String) =
    service.getAccountStatus(AuthorizationHeaders.authorizationHeaderValueFrom(token)).blocking()

  @Test fun acceptedOnlyWhenTheStatusSaysSuccess() {
    val okay = status("good")
    assertTrue(okay is ReceivedResponse.Okay.Accepted)
    // Accepted carries the decoded response, with success true as sent.
    assertEquals(true, (okay as ReceivedResponse.Okay.Accepted).response.success)
    // HTTP 200 with success false becomes Rejected.
    assertTrue(status("refused") is ReceivedResponse.Okay.Rejected)
  }

  @Test fun httpErrorsMapToTheirKinds() {
    // A 401 becomes SessionExpired, while 404 becomes ClientError and 503 becomes ServerError,
    // each keeping its status code.
    assertTrue(status("gone") is ReceivedResponse.Error.SessionExpired)
    val unknown = status("unknown")
    assertEquals(404, (unknown as ReceivedResponse.Error.ClientError).statusCode)
    assertEquals(503, (status("down") as ReceivedResponse.Error.ServerError).statusCode)
  }

  @Test fun anExpiredSessionIsReportedAndNeverShownAsAFailure() {
    val result = service.getAccountStatus(AuthorizationHeaders.authorizationHeaderValueFrom("gone"))
        .successOrFailure()
        .test()
    result.assertNoValues()
    // Exactly one report, for the one request this test made.
    assertEquals(1, expired)
  }
}
