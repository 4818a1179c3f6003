/*
 * Gives both factories one way to accept StandardResponse subclasses and to find the response type
 * they wrap. Each implementer supplies the raw-type and type-argument lookups from its own
 * Retrofit factory base.
 */
package com.squareup.receiving.retrofit

import com.squareup.server.StandardResponse
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Shared logic between request callback and body convert to parse a responseType out of a
 * concrete subclass of [StandardResponse]
 */
interface StandardResponseHelper {
  fun Type.getRawTypeHelper(): Class<*>

  fun ParameterizedType.getParameterUpperBound(): Type

  fun isExpectedType(type: Type): Boolean {
    val targetClass = StandardResponse::class.java
    val rawType = type.getRawTypeHelper()
    if (!targetClass.isAssignableFrom(rawType)) return false
    if (Modifier.isAbstract(rawType.modifiers)) fail("$type should not be abstract")
    return true
  }

  /**
   * Walks up generic superclasses until one is parameterized. For example, with A : B() and B :
   * StandardResponse<Foo>(), the walk goes A, then B, then StandardResponse<Foo>, and returns Foo.
   * It throws if the walk reaches Object.
   */
  fun findResponseType(type: Type): Type {
    var cur: Type = type
    while (true) {
      when (cur) {
        is ParameterizedType ->
          return cur.getParameterUpperBound()
        Any::class.java ->
          fail("Couldn't find response type")
      }
      cur = cur.getRawTypeHelper().genericSuperclass!!
    }
  }

  fun fail(message: String): Nothing {
    throw IllegalArgumentException(message)
  }
}
