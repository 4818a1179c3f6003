package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The help videos for the account. */
class VideoUrlSettings(private val accountStatusResponse: AccountStatusResponse)
