/*
 * Dagger module that binds CompController and VoidController to their no-op implementations, so
 * any graph that installs it gets controllers that do nothing.
 */
package com.squareup.compvoidcontroller

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class NoopCompVoidControllerModule {

  @Binds @PublishedApi internal abstract fun bindCompController(compController: NoopCompController): CompController

  @Binds @PublishedApi internal abstract fun bindVoidController(voidController: NoopVoidController): VoidController
}
