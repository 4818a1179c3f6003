package com.squareup.http.useragent

import javax.inject.Qualifier

/** The product's name as it opens the HTTP user agent (a String). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class UserAgentId
