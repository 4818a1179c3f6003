/*
 * Builds pay-page URLs for invoices, recurring series and estimates, and hands them off by copying
 * to the system clipboard or by checking whether a plain-text share intent can be resolved. The
 * base URL is chosen on every call from whether the current server is production, so a server
 * switch changes later results.
 */
package com.squareup.invoices

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

import com.squareup.http.Endpoints
import com.squareup.http.Server
import com.squareup.sdk.reader.api.R
import com.squareup.url.UrlType
import com.squareup.util.IntentAvailabilityManager
import com.squareup.util.Res

import javax.inject.Inject

import kotlin.jvm.JvmStatic

class InvoiceUrlHelper @Inject constructor(
  private val res: Res,
  private val server: Server,
  private val application: Application,
  private val intentAvailabilityManager: IntentAvailabilityManager
) {
  fun invoiceUrl(serverId: String, urlType: UrlType): String {
    // Any server that is not PRODUCTION gets the staging base.
    var url = if (Endpoints.getServerFromUrl(server.url) == Endpoints.Server.PRODUCTION) {
      res.getString(R.string.invoice_prod_url_pay_page)
    } else {
      res.getString(R.string.invoice_staging_url_pay_page)
    }
    // For example, serverId "abc" with ESTIMATE yields the base followed by "estimate/abc". Every
    // other type except RECURRING_SERIES appends the id straight after the base.
    when (urlType) {
      UrlType.RECURRING_SERIES -> url += "series/"
      UrlType.ESTIMATE -> url += "estimate/"
      else -> {
      }
    }
    return url + serverId
  }

  fun canShareInvoiceUrl() = intentAvailabilityManager.isAvailable(shareInvoiceIntent())

  fun copyUrlToClipboard(
    invoiceServerId: String,
    urlType: UrlType
  ) {
    val url = invoiceUrl(invoiceServerId, urlType)
    val clipboardManager =
      application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "invoice url" is only the clip's label; the copied text is the full URL.
    clipboardManager.setPrimaryClip(ClipData.newPlainText("invoice url", url))
  }

  /**
   * Static, so the same share intent that canShareInvoiceUrl tests can be built without an
   * instance, including from Java.
   */
  companion object {
    @JvmStatic
    fun shareInvoiceIntent() = Intent()
        .setAction(Intent.ACTION_SEND)
        .setType("text/plain")
  }
}
