package com.squareup.debitcard

import shadow.com.squareup.workflow.legacy.V2Screen

/**
 * Shown while the card change is being verified; it carries no data.
 */
object VerifyingCardChangeScreen : V2Screen
