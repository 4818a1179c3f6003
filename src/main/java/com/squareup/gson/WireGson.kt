package com.squareup.gson

import javax.inject.Qualifier

/** The Gson that reads and writes Wire messages. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class WireGson
