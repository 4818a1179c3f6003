/*
 * Exposes a ManualCardEntryScreenData value to callers that need it.
 */
package com.squareup.tenderpayment

import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData

interface ManualCardEntryScreenDataHelper {
  val screenData: ManualCardEntryScreenData
}
