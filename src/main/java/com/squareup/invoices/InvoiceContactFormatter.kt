/*
 * Builds multi-line display text for an invoice contact from its name, company, email, phone and
 * billing address, formatted as for shipping. Null or blank entries are dropped, and the rest are
 * joined with line breaks. The name can become a tappable link that calls back into the given
 * clickable state, which needs a context.
 */
package com.squareup.invoices

import android.content.Context
import android.view.View
import com.squareup.address.formatForShippingDisplay
import com.squareup.crm.util.toAddress as globalAddressToAddress
import com.squareup.protos.client.invoice.InvoiceContact
import com.squareup.protos.common.location.GlobalAddress
import com.squareup.sdk.reader.api.R
import com.squareup.ui.LinkSpan
import com.squareup.util.filterNotNullOrBlank
import com.squareup.util.joinToCharSequence

object InvoiceContactFormatter {
  @JvmStatic
  fun formatForDisplay(
    contact: InvoiceContact?,
    context: Context? = null,
    nameClickableState: NameClickableState = NameClickableState.Unclickable
  ): CharSequence {
    if (contact == null) {
      // A missing contact is shown as a single line break.
      return "\n"
    }

    // The address is null when the contact has no billing address and is passed on as is.
    val address = contact.buyer_billing_address?.toAddress()
    return mutableListOf(
        contact.buyer_name?.showClickable(context?.applicationContext, nameClickableState),
        contact.buyer_company_name,
        contact.buyer_email,
        contact.buyer_phone_number
    ).plus(formatForShippingDisplay(address))
        .filterNotNullOrBlank()
        .joinToCharSequence("\n")
  }

  private fun GlobalAddress.toAddress() = globalAddressToAddress()

  private fun CharSequence.showClickable(
      context: Context?,
      nameClickableState: NameClickableState,
  ) = when {
    nameClickableState !is NameClickableState.Clickable -> this
    // Without a context no colour or span can be built, so the name stays plain even when
    // clickable was asked for.
    context == null -> this
    else -> LinkSpan.Builder(context)
        .clickableSpan(object : LinkSpan(context.resources.getColor(R.color.marin_blue)) {
          override fun onClick(widget: View) {
            nameClickableState.onClicked()
          }
        })
        .clickableText(this.toString())
        .asSpannable()
  }
}
