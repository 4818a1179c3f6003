package com.squareup.text.scrubber

import com.squareup.text.InsertingScrubber
import dagger.Binds
import dagger.Module

/**
 * Module installing a [PhoneNumberScrubber], which provides support for autoformatting entry of a
 * phone number.
 */
@Module
abstract class PhoneNumberScrubberModule {

  /**
   * Consumers that inject an InsertingScrubber qualified with PhoneNumber receive this
   * PhoneNumberScrubber.
   */
  @Binds @InsertingScrubber.PhoneNumber abstract fun bindPhoneNumberScrubber(
    scrubber: PhoneNumberScrubber
  ): InsertingScrubber
}
