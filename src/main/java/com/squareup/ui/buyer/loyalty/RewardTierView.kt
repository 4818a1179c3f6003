/*
 * Shows one reward tier as a points text and a description text, which it finds as child views by
 * id, with setters for both texts and a shared color.
 */
package com.squareup.ui.buyer.loyalty

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.MessageView
import com.squareup.util.findById

/** Displays the points amount and description of a single reward tier. */
class RewardTierView(
  context: Context,
  attributes: AttributeSet?
) : LinearLayout(context, attributes) {
  /**
   * Lazy, so the lookup runs on first use, after the layout's children exist.
   */
  private val pointsAmount: MessageView by lazy { this.findById(R.id.points_amount) }
  private val tierDescription: MessageView by lazy { this.findById(R.id.tier_desc) }

  fun setRewardData(
    pointsText: String,
    tierText: String
  ): RewardTierView {
    pointsAmount.setText(pointsText)
    tierDescription.setText(tierText)
    // Keeps a long description on one line, cut off with an ellipsis at the end.
    tierDescription.textView.apply { setSingleLine() }.ellipsize = TextUtils.TruncateAt.END
    return this
  }

  fun setTextColor(@ColorInt textColor: Int) {
    pointsAmount.setTextColor(textColor)
    tierDescription.setTextColor(textColor)
  }
}
