/*
 * Carries the update dialog's two callbacks, invoked by its buttons and cancellation.
 */
package com.squareup.debitcard

import shadow.com.squareup.workflow.legacy.V2Screen

data class LinkDebitCardAppUpdateDialogScreen(
    val onGoToPlayStore: () -> Unit,
    val onDismissed: () -> Unit
) : V2Screen
