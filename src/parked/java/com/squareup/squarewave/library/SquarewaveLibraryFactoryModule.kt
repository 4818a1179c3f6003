/*
 * Lets Dagger supply RealSquarewaveLibraryFactory wherever a SquarewaveLibraryFactory is
 * requested, with no hand-written provider method.
 */
package com.squareup.squarewave.library

import dagger.Binds
import dagger.Module

/**
 * Binds [RealSquarewaveLibraryFactory] as the [SquarewaveLibraryFactory].
 */
@Module
abstract class SquarewaveLibraryFactoryModule {
    @Binds
    abstract fun bindFactory(factory: RealSquarewaveLibraryFactory): SquarewaveLibraryFactory
}
