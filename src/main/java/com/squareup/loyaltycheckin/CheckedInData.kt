package com.squareup.loyaltycheckin

import com.squareup.protos.client.rolodex.Contact

/**
 * Holds the phone token, points and contact of a check-in.
 */
data class CheckedInData(
    val phoneToken: String,
    val points: Int,
    val contact: Contact
)
