package com.squareup.server

import com.squareup.api.ServiceCreator
import shadow.retrofit2.Retrofit

/* An implementation of ServiceCreator that creates an API implementation through retrofit. */
internal class RetrofitServiceCreator(private val retrofit: Retrofit) : ServiceCreator {
  /**
   * Retrofit builds a proxy for the interface on each call.
   */
  override fun <T> create(service: Class<T>) = retrofit.create(service)
}
