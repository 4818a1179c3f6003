package com.squareup.skipreceiptscreen

import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings

/** For configurations without the setting: the receipt screen is always shown. */
object NoOpSkipReceiptScreenSettings : SkipReceiptScreenSettings {
  override fun canSkipReceiptScreen() = false

  override fun skipReceiptScreenForFastCheckout() = false
}
