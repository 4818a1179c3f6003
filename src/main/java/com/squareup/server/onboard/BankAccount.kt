package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

/** Builds a [BankAccount][ComponentType.BANK_ACCOUNT]. */
class BankAccount : ComponentBuilder(ComponentType.BANK_ACCOUNT)
