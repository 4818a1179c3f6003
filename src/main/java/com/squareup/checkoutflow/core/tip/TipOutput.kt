/*
 * Results a tip step reports: an entered tip, a language-selection request, or exiting tipping.
 */
package com.squareup.checkoutflow.core.tip

import com.squareup.protos.common.Money
import com.squareup.util.Percentage

sealed class TipOutput {

    /**
     * Percentage is null when the amount wasn't chosen as a percentage.
     */
    data class TipEntered(val amount: Money, val percentage: Percentage?) : TipOutput()

    object SelectingLanguage : TipOutput()

    object ExitTip : TipOutput()

}
