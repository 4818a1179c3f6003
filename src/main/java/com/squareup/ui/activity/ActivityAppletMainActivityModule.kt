/*
 * A Dagger module that adds ActivityAppletClientActionTranslator to the multibound set of
 * ClientActionTranslator instances.
 */
package com.squareup.ui.activity

import com.squareup.clientactiontranslation.ClientActionTranslator
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet

@Module
abstract class ActivityAppletMainActivityModule {

  @Binds @IntoSet internal abstract fun bindActivityAppletClientActionTranslator(
    activityApplet: ActivityAppletClientActionTranslator
  ): ClientActionTranslator
}
