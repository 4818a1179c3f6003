/*
 * Routes Wire message bodies through Gson inside Retrofit. Both converter hooks share one check.
 * When it passes they hand back the Gson converter; otherwise they return null, so Retrofit moves
 * on to the next registered factory.
 */
package com.squareup.receiving.retrofit

import java.lang.reflect.Type
import shadow.com.google.gson.Gson
import shadow.com.squareup.wire.Message
import shadow.okhttp3.RequestBody
import shadow.okhttp3.ResponseBody
import shadow.retrofit2.Converter
import shadow.retrofit2.Retrofit
import shadow.retrofit2.converter.gson.GsonConverterFactory
import shadow.retrofit2.http.Headers

/**
 * Converts Wire Messages with Gson when building Retrofit services.
 *
 * Only applies to methods annotated with @Headers containing an
 * "Accept: application/json" header; other types and methods are left to other converters.
 */
class WireGsonConverterFactory(gson: Gson) : Converter.Factory() {
  /**
   * Built once from the given Gson and reused for every request and response type that passes the
   * check.
   */
  private val gsonFactory: GsonConverterFactory = GsonConverterFactory.create(gson)

  override fun requestBodyConverter(
    type: Type,
    parameterAnnotations: Array<Annotation>,
    methodAnnotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<*, RequestBody>? {
    return if (!isWireMessageWithJsonHeader(type, methodAnnotations)) {
      null
    } else gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
  }

  override fun responseBodyConverter(
    type: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<ResponseBody, *>? {
    // Retrofit passes the method's annotations here, so the same @Headers test applies to
    // responses.
    return if (!isWireMessageWithJsonHeader(type, annotations)) null
    else gsonFactory.responseBodyConverter(type, annotations, retrofit)
  }

  private fun isWireMessageWithJsonHeader(type: Type, annotations: Array<Annotation>): Boolean {
    // getRawType drops generic arguments, so List<SomeMessage> is tested as List and fails. Any
    // subclass of Message passes. With no @Headers, or no matching entry, the result is false.
    return if (!Message::class.java.isAssignableFrom(Converter.Factory.getRawType(type))) false
    else (annotations.find { a -> a.annotationClass == Headers::class } as? Headers)?.run {
      // The match is a case-insensitive prefix, so "accept: application/json; charset=utf-8" also
      // counts.
      value.find { it.startsWith("Accept: application/json", true) } != null
    } ?: false
  }
}
