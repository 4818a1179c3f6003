/*
 * Supplies Retrofit converters that pass response bytes through unchanged and send request bytes
 * tagged with the protobuf media type. Both methods return null, so Retrofit tries the next
 * factory, unless the type is a generic array type whose component is Byte::class.java.
 */
package com.squareup.server

import shadow.okhttp3.MediaType.Companion.toMediaType
import shadow.okhttp3.RequestBody
import shadow.okhttp3.RequestBody.Companion.toRequestBody
import shadow.okhttp3.ResponseBody
import shadow.retrofit2.Converter
import shadow.retrofit2.Retrofit
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/**
 * Content type attached to each request body that this factory builds.
 */
internal val MIME_TYPE = "application/x-protobuf".toMediaType()

/**
 * A Retrofit converter factory that blindly converts request/response data between pb byte[] and
 * the wire format with no additional processing.
 */
class BlindProtoConverterFactory : Converter.Factory() {
  override fun responseBodyConverter(
    type: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): Converter<ResponseBody, ByteArray>? {
    val genericArrayType = type as? GenericArrayType
    // Any type other than a generic array casts to null, so this comparison fails and the type is
    // declined.
    if (genericArrayType?.genericComponentType != Byte::class.java) return null
    return Converter<ResponseBody, ByteArray> { it.bytes() }
  }

  override fun requestBodyConverter(
    type: Type,
    parameterAnnotations: Array<out Annotation>,
    methodAnnotations: Array<out Annotation>,
    retrofit: Retrofit
  ): Converter<ByteArray, RequestBody>? {
    val genericArrayType = type as? GenericArrayType
    if (genericArrayType?.genericComponentType != Byte::class.java) return null
    // The body covers the whole array, from offset 0 for its full size.
    return Converter<ByteArray, RequestBody> { it.toRequestBody(MIME_TYPE, 0, it.size) }
  }
}
