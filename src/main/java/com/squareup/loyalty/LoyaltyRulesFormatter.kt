/*
 * Builds customer-facing loyalty text from the injected settings and formatters: a requirements
 * line chosen from the configured accrual rules, enrollment legal text picked by country, and a
 * terms-of-service acceptance record. loyaltyProgramRequirements checks rule kinds in a fixed
 * order and uses format to fill points and money placeholders for visit and spend rules. No state
 * is kept between calls, so each result reflects loyaltySettings at the moment it is called.
 */
package com.squareup.loyalty

import androidx.annotation.StringRes
import com.squareup.CountryCode
import com.squareup.money.Shorter
import com.squareup.protos.client.loyalty.LoyaltyTermsOfService
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.protos.AccrualRules
import com.squareup.text.Formatter
import com.squareup.util.Res
import javax.inject.Inject

/**
 * A class that displays the accrual rules configured for a loyalty program, or, if no accrual rules
 * are configured, the qualifying purchase description instead.
 */
class LoyaltyRulesFormatter @Inject constructor(
    private val loyaltySettings: LoyaltySettings,
    private val pointsTermsFormatter: PointsTermsFormatter,
    private val res: Res,
    @Shorter private val moneyFormatter: Formatter<Money>,
    private val countryCode: CountryCode
) {
    /**
     * Rule kinds are checked in priority order, visit then spend then item, and only the first
     * non-null kind is described. A program with both a visit and a spend rule therefore shows
     * only the visit rule.
     */
    fun loyaltyProgramRequirements(): String? {
        val accrualRules: AccrualRules? = loyaltySettings.accrualRules()
        val visitRule = accrualRules?.visit_rules
        val spendPoints = accrualRules?.spend_rate_rules
        return when {
            visitRule != null -> {
                format(R.string.loyalty_rule_visit, visitRule.points!!, visitRule.minimum_spend)
            }
            spendPoints != null -> {
                format(R.string.loyalty_rule_spend, spendPoints.points!!, spendPoints.spend)
            }
            // Item rules have no amount to show, so only the plural points term fills the
            // template.
            accrualRules?.item_rules != null -> {
                pointsTermsFormatter.plural(R.string.loyalty_rule_item)
            }
            else -> loyaltySettings.qualifyingPurchaseDescription()
        }
    }

    private fun format(
        @StringRes resId: Int,
        points: Long,
        min: Money
    ): String {
        // The points count and its term come from pointsTermsFormatter, and the minimum spend uses
        // the shorter money format. The optional puts let a template leave out the terminology or
        // amount keys.
        return res.phrase(resId)
            .put("points", pointsTermsFormatter.points(points))
            .putOptional("points_terminology", pointsTermsFormatter.getTerm(points.toInt()))
            .putOptional("minimum_amount", moneyFormatter.format(min))
            .format()
            .toString()
    }

    /**
     * US accounts get the marketing-integration wording and every other country gets the plain
     * help text. In both cases shortVersion selects the shorter string.
     */
    fun legalText(shortVersion: Boolean = false): String {
        return res.getString(
            when (countryCode) {
                CountryCode.US -> {
                    when {
                        shortVersion -> R.string.loyalty_enroll_button_help_shorter_marketing_integration
                        else -> R.string.loyalty_enroll_button_help_marketing_integration
                    }
                }
                else -> {
                    when {
                        shortVersion -> R.string.loyalty_enroll_button_help_shorter
                        else -> R.string.loyalty_enroll_button_help
                    }
                }
            }
        )
    }

    /**
     * The acceptance record carries the country code's enum name and a fixed terms version of 2.
     */
    fun generateTosAcceptance(): LoyaltyTermsOfService {
        return LoyaltyTermsOfService.Builder()
            .country_code(countryCode.name)
            .version(2)
            .build()
    }
}
