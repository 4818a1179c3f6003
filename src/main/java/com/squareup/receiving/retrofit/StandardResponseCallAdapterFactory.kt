/*
 * Lets Retrofit service methods return concrete StandardResponse subclasses directly. In get, the
 * return type is checked with the shared helper, and the subclass constructor and wrapped response
 * type are resolved once. Each adapt then builds a subclass instance through
 * DefaultStandardResponseFactory, passing it the StandardReceiver, mainScheduler and an RxJava 2
 * call adapter bound to rpcScheduler. Returning null leaves unrelated types to other factories.
 */
package com.squareup.receiving.retrofit

import com.squareup.receiving.StandardReceiver
import com.squareup.server.DefaultStandardResponseFactory
import com.squareup.server.StandardResponse
import io.reactivex.Scheduler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import shadow.retrofit2.Call
import shadow.retrofit2.CallAdapter
import shadow.retrofit2.Retrofit
import shadow.retrofit2.adapter.rxjava2.RxJava2CallAdapterExposer

/**
 * Adapts calls whose return type is a subclass of [StandardResponse]
 */
class StandardResponseCallAdapterFactory constructor(
  private val rpcScheduler: Scheduler,
  private val mainScheduler: Scheduler,
  private val standardReceiver: StandardReceiver
) : CallAdapter.Factory(), StandardResponseHelper {

  /**
   * Supplies the raw-type lookup that the helper's default methods depend on.
   */
  override fun Type.getRawTypeHelper(): Class<*> = CallAdapter.Factory.getRawType(this)

  /**
   * Always reads the first type argument, which is the one findResponseType returns.
   */
  override fun ParameterizedType.getParameterUpperBound(): Type =
    CallAdapter.Factory.getParameterUpperBound(0, this)

  override fun get(
    returnType: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): CallAdapter<*, StandardResponse<*>>? {
    // Types that are not StandardResponse return null, while abstract subclasses throw
    // IllegalArgumentException.
    if (!isExpectedType(returnType)) return null

    // A missing constructor throws in get, before any call is adapted.
    val responseConstructor = with(DefaultStandardResponseFactory) {
      (returnType.getRawTypeHelper() as Class<StandardResponse<Any?>>).findConstructor() }
        ?: fail("$returnType requires a public constructor with ${StandardResponse.Factory::class.java} as its only argument.")
    // For a subclass extending StandardResponse<Foo>, this resolves to Foo, the type the inner
    // RxJava 2 adapter works with.
    val responseType = findResponseType(returnType)

    return object : CallAdapter<Any?, StandardResponse<*>> {
      // Reports the full subclass type, so Retrofit asks its converters for that type, which
      // StandardResponseConverterFactory handles.
      override fun responseType(): Type = returnType

      override fun adapt(call: Call<Any?>): StandardResponse<*> {
        return DefaultStandardResponseFactory.create(
            responseConstructor,
            standardReceiver,
            mainScheduler,
            RxJava2CallAdapterExposer.createCallAdapter(
                responseType,
                rpcScheduler,
                false,
                false,
                true,
                false,
                true,
                false,
                false
            ),
            responseType,
            retrofit,
            annotations,
            call)
      }
    }
  }
}
