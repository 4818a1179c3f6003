/*
 * Lets Dagger supply NoClientActionTranslationDispatcher wherever a
 * ClientActionTranslationDispatcher is injected, so handle throws and canHandleInternally returns
 * false.
 */
package com.squareup.clientactiontranslation

import dagger.Binds
import dagger.Module

import kotlin.PublishedApi

/** Provides the no-op implementation. */
@Module
public abstract class NoClientActionTranslationModule {
  @PublishedApi
  @Binds
  internal abstract fun bindClientActionTranslationDispatcher(
    dispatcher: NoClientActionTranslationDispatcher
  ): ClientActionTranslationDispatcher
}
