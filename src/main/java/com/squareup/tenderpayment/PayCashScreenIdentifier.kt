/*
 * Lets callers test whether a container key is the pay cash screen.
 */
package com.squareup.tenderpayment

import com.squareup.container.ContainerTreeKey

interface PayCashScreenIdentifier {
  fun isPayCashScreen(screen: ContainerTreeKey): Boolean
}
