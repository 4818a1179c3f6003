/*
 * Shows a list of RewardWrapper entries as SmartLineRow rows in a RecyclerView. Assigning items
 * replaces the whole list and rebinds every row. Each bind sets the title and value text, then
 * applies one of two styles. Clickable types get an enabled, tappable style, and every other type
 * gets a grayed, disabled one.
 */
package com.squareup.loyalty.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.squareup.loyalty.ui.RewardWrapper.Type
import com.squareup.marketfont.MarketFont
import com.squareup.sdk.reader.api.R
import com.squareup.ui.account.view.SmartLineRow
import com.squareup.debounce.DebouncedOnClickListener

@Deprecated(
  "Use RewardRecyclerViewHelper when feature flag [DISCOUNT_APPLY_MULTIPLE_COUPONS] is on",
)
class RewardAdapter : RecyclerView.Adapter<ViewHolder>() {
  /**
   * Each assignment calls notifyDataSetChanged, so all visible rows rebind with no per-item
   * diffing.
   */
  var items: List<RewardWrapper> = emptyList()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  /**
   * Every row uses the same layout, so viewType is not read.
   */
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ViewHolder {
    val row = LayoutInflater.from(parent.context)
      .inflate(R.layout.crm_reward_row, parent, false) as SmartLineRow

    return ViewHolder(row)
  }

  override fun onBindViewHolder(
    holder: ViewHolder,
    position: Int
  ) {
    val reward = items[position]
    val smartLineRow = holder.itemView as SmartLineRow
    smartLineRow.setPreserveValueText(true)
    smartLineRow.setTitleText(reward.name)
    smartLineRow.setValueVisible(true)
    smartLineRow.setValueText(reward.value)

    // Only Clickable rows are enabled. AppliedToCart and Disabled both fall through to the same
    // grayed style below.
    if (reward.type is Type.Clickable) {
      smartLineRow.setOnClickListener(object : DebouncedOnClickListener() {
        // A tap runs the clickEvent callback carried by this row's wrapper.
        override fun doClick(v: View) {
          (reward.type as Type.Clickable).let {
            val unused = (v as SmartLineRow)
            it.clickEvent()
          }
        }
      })

      smartLineRow.isEnabled = true
      smartLineRow.setTitleColor(R.color.marin_dark_gray)
      smartLineRow.setTitleWeight(MarketFont.Weight.MEDIUM)
      smartLineRow.setValueColor(R.color.marin_blue)
      smartLineRow.apply {
        endGlyph.setColorFilter(smartLineRow.resources.getColor(R.color.marin_blue))
      }
    } else {
      // Holders are recycled, so this call replaces any Clickable listener left over from an
      // earlier bind.
      smartLineRow.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(v: View) {
          v as SmartLineRow
        }
      })
      smartLineRow.isEnabled = false
      smartLineRow.setTitleColor(R.color.marin_medium_gray)
      smartLineRow.setTitleWeight(MarketFont.Weight.REGULAR)
      smartLineRow.setValueColor(R.color.marin_medium_gray)
      smartLineRow.apply {
        endGlyph.setColorFilter(smartLineRow.resources.getColor(R.color.marin_medium_gray))
      }
    }
  }

  /**
   * The count follows the latest items list.
   */
  override fun getItemCount() = items.size
}
