package com.squareup.dagger

/** The scope key of the application component, used as `@SingleIn(AppScope::class)`. */
abstract class AppScope private constructor()
