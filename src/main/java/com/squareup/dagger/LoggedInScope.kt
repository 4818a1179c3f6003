package com.squareup.dagger

/** The scope key of the logged-in component, used as `@SingleIn(LoggedInScope::class)`. */
abstract class LoggedInScope private constructor()
