/*
 * Copies plain text to the Android clipboard. The default method does the work, so the companion
 * RealClipboard serves as the ready-made instance.
 */
package com.squareup.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

interface Clipboard {

  fun copyPlainText(
    context: Context,
    label: CharSequence? = null,
    text: CharSequence
  ) {
    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    manager.setPrimaryClip(ClipData.newPlainText(label, text))
  }

  companion object RealClipboard : Clipboard
}
