package com.squareup.dagger

import javax.inject.Scope

/** One instance per main activity component. */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleInMainActivity
