/*
 * Success-step rendering whose onDone callback signals that the user is finished.
 */
package com.squareup.debitcard

import shadow.com.squareup.workflow.legacy.V2Screen

data class VerifyCardChangeSuccessScreen(val onDone: () -> Unit) : V2Screen
