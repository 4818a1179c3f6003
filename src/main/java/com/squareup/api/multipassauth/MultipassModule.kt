/*
 * Lets code that asks for MultipassOtkHelper receive RealMultipassOtkHelper.
 */
package com.squareup.api.multipassauth

import com.squareup.api.multipassauth.onetimekey.MultipassOtkHelper
import com.squareup.api.multipassauth.onetimekey.RealMultipassOtkHelper

import dagger.Binds
import dagger.Module

import kotlin.PublishedApi

@Module
internal abstract class MultipassModule {

  @Binds @PublishedApi internal abstract fun bindMultipassOtkHelper(
    @Suppress("PublicApiImplicitType") multipassOtkHelper: RealMultipassOtkHelper
  ): MultipassOtkHelper
}
