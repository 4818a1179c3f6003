/*
 * Recognizes the pay-cash screen by checking whether a container key is a PayCashScreen instance.
 */
package com.squareup.ui.tender

import com.squareup.container.ContainerTreeKey
import com.squareup.tenderpayment.PayCashScreenIdentifier

object RealPayCashScreenIdentifier : PayCashScreenIdentifier {
  override fun isPayCashScreen(screen: ContainerTreeKey): Boolean {
    return screen is PayCashScreen
  }
}
