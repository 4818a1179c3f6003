/*
 * Sends a bodiless HEAD to the proxy-message path and emits the raw Retrofit response.
 */
package com.squareup.server.felica

import io.reactivex.Single
import shadow.retrofit2.Response
import shadow.retrofit2.http.HEAD

interface FelicaSpeedTestService {
  @HEAD("/1.0/felica-proxy/proxy-message")
  fun ping(): Single<Response<Void>>
}
