package com.squareup.thread

import javax.inject.Qualifier

/** Qualifies the scheduler, dispatcher, executor or thread of the FileThread kind. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class FileThread
