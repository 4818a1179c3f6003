package com.squareup.ui.crm

import dagger.Module
import dagger.Provides

/** Whether new customers may be filled in from the device's contact address book. */
interface MaybeContactAddressBookEnabled {
  fun isEnabled(): Boolean

  /** For apps that do not read the address book. */
  @Module
  object NoContactAddressBookModule {
    @Provides
    fun provideMaybeContactAddressBookEnabled(): MaybeContactAddressBookEnabled =
      object : MaybeContactAddressBookEnabled {
        override fun isEnabled(): Boolean = false
      }
  }
}
