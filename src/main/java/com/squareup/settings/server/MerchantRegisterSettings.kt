package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The merchant's register settings from the account status. */
class MerchantRegisterSettings(private val accountStatusResponse: AccountStatusResponse)
