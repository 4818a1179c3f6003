/*
 * Models each row of a buyer cart list as a sealed hierarchy, where every row exposes an id and
 * the layout resource used to inflate it. Header and footer rows reuse their layout resource as
 * id, so two rows of the same such kind share an id. Section headers and cart items hash the
 * display item's client id instead.
 */
package com.squareup.ui.buyercart

import androidx.annotation.LayoutRes
import com.squareup.comms.protos.seller.DisplayItem
import com.squareup.sdk.reader.api.R

sealed class BuyerCartAdapterItem {
  abstract val id: Int
  abstract val layoutId: Int

  data class BuyerCartHeader(internal val total: String) : BuyerCartAdapterItem() {
    override val id = R.layout.buyer_cart_list_header
    @get:LayoutRes
    override val layoutId
      get() = R.layout.buyer_cart_list_header
  }

  data class BranCartHeader(
    internal val total: String,
    internal val isOffline: Boolean,
    @JvmField internal val transactionType: TransactionType
  ) : BuyerCartAdapterItem() {
    override val id = R.layout.bran_cart_list_header
    @get:LayoutRes
    override val layoutId
      get() = R.layout.bran_cart_list_header

    enum class TransactionType {
      PURCHASE, REFUND, EVEN_EXCHANGE
    }
  }

  data class BranCartFooter(internal val total: String) : BuyerCartAdapterItem() {
    override val id = R.layout.bran_cart_list_footer
    @get:LayoutRes
    override val layoutId
      get() = R.layout.bran_cart_list_footer
  }

  data class BranSectionHeader(val displayItem: DisplayItem) : BuyerCartAdapterItem() {
    /**
     * Throws NullPointerException when the DisplayItem has no client_id; a section header and a
     * cart item built from the same DisplayItem get equal ids.
     */
    override val id: Int = displayItem.client_id!!.hashCode()
    @get:LayoutRes
    override val layoutId
      get() = R.layout.bran_cart_section_header

    /**
     * Null when the DisplayItem has no name.
     */
    val label: String? = displayItem.name
  }

  sealed class AbstractBuyerCartItem(
    open val displayItem: DisplayItem,
    open val quantity: String
  ) : BuyerCartAdapterItem() {

    /**
     * Recomputed from displayItem on each access; the same client_id rule as section headers
     * applies.
     */
    override val id: Int
      get() = displayItem.client_id!!.hashCode()

    data class BuyerCartItem(
      override val displayItem: DisplayItem,
      override val quantity: String
    ) : AbstractBuyerCartItem(displayItem, quantity) {
      override val layoutId = R.layout.buyer_cart_list_item
    }

    data class BranCartItem(
      override val displayItem: DisplayItem,
      override val quantity: String,
      val showDiffHighlight: Boolean
    ) : AbstractBuyerCartItem(displayItem, quantity) {
      /**
       * Differs from BuyerCartItem only in layout and the showDiffHighlight flag.
       */
      override val layoutId = R.layout.bran_cart_list_item
    }
  }
}
