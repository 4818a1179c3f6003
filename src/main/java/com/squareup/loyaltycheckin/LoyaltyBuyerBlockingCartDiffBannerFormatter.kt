/*
 * Maps cart-diff events to a stream of buyer banners, but only when the loyalty
 * front-of-transaction setting is on; otherwise it emits a single no-banner value. Each diff
 * becomes a BlockingCartDiff proto that holds the localized banner text and the client ids of the
 * changed items.
 */
package com.squareup.loyaltycheckin

import com.squareup.comms.protos.seller.BlockingCartDiff
import com.squareup.loyaltycheckin.BlockingCartDiffEvents.CartDiffState
import com.squareup.loyaltycheckin.BlockingCartDiffEvents.CartDiffState.CartDiff
import com.squareup.loyaltycheckin.BlockingCartDiffEvents.CartDiffState.NoCartDiff
import com.squareup.loyaltycheckin.LoyaltyBuyerBlockingCartDiffBannerFormatter.BuyerBlockingCartDiffBanner.Banner
import com.squareup.loyaltycheckin.LoyaltyBuyerBlockingCartDiffBannerFormatter.BuyerBlockingCartDiffBanner.NoBanner
import com.squareup.sdk.reader.api.R
import com.squareup.ui.cart.BuyerCartFormatter
import com.squareup.util.Res

import io.reactivex.Observable
import io.reactivex.functions.Function

import javax.inject.Inject

class LoyaltyBuyerBlockingCartDiffBannerFormatter @Inject constructor(
  private val res: Res,
  private val loyaltyFrontOfTransactionSetting: LoyaltyFrontOfTransactionSetting,
  private val blockingCartDiff: BlockingCartDiffEvents,
  private val buyerCartFormatter: BuyerCartFormatter
) {
  /**
   * The proto this carries is null only for NoBanner; Banner narrows it to non-null.
   */
  sealed class BuyerBlockingCartDiffBanner(open val blockingCartDiff: BlockingCartDiff?) {
    object NoBanner : BuyerBlockingCartDiffBanner(blockingCartDiff = null)
    data class Banner(override val blockingCartDiff: BlockingCartDiff) :
      BuyerBlockingCartDiffBanner(blockingCartDiff)
  }

  fun banner(): Observable<BuyerBlockingCartDiffBanner> {
    // The setting is read once for each call, so a stream that was already returned does not react
    // to later changes of the setting.
    if (loyaltyFrontOfTransactionSetting.value) {
      // Starting with NoCartDiff gives subscribers a NoBanner at once, and distinctUntilChanged
      // drops repeats such as back-to-back NoBanner values.
      return blockingCartDiff.cartDiffs()
          .startWith(BlockingCartDiffEvents.CartDiffState.NoCartDiff)
          .map(Function<CartDiffState, BuyerBlockingCartDiffBanner> { this.toBanner(it) })
          .distinctUntilChanged()
    } else {
      return Observable.just(NoBanner)
    }
  }

  private fun toBanner(cartDiffState: CartDiffState): BuyerBlockingCartDiffBanner {
    return when (cartDiffState) {
      NoCartDiff -> NoBanner
      is CartDiff -> {
        val buyerBlockingCartDiffBuilder = BlockingCartDiff.Builder()
            .text(res.getString(R.string.loyalty_cart_diff_banner))
        // Collects the client ids of the items whose change produced a banner.
        val cartItemUpdates =
          cartDiffState.changedEvents
              .map(buyerCartFormatter::getCartChangedBanner)
              .mapNotNull { it?.item_client_id }
        // A banner is built even when no changed event yields a client id; in that case the id
        // list is empty.
        Banner(
            buyerBlockingCartDiffBuilder
                .item_client_ids(cartItemUpdates)
                .build()
        )
      }
    }
  }
}
