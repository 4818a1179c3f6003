/*
 * Parses response bodies declared as StandardResponse subclasses. It resolves the wrapped response
 * type with the shared helper and hands off to whatever converter Retrofit has for that type,
 * while leaving request bodies to other factories.
 */
package com.squareup.receiving.retrofit

import shadow.okhttp3.RequestBody
import shadow.okhttp3.ResponseBody
import shadow.retrofit2.Converter
import shadow.retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Converts network data for a subclass of [StandardResponse] into its response type
 */
class StandardResponseConverterFactory : Converter.Factory(), StandardResponseHelper {

  override fun Type.getRawTypeHelper(): Class<*> = Converter.Factory.getRawType(this)

  override fun ParameterizedType.getParameterUpperBound(): Type =
    Converter.Factory.getParameterUpperBound(0, this)

  override fun requestBodyConverter(
    type: Type,
    parameterAnnotations: Array<Annotation>,
    methodAnnotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<*, RequestBody>? {
    // Don't need to convert output
    return null
  }

  override fun responseBodyConverter(
    type: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<ResponseBody, *>? {
    // Abstract subclasses throw here instead of returning null.
    if (!isExpectedType(type)) return null

    val responseType = findResponseType(type)
    // Retrofit's lookup throws if no registered factory can convert responseType.
    return retrofit.responseBodyConverter<Any>(responseType, annotations)
  }
}
