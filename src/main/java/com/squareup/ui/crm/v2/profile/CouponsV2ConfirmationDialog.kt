package com.squareup.ui.crm.v2.profile

import android.content.Context
import com.squareup.protos.client.coupons.Coupon
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.dialog.ThemedAlertDialog

/**
 * Tells the seller that [coupon] is already applied to the sale and cannot be applied again.
 */
fun showUnsupportedCouponPopup(
  context: Context,
  coupon: Coupon
) {
  val name = coupon.discount?.name ?: ""
  ThemedAlertDialog.Builder(context)
      .setTitle(context.getString(R.string.crm_coupon_already_applied_title))
      .setMessage(context.getString(R.string.crm_coupon_already_applied_message).replace("{name}", name))
      .setPositiveButton(context.getString(R.string.file_viewer_error_ok)) { _, _ -> }
      .setCancelable(true)
      .create()
      .show()
}
