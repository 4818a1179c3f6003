/*
 * Builds an app-update alert dialog from the first screen the workflow emits, wiring the screen's
 * two callbacks to the dialog. When Intents.isIntentAvailable accepts the store view intent,
 * Update launches it and then calls onGoToPlayStore, while Cancel calls onDismissed; otherwise a
 * single OK button calls onDismissed. The companion object binds this factory to
 * LinkDebitCardAppUpdateDialogScreen so the workflow can build it.
 */
package com.squareup.debitcard

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.squareup.sdk.reader.api.R
import com.squareup.util.Intents
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class LinkDebitCardAppUpdateDialogFactory(
    private val screens: Observable<Screen<*, *>>
) : DialogFactory {

    override fun create(context: Context): Single<out Dialog> {
        // Only the first screen is used; if the stream completes empty, the Single fails with
        // NoSuchElementException.
        return screens.firstOrError().map {
            // The cast throws ClassCastException if the unwrapped screen is another type.
            val data = it.unwrapV2Screen as LinkDebitCardAppUpdateDialogScreen
            val updateIntent = Intent(Intent.ACTION_VIEW).apply {
                this.data = Uri.parse(context.getString(R.string.play_store_intent_uri))
            }
            val builder = ThemedAlertDialog.Builder(context)
                .setTitle(R.string.instant_deposits_app_update_title)
                .setMessage(R.string.instant_deposits_app_update_message)

            if (Intents.isIntentAvailable(updateIntent, context)) {
                builder.setPositiveButton(
                    R.string.instant_deposits_app_update_update
                ) { _, _ ->
                    context.startActivity(updateIntent)
                    data.onGoToPlayStore()
                }
                builder.setNegativeButton(R.string.cancel) { _, _ ->
                    data.onDismissed()
                }
            } else {
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    data.onDismissed()
                }
            }

            // Cancelling by back press or outside touch also calls onDismissed, not only the
            // buttons.
            builder
                .setOnCancelListener { data.onDismissed() }
                .create()
        }
    }

    /**
     * The cast restates the result of bindDialog as DialogBinding<Any, Nothing> for the companion
     * to delegate to, and the suppression silences the unchecked warning.
     */
    @Suppress("UNCHECKED_CAST")
    companion object : AbstractWorkflowViewFactory.DialogBinding<Any, Nothing>
    by AbstractWorkflowViewFactory.bindDialog(
        LinkDebitCardAppUpdateDialogScreen::class,
        ::LinkDebitCardAppUpdateDialogFactory
    ) as AbstractWorkflowViewFactory.DialogBinding<Any, Nothing>
}
