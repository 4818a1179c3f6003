package com.squareup.crm

import javax.inject.Qualifier

/** Marks the locally stored email collection preference of customer management. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class EmailCollectionEnabled
