package com.squareup.receiving.retrofit

import com.squareup.util.Optional
import shadow.okhttp3.RequestBody
import shadow.okhttp3.ResponseBody
import shadow.retrofit2.Converter
import shadow.retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Converts to a value wrapped in [Optional] for a nullable body
 */
class OptionalConverterFactory : Converter.Factory() {

  /**
   * Returning null lets Retrofit try the next factory, so request bodies are left to other
   * converters.
   */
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
  ): Converter<ResponseBody, Any>? {

    // Only supports Optional
    if (Converter.Factory.getRawType(type) != Optional::class.java) {
      // Returning null lets later factories handle types that are not Optional.
      return null
    }

    // Only supports generic types
    if (type !is ParameterizedType) {
      // A raw Optional has no element type, so there is nothing to find a delegate for.
      return null
    }

    // Extracts generic type
    val genericType = Converter.Factory.getParameterUpperBound(0, type)

    // Fetches the delegate converter for the generic type
    val delegate = retrofit.responseBodyConverter<Any>(genericType, annotations)
        ?: return null

    // A null result from the delegate becomes an empty Optional instead of a null return.
    return object : Converter<ResponseBody, Any> {
      override fun convert(value: ResponseBody): Optional<Any> {
        return Optional.ofNullable(delegate.convert(value))
      }
    }
  }
}
