package com.squareup.ui.crm.v2.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.checkout.HoldsCoupons
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.loyalty.LoyaltySettings
import com.squareup.loyalty.PointsTermsFormatter
import com.squareup.loyalty.ui.CounterView
import com.squareup.noho.dsl.EdgesExtensionSpec
import com.squareup.recycler.RecyclerFactory
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.protos.RewardTier
import com.squareup.util.setGone
import com.squareup.util.setVisible
import com.squareup.util.setVisibleOrGone
import javax.inject.Inject
import shadow.com.squareup.cycler.Recycler

/**
 * Builds the loyalty reward rows and the recycler that shows them.
 */
class RewardRecyclerViewHelper @Inject constructor(
  private val loyaltySettings: LoyaltySettings,
  private val pointsTermsFormatter: PointsTermsFormatter,
  private val recyclerFactory: RecyclerFactory
) {
  /**
   * Returns a list of [CompactLoyaltyRewardRow] rows for every tier
   * in the list of [RewardTier]s in [loyaltySettings].
   *
   * @param spendablePoints The number of spendable points available to the buyer
   * @param holdsCoupons The coupons holder which will hold applied coupons when Compact Loyalty used.
   * @param onRewardRowRemoved Invoked when a reward row has an applied coupon in [holdsCoupons] removed
   * @param onRewardRowRedeemed Invoked when a reward row has a new coupon created and added to [holdsCoupons]
   */
  fun createRowData(
    spendablePoints: Int,
    holdsCoupons: HoldsCoupons?,
    onRewardRowRemoved: (CompactLoyaltyRewardRow) -> Unit,
    onRewardRowRedeemed: (CompactLoyaltyRewardRow) -> Unit,
    ): List<CompactLoyaltyRewardRow> = loyaltySettings.rewardTiers()?.map { tier -> CompactLoyaltyRewardRow(
        tierProto = tier,
        title = tier.name!!,
        formattedPoints = pointsTermsFormatter.pointsWithSuffix(tier.points),
        appliedCouponTokens = holdsCoupons?.getAllAddedCoupons(tier.coupon_definition_token!!)?.
          map { it.couponToken!! } ?: emptyList<String>(),
        enabled = tier.points <= spendablePoints && holdsCoupons != null,
        onRewardRowRemoved = onRewardRowRemoved,
        onRewardRowRedeemed = onRewardRowRedeemed,
      )
    } ?: emptyList()

  fun createRecyclerFor(recyclerView: RecyclerView): Recycler<CompactLoyaltyRewardRow> =
      recyclerFactory.adopt(recyclerView) {
        row<CompactLoyaltyRewardRow, ViewGroup> {
          create(R.layout.compact_loyalty_reward_row) {
            // Views are looked up once per created row view and reused on every bind.
            val title: TextView = view.findViewById<TextView>(R.id.reward_row_title)!!
            val subtitle: TextView = view.findViewById<TextView>(R.id.reward_row_subtitle)!!
            val counterView: CounterView = view.findViewById<CounterView>(R.id.reward_row_counter_view)!!
            val redeemText: TextView = view.findViewById<TextView>(R.id.reward_row_action_text)!!
            // Rows are recycled, so every branch resets visibility, the row click listener and the
            // counter listener; otherwise a reused view would keep the previous row's callbacks.
            bind { _, data ->
              title.text = data.title
              subtitle.text = data.formattedPoints
              val count = data.appliedCouponTokens.size
              // With 2 applied coupons the counter shows 2 with a max of 3 when enabled, or a max
              // of 2 when disabled, so it can then only go down.
              if (count > 0) {
                redeemText.setGone()
                counterView.setVisible()
                // The counter View's max value is the amount of applied coupons. Add 1 increase the max so another reward can be redeemed
                // if the enabled state is true
                counterView.update(count, if (data.enabled) count + 1 else count)
                // Clicking on the view itself should be disabled as clicking on the counterview text is used to deduct/add rewards from the cart
                view.setOnClickListener(object : DebouncedOnClickListener() {
                  // Replaces any redeem listener left on a recycled view, so a tap on the row body
                  // never redeems while the counter is shown.
                  override fun doClick(v: View) {
                    // Do Nothing
                  }
                })
                // Listen for a change in the counter View's text
                counterView.countChangeListener = { newCount ->
                  if (newCount > count) {
                    // Compares against the count captured at this bind, so any rise fires one
                    // redeem callback and any drop fires one remove callback, whatever the step
                    // size.
                    data.onRewardRowRedeemed(data)
                  } else if (newCount < count) {
                    data.onRewardRowRemoved(data)
                  }
                }
              } else {
                // With no applied coupons and the row disabled, only the title and points remain
                // visible.
                redeemText.setVisibleOrGone(data.enabled)
                counterView.setGone()
                // Use the click listener here for this option
                if (data.enabled) {
                  view.setOnClickListener(object : DebouncedOnClickListener() {
                    override fun doClick(v: View) {
                      data.onRewardRowRedeemed(data)
                    }
                  })
                } else {
                  // Entire row is disabled when the reward cannot be redeemed, so the
                  // click listener does nothing
                  view.setOnClickListener(object : DebouncedOnClickListener() {
                    override fun doClick(v: View) {
                      // Do Nothing
                    }
                  })
                }
                // The counter view ignores count changes during this state
                counterView.countChangeListener = { }
              }
            }
          }
        }
        // Applies the same edge spacing of 8 to every reward row.
        extension(
            EdgesExtensionSpec<CompactLoyaltyRewardRow>().apply { default = 8 }
        )
      }
}
