package com.squareup.ui.buyer.signature

import com.squareup.payment.RequiresCardAgreement
import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import com.squareup.util.Res

/**
 * Only res, title and isTabletAtLeast10Inches must be given. The defaults describe a screen with
 * no back arrow, an empty subtitle, non manual sign text, no tip options and disabled done and
 * clear buttons. Since every field is a var, equals, hashCode and copy cover all of them, res and
 * moneyFormatter included, and they change whenever a field is reassigned.
 */
data class SignScreenData(
    var res: Res,
    /**
     * The title to display at the top of the view.
     */
    var title: String,
    /**
     * If this payment is on a tablet at least 10 inches or not.
     */
    var isTabletAtLeast10Inches: Boolean,
    /**
     * If the back arrow / back button is visible.
     */
    var isRetreatable: Boolean = false,
    /**
     * The subtitle to display below the title.
     */
    var subtitle: String = "",
    /**
     * If the review text should display the non manual signature text
     */
    var useNonManualSignText: Boolean = true,
    /**
     * The tip options to display to the user to choose from.
     */
    var tipInfo: List<SignScreenRunner.TipOptionInfo>? = null,
    /**
     * Whether the view has auto gratuity selected.
     */
    var hasAutoGratuity: Boolean = false,
    /**
     * Whether the done button is enabled or not.
     */
    var doneButtonEnabled: Boolean = false,
    /**
     * Whether the clear button is enabled or not.
     */
    var clearButtonEnabled: Boolean = false,
    /**
     * The return policy text to display when a return policy exists on the bill.
     */
    var returnPolicy: String? = null,
    /**
     * Contains info about the card making the payment
     */
    var cardPayment: RequiresCardAgreement? = null,
    /**
     * If the view should display a custom tip input text field.
     */
    var useCustomTip: Boolean = false,
    /**
     * Gives access to formatting money.
     */
    var moneyFormatter: Formatter<Money>? = null,
    /**
     * The maximum amount for a custom tip.
     */
    var customTipMaxMoney: Money? = null
)
