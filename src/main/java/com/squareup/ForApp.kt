package com.squareup

import javax.inject.Qualifier

/** Marks the application's own instance of a type (its Context, Scoped, ...). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ForApp
