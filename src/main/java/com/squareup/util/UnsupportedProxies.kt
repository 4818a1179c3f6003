package com.squareup.util

import java.lang.reflect.Proxy

/** An implementation of the interface [type] whose every method throws [UnsupportedOperationException] with [message]. */
fun <T> allMethodsThrowUnsupportedOperation(type: Class<T>, message: String?): T =
  type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ ->
    throw UnsupportedOperationException(message)
  })
