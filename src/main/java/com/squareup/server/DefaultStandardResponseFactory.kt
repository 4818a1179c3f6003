package com.squareup.server

import com.squareup.receiving.StandardReceiver
import io.reactivex.Scheduler
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import shadow.retrofit2.Call
import shadow.retrofit2.CallAdapter
import shadow.retrofit2.Retrofit

/**
 * Internal methods for creating standard response types.
 */
object DefaultStandardResponseFactory {

  /**
   * Returns the public constructor of this class that takes a single
   * [StandardResponse.Factory], or null if there is none or the class isn't public.
   */
  fun <R, S : StandardResponse<R>> Class<S>.findConstructor(): Constructor<S>? {
    // A non-public class is rejected even if it has a matching public constructor.
    if (!Modifier.isPublic(modifiers)) return null
    for (constructor in declaredConstructors) {
      val parameterTypes = constructor.parameterTypes
      // Needs exactly one parameter whose type is exactly StandardResponse.Factory, not a subtype
      // or supertype.
      if (parameterTypes.size == 1 &&
          Modifier.isPublic(constructor.modifiers) &&
          parameterTypes[0] == StandardResponse.Factory::class.java
      ) {
        @Suppress("UNCHECKED_CAST")
        return constructor as Constructor<S>?
      }
    }
    return null
  }

  fun <R, S : StandardResponse<R>> create(
    constructor: Constructor<S>,
    standardReceiver: StandardReceiver,
    mainScheduler: Scheduler,
    rxCallAdapter: CallAdapter<R, Any>,
    networkResponseType: Type,
    retrofit: Retrofit,
    annotations: Array<Annotation>,
    call: Call<R>
  ): S {
    val factory = DefaultFactory<R>(
        standardReceiver,
        mainScheduler,
        rxCallAdapter,
        networkResponseType,
        retrofit, annotations, call
    )
    // Each response gets its own DefaultFactory bound to this one call.
    return constructor.newInstance(factory)
  }
}
