package com.squareup.dagger

import javax.inject.Scope
import kotlin.reflect.KClass

/** One instance per component of the given scope, e.g. `@SingleIn(AppScope::class)`. */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleIn(val value: KClass<*>)
