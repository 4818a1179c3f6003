package com.squareup

import javax.inject.Qualifier

/** The app's own Gson (RegisterGsonProvider's), for the task queue and the event streams. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Register
