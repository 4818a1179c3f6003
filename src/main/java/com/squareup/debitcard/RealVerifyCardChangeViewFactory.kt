package com.squareup.debitcard

import javax.inject.Inject

/**
 * Binds the verifying, success and failure layouts of the VerifyCardChangeWorkflow.
 */
class RealVerifyCardChangeViewFactory @Inject constructor() : VerifyCardChangeViewFactory(
    VerifyingCardChangeLayoutRunner.Companion,
    VerifyCardChangeSuccessLayoutRunner.Companion,
    VerifyCardChangeFailureLayoutRunner.Companion
)
