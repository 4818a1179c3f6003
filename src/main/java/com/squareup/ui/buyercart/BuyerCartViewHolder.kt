/*
 * Binds buyer cart rows into views, one holder subclass per row kind. Each holder looks up its
 * views once in the constructor, and findViewById!! fails there if the inflated layout lacks the
 * expected id. bind casts its argument to one subclass, so the caller must pair each holder with
 * an item whose layoutId matches the layout that holder was built from; a mismatched item throws
 * ClassCastException.
 */
package com.squareup.ui.buyercart

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyercart.BuyerCartAdapterItem.BranCartHeader.TransactionType.EVEN_EXCHANGE
import com.squareup.ui.buyercart.BuyerCartAdapterItem.BranCartHeader.TransactionType.PURCHASE
import com.squareup.ui.buyercart.BuyerCartAdapterItem.BranCartHeader.TransactionType.REFUND

abstract class BuyerCartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  abstract fun bind(item: BuyerCartAdapterItem)

  class BuyerCartHeaderViewHolder(itemView: View) : BuyerCartViewHolder(itemView) {
    val total: TextView = itemView.findViewById<TextView>(R.id.total)!!

    override fun bind(item: BuyerCartAdapterItem) {
      // The cast smart-casts item for the lines below and throws ClassCastException for any other
      // row type.
      item as BuyerCartAdapterItem.BuyerCartHeader
      total.text = item.total
    }
  }

  class BranCartHeaderViewHolder(itemView: View) : BuyerCartViewHolder(itemView) {
    val total: TextView = itemView.findViewById<TextView>(R.id.total)!!
    val title: TextView = itemView.findViewById<TextView>(R.id.cart_title)!!

    override fun bind(item: BuyerCartAdapterItem) {
      item as BuyerCartAdapterItem.BranCartHeader

      total.text = item.total

      // Color helpers
      val context = itemView.context
      // Colors are resolved from the view's context on every bind rather than cached.
      val refundTextColor = ContextCompat.getColor(context, R.color.title_color_refund)
      val purchaseTitleColor = ContextCompat.getColor(context, R.color.title_color_purchase)
      val defaultTotalColor = ContextCompat.getColor(context, R.color.title_color_default)

      // Refunds and even exchanges are shown in the refund color
      when (item.transactionType) {
        // Because holders are recycled, every branch sets both colors and the title, so a refund
        // color cannot carry over into a later purchase row.
        REFUND -> {
          title.setTextColor(refundTextColor)
          total.setTextColor(refundTextColor)
          title.setText(R.string.buyer_cart_title_refund)
        }
        EVEN_EXCHANGE -> {
          title.setTextColor(refundTextColor)
          total.setTextColor(refundTextColor)
          title.setText(R.string.buyer_cart_title_exchange_even)
        }
        // Only purchases color the title and total differently, and only they consult isOffline;
        // for example, an offline purchase gets buyer_cart_title_offline with the purchase title
        // color.
        PURCHASE -> {
          title.setTextColor(purchaseTitleColor)
          total.setTextColor(defaultTotalColor)
          title.setText(if (item.isOffline) R.string.buyer_cart_title_offline else R.string.buyer_cart_title)
        }
      }
    }
  }

  class BranCartFooterViewHolder(itemView: View) : BuyerCartViewHolder(itemView) {
    /**
     * Reads the view with id price, not total as in the header holders.
     */
    var total: TextView = itemView.findViewById<TextView>(R.id.price)!!

    override fun bind(item: BuyerCartAdapterItem) {
      item as BuyerCartAdapterItem.BranCartFooter
      total.text = item.total
    }
  }

  class BranSectionHeaderViewHolder(itemView: View) : BuyerCartViewHolder(itemView) {
    val label: TextView = itemView.findViewById<TextView>(R.id.section_title)!!

    override fun bind(item: BuyerCartAdapterItem) {
      item as BuyerCartAdapterItem.BranSectionHeader
      // A null label leaves the TextView empty.
      label.text = item.label
    }
  }
}
