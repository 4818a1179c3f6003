/*
 * Checks LogoutService built over the app's unauthenticated Retrofit and proto service creator,
 * with an OkHttp interceptor answering every request locally. The interceptor records each
 * request's method, path and Authorization header. It answers 200 with JSON whose success is true
 * only for the header made from "open". The test checks the recorded request and that the two
 * answers map to Accepted and Rejected.
 */
package com.squareup.server.account

import com.squareup.api.ServiceCreator
import com.squareup.http.Server
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver
import com.squareup.server.RetrofitModule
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

/** Log off's server call, as FileBackedAuthenticator makes it: the session goes to POST /1.0/logout. */
@RunWith(RobolectricTestRunner::class)
class LogoutServiceTest {
  private val seen = mutableListOf<String>()

  private val client = OkHttpClient.Builder().addInterceptor { chain ->
    val request = chain.request()
    // One entry per request, in the form method, path, header, so one assertion covers all three.
    seen += "${request.method} ${request.url.encodedPath} ${request.header("Authorization")}"
    val success = request.header("Authorization") == "Session open"
    // The status is always HTTP 200; only the success field differs, and that alone decides
    // Accepted or Rejected.
    Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body("{\"success\":$success}".toResponseBody("application/json".toMediaType()))
        .build()
  }.build()

  private val service: LogoutService = run {
    val receiver = StandardReceiver(AndroidMainThreadEnforcer, object : StandardReceiver.SessionExpiredHandler {
      override fun onSessionExpired() {}
    })
    val retrofit = RetrofitModule.provideUnauthenticatedRetrofit(
        Server("http://127.0.0.1/"), client, Schedulers.trampoline(), Schedulers.trampoline(), Gson(), receiver)
    val creator: ServiceCreator = RetrofitModule.provideUnauthenticatedProtoServiceCreator(retrofit)
    creator.create(LogoutService::class.java)
  }

  @Test fun theSessionIsEndedOnTheServer() {
    val ended = service.logOut(AuthorizationHeaders.authorizationHeaderValueFrom("open"), "").blocking()
    // At this point only the first call is recorded, with the header in the form "Session open"
    // that authorizationHeaderValueFrom built.
    assertEquals(listOf("POST /1.0/logout Session open"), seen)
    assertTrue(ended is ReceivedResponse.Okay.Accepted)
    // A header for any other token gets success false, which maps to Rejected even though the HTTP
    // status is 200.
    assertTrue(service.logOut(AuthorizationHeaders.authorizationHeaderValueFrom("unknown"), "").blocking()
        is ReceivedResponse.Okay.Rejected)
  }
}
