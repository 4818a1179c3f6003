/*
 * Declares a dialog screen inside the buyer scope that tells the buyer their loyalty status was
 * sent to a phone number. The screen parcels its buyer path after the superclass state, and
 * CREATOR rebuilds it from a parceled BuyerScope. The nested Factory builds the dialog when asked,
 * using the scope runner's SMS number.
 */
package com.squareup.ui.buyer.loyalty

import android.app.Dialog
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.container.layer.DialogScreen
import com.squareup.dagger.Components
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyer.BuyerScope
import com.squareup.ui.buyer.BuyerScopeComponent
import com.squareup.ui.buyer.PaymentExempt
import com.squareup.ui.main.InBuyerScope
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Single
import kotlin.jvm.JvmField
import shadow.com.squareup.workflow.DialogFactory

@DialogScreen(LoyaltyStatusSentDialog.Factory::class)
class LoyaltyStatusSentDialog(parent: BuyerScope) : InBuyerScope(parent), PaymentExempt {
  override fun doWriteToParcel(
    outState: Parcel,
    flags: Int
  ) {
    super.doWriteToParcel(outState, flags)
    outState.writeParcelable(buyerPath, flags)
  }

  class Factory : DialogFactory {
    override fun create(context: Context): Single<out Dialog> {
      // The phone number comes from the BuyerScopeComponent reached through the context, so the
      // context must carry that component.
      val runner = Components.component(context, BuyerScopeComponent::class.java).scopeRunner()
      val builder = ThemedAlertDialog.Builder(context)
          .setMessage(Phrase.from(context, R.string.loyalty_status_sent_to_phone)
              .put("phone", runner.validSmsNumber)
              .format()
              .toString())
          .setPositiveButton(R.string.ok)
      return Single.just(builder.create())
    }
  }

  companion object {
    /**
     * The !! means that a parcel without a readable BuyerScope throws instead of producing a
     * screen.
     */
    @JvmField val CREATOR: Parcelable.Creator<LoyaltyStatusSentDialog> =
      ContainerTreeKey.PathCreator.fromParcel { inState: Parcel ->
        LoyaltyStatusSentDialog(inState.readParcelable(BuyerScope::class.java.classLoader)!!)
      }
  }
}
