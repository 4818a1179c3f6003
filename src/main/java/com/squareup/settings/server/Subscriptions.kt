package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The account's subscriptions, from the account status. */
class Subscriptions(private val accountStatusResponse: AccountStatusResponse)
