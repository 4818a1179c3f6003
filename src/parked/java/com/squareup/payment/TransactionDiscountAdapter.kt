package com.squareup.payment

import com.squareup.checkout.Discount
import com.squareup.checkout.HoldsCoupons
import com.squareup.protos.client.coupons.Coupon
import com.squareup.settings.server.Features
import com.squareup.util.toV2Observable
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Exposes the coupons and cart scope discounts of a [Transaction] as [HoldsCoupons].
 */
open class TransactionDiscountAdapter @Inject constructor(
  private val transaction: Transaction,
  private val features: Features
) : HoldsCoupons {

  /**
   * A getter rather than a stored value, so the flag is read again on every use and can differ
   * between calls.
   */
  private val discountApplicationIdEnabled
    get() = features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS)

  override fun apply(coupon: Coupon) {
    if (discountApplicationIdEnabled) {
      // The same coupon is not applied twice; it is looked up by its coupon ID.
      if (!transaction.addedCouponsAndCartScopeDiscounts.containsKey(coupon.coupon_id)) {
        transaction.addCoupon(coupon, discountApplicationIdEnabled)
      }
    } else {
      // Remove any earlier application of this coupon before adding it again.
      remove(coupon)
      // Builds a throwaway Discount from the coupon only to ask whether it is limited to one item,
      // before anything is added.
      if (Discount.Builder(coupon, discountApplicationIdEnabled).build().canOnlyBeAppliedToOneItem()) {
        // Additionally, you can only have a single application of a coupon like this on a given
        // item. Therefore, if we are applying a coupon of this type, we should remove any other
        // coupons of this type that are applied to any item.
        for (discount in transaction.addedCouponsAndCartScopeDiscounts.values) {
          if (discount.canOnlyBeAppliedToOneItem()) {
            remove(discount, true)
          }
        }
      }
      transaction.addCoupon(coupon, discountApplicationIdEnabled)
    }
  }

  /**
   * The map key must match the mode the coupon was added under: coupon ID when the flag is on,
   * discount ID otherwise.
   */
  override fun remove(coupon: Coupon) {
    if (discountApplicationIdEnabled) {
      val coupon_id = coupon.coupon_id
      removeCoupon(coupon_id, true)
    } else {
      val id = coupon.discount.id
      removeCoupon(id, true)
    }
  }

  override fun removeCoupon(
    couponToken: String,
    maybeQueueReturnCouponTask: Boolean
  ) {
    val discount = transaction.addedCouponsAndCartScopeDiscounts[couponToken]
    if (discount != null) {
      remove(discount, maybeQueueReturnCouponTask)
    }
  }

  override fun hasQualifyingItem(coupon: Coupon): Boolean {
    val discount = Discount.Builder(coupon, discountApplicationIdEnabled).build()
    // An item qualifies only if it is eligible and carries no discount that is limited to one
    // item.
    return transaction.items.any { item ->
      discount.isItemEligible(item) && item.appliedDiscounts.values.none { it.canOnlyBeAppliedToOneItem() }
    }
  }

  override fun isCouponAddedToCart(couponToken: String): Boolean {
    return transaction.addedCouponsAndCartScopeDiscounts.values.any { it.couponToken == couponToken }
  }

  override fun getAllAddedCoupons(couponDefinitionToken: String): List<Discount> {
    return transaction.addedCouponsAndCartScopeDiscounts.values.filter { it.couponDefinitionToken == couponDefinitionToken }
  }

  /**
   * Emits only for cart changes that touch discounts, carrying no payload.
   */
  override fun discountsChanged(): Observable<Unit> {
    return transaction.cartChanges()
        .toV2Observable()
        .filter { it.discountsChanged }
        .map { Unit }
  }

  private fun remove(
    discount: Discount,
    maybeQueueReturnCouponTask: Boolean
  ) {
    // Strips this discount from every item, recorded as a manual change.
    transaction.removeDiscountsFromAllItems(
        listOf(discount.id), OrderEntryEvents.ChangeSource.MANUAL, maybeQueueReturnCouponTask
    )
  }
}
