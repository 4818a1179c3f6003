/*
 * Defines the adjust-points card as a parcelable path key. It names its layout and grows over the
 * current screen. It gets its coordinator from a per-screen Dagger subcomponent, which also
 * supplies the shared errors bar. The Runner interface is what the coordinator reads state from
 * and sends user actions to.
 */
package com.squareup.ui.crm.cards.loyalty

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.squareup.container.ContainerTreeKey
import com.squareup.container.LayoutScreen
import com.squareup.container.layer.CardScreen
import com.squareup.container.spot.HasSpot
import com.squareup.container.spot.Spot
import com.squareup.container.spot.Spots
import com.squareup.dagger.Components
import com.squareup.dagger.SingleIn
import com.squareup.loyalty.LoyaltyServiceHelper
import com.squareup.sdk.reader.api.R
import com.squareup.ui.ErrorsBarPresenter
import com.squareup.ui.ErrorsBarView
import com.squareup.ui.WithComponent
import com.squareup.ui.crm.flow.InCrmScope
import com.squareup.ui.main.RegisterTreeKey
import dagger.Subcomponent
import kotlin.jvm.JvmField
import rx.Observable
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.coordinators.CoordinatorProvider

/** The "Adjust points" screen, to confirm the number of points to add or subtract. */
@CardScreen
@WithComponent(AdjustPointsScreen.Component::class)
class AdjustPointsScreen(crmPath: RegisterTreeKey?) : InCrmScope(crmPath),
    LayoutScreen, HasSpot, CoordinatorProvider {
  override fun screenLayout(): Int {
    return R.layout.crm_adjust_points
  }

  override fun getSpot(
    context: Context
  ): Spot = Spots.GROW_OVER

  override fun provideCoordinator(
    view: View
  ): Coordinator? {
    // Looks up the subcomponent attached to the view, so each screen instance uses its own
    // coordinator.
    return Components.component(view, Component::class.java).adjustPointsCoordinator()
  }

  /**
   * Progress of the save: the coordinator disables save during LOADING and shows an error on
   * ERROR.
   */
  enum class AdjustPointsLoadingState {
    NOT_SAVED_YET,
    LOADING,
    ERROR
  }

  /** Hooks between [AdjustPointsScreen] and its [AdjustPointsCoordinator]. */
  interface Runner {
    /** The customer's current points balance. */
    val loyaltyStatusPoints: Int

    /**
     * When false, removals are capped at the current balance.
     */
    fun canGoNegative(): Boolean

    fun getAdjustmentType(): ViewLoyaltyBalanceScreen.Runner.AdjustmentType

    /** The amount to adjust points by. */
    fun currentAdjustment(): Observable<Int>

    fun shouldShowSmsDisclaimer(): Boolean

    /**
     * Drives both the save button's enabled state and the errors bar.
     */
    fun adjustPointsLoadingState(): Observable<AdjustPointsLoadingState>

    fun enterAdjustment(amount: Int)
    fun closeAdjustPointsScreen()
    fun saveAdjustmentAmount()
    fun setAdjustReason(reason: LoyaltyServiceHelper.AdjustPointsReason)
  }

  @SingleIn(AdjustPointsScreen::class)
  @Subcomponent
  @ErrorsBarPresenter.SharedScope
  interface Component : ErrorsBarView.Component {
    fun adjustPointsCoordinator(): AdjustPointsCoordinator
  }

  companion object {
    /**
     * Rebuilds the screen from the crmPath that doWriteToParcel writes. The non-null assertion
     * fails if none was written.
     */
    @JvmField val CREATOR: Parcelable.Creator<AdjustPointsScreen> = ContainerTreeKey.PathCreator.fromParcel { inBundle: Parcel ->
      AdjustPointsScreen(
          inBundle.readParcelable<RegisterTreeKey>(RegisterTreeKey::class.java.classLoader)!!
      )
    }
  }

  override fun doWriteToParcel(
    outBundle: Parcel,
    flags: Int
  ) {
    super.doWriteToParcel(outBundle, flags)
    // CREATOR reads this value back, so the two sides must stay in step.
    outBundle.writeParcelable(crmPath, flags)
  }
}
