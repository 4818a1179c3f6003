/*
 * Dagger module that supplies RealPhoneNumberHelper wherever a PhoneNumberHelper is injected.
 */
package com.squareup.text.phone.number

import com.squareup.text.PhoneNumberHelper
import dagger.Binds
import dagger.Module

@Module
abstract class PhoneNumberHelperModule {
  @Binds abstract fun bindPhoneNumberHelper(helper: RealPhoneNumberHelper): PhoneNumberHelper
}
