package com.squareup.ui.login

/**
 * Encrypted email received from a referral.
 */
data class PostInstallEncryptedEmailFromReferral(val encryptedEmail: String)
