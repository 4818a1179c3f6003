/*
 * Pairs each app-specific data kind with its string name, held in asdName.
 */
package com.squareup.crm.util

enum class AppSpecificDataType(@JvmField val asdName: String) {
  LOYALTY_ACCOUNT_TOKEN("LoyaltyAccountToken"),
  LOYALTY_ACCOUNT_PHONE_TOKEN("LoyaltyPhoneToken")
}
