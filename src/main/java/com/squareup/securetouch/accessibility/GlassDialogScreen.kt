/*
 * Stateless screen singleton whose nested factory gives the workflow a dialog to display.
 */
package com.squareup.securetouch.accessibility

import android.app.Dialog
import android.content.Context
import com.squareup.dialog.GlassDialog
import com.squareup.sdk.reader.api.R
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.V2Screen

/**
 * Screen presented as a bare-bones [GlassDialog].
 */
internal object GlassDialogScreen : V2Screen {
  object Factory : DialogFactory {
    /**
     * The GlassDialog is built as soon as create is called and is emitted at once, so each call
     * yields a fresh dialog with the no-background theme.
     */
    override fun create(context: Context): Single<out Dialog> = Single.just(
        GlassDialog(context, R.style.Theme_Noho_Dialog_NoBackground)
    )
  }
}
