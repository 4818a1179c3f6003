/*
 * Builds the view factory used while taking a payment. It merges every main-activity factory, the
 * select-tender and blocked-by-buyer-display factories, and an anonymous factory that binds
 * payment screen keys to layouts with coordinators or layout runners, or to dialog factories.
 * Workflow screens reach a view through these bindings by key or screen class. The same object
 * answers key-membership questions so callers can tell which workflow a screen belongs to. A
 * private spot gives the primary select-method screen its slide animation.
 */
package com.squareup.tenderpayment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import com.squareup.ForMainActivity
import com.squareup.buyercheckout.BuyerCart
import com.squareup.buyercheckout.BuyerCartCoordinator
import com.squareup.buyercheckout.BuyerCheckoutScreenKeys
import com.squareup.buyercheckout.PaymentPrompt
import com.squareup.buyercheckout.PaymentPromptCoordinator
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialogFactory
import com.squareup.checkoutflow.BlockedByBuyerFacingDisplayViewFactory
import com.squareup.checkoutflow.selecttender.SelectTenderViewFactory
import com.squareup.container.spot.Spot
import com.squareup.container.spot.Spots
import com.squareup.sdk.reader.api.R
import com.squareup.tenderpayment.sellercashreceived.SoloSellerCashReceivedLayoutRunner
import com.squareup.tenderpayment.sellercashreceived.SoloSellerCashReceivedScreen
import com.squareup.tenderpayment.separatetender.CancelStagedTenderDialogFactory
import com.squareup.tenderpayment.separatetender.SeparateCustomEvenCoordinator
import com.squareup.tenderpayment.separatetender.SeparateTender
import com.squareup.tenderpayment.separatetender.SeparateTenderCoordinator
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.SoftInputMode
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Only selectTenderViewFactory is stored, because isInSelectMethodWorkflow still needs it after
 * construction. The other factories are used only through the bound method references passed to
 * the bindings.
 */
class RealPaymentViewFactory @Inject constructor(
  selectMethodFactory: SelectMethodCoordinator.Factory,
  soloSellerCashReceivedLayoutRunnerFactory: SoloSellerCashReceivedLayoutRunner.Factory,
  buyerCartFactory: BuyerCartCoordinator.Factory,
  paymentPromptCoordinator: PaymentPromptCoordinator.Factory,
  separateTenderFactory: SeparateTenderCoordinator.Factory,
  separateCustomEvenFactory: SeparateCustomEvenCoordinator.Factory,
  @ForMainActivity viewFactories: MutableSet<WorkflowViewFactory>,
  private val selectTenderViewFactory: SelectTenderViewFactory,
  blockedByBuyerFacingDisplayViewFactory: BlockedByBuyerFacingDisplayViewFactory
) : CompoundWorkflowViewFactory(
    *viewFactories.toTypedArray(),
    selectTenderViewFactory,
    blockedByBuyerFacingDisplayViewFactory,
    object : AbstractWorkflowViewFactory(
        AbstractWorkflowViewFactory.bindLayout(
            SelectMethodScreenKeys.PRIMARY,
            R.layout.payment_type_layout,
            hint = ScreenHint(
                softInputMode = SoftInputMode.HIDDEN,
                spot = DismissAndShowSpot.INSTANCE
            ),
            coordinatorForScreens = selectMethodFactory::build
        ),

        AbstractWorkflowViewFactory.bindLayout(
            SelectMethodScreenKeys.SECONDARY,
            R.layout.payment_type_more_layout,
            coordinatorForScreens = selectMethodFactory::build
        ),

        AbstractWorkflowViewFactory.bindDialog(
            ConfirmChargeCardOnFileDialog.KEY,
            ::ConfirmChargeCardOnFileDialogFactory
        ),
        AbstractWorkflowViewFactory.bindDialog(
            CancelSplitTenderTransactionDialog.KEY,
            ::CancelSplitTenderTransactionDialogFactory
        ),
        AbstractWorkflowViewFactory.bindDialog(
            ConfirmCollectCashDialog.KEY,
            ::ConfirmCollectCashDialogFactory
        ),
        AbstractWorkflowViewFactory.bindDialog(
            SplitTenderWarningDialog.KEY,
            ::SplitTenderWarningDialogFactory
        ),

        AbstractWorkflowViewFactory.bindLayout(
            BuyerCart.KEY,
            R.layout.buyer_cart_layout,
            coordinatorForScreens = buyerCartFactory::build
        ),
        AbstractWorkflowViewFactory.bindLayout(
            PaymentPrompt.KEY,
            R.layout.payment_prompt_layout,
            coordinatorForScreens = paymentPromptCoordinator::build
        ),

        AbstractWorkflowViewFactory.bindLayout(
            SoloSellerCashReceivedScreen::class,
            R.layout.seller_cash_received_layout,
            runnerConstructor = soloSellerCashReceivedLayoutRunnerFactory::create
        ),

        /*
         * Split tender screens
         */
        AbstractWorkflowViewFactory.bindLayout(
            SeparateTender.KEY,
            R.layout.split_tender_amount_layout,
            hint = ScreenHint(spot = Spots.RIGHT),
            coordinatorForScreens = separateTenderFactory::create
        ),

        AbstractWorkflowViewFactory.bindLayout(
            SeparateTender.EVEN_SPLIT_KEY,
            R.layout.split_tender_custom_even_split_layout,
            hint = ScreenHint(spot = Spots.RIGHT),
            coordinatorForScreens = separateCustomEvenFactory::build
        ),

        AbstractWorkflowViewFactory.bindDialog(
            SeparateTender.CONFIRMING_CANCEL_SPLIT_KEY,
            ::CancelStagedTenderDialogFactory
        )
    ) {}
),
    PaymentViewFactory {

  // Delegates entirely to SelectMethodScreenKeys. Unlike isInSelectMethodWorkflow, it does not
  // consult selectTenderViewFactory.
  override fun matchesSelectMethodKey(screenKey: Screen.Key<*, *>): Boolean =
    SelectMethodScreenKeys.matchesSelectMethodScreenKey(screenKey)

  // Accepts more keys than matchesSelectMethodKey: a key counts when SelectMethodScreenKeys places
  // it in the workflow or when selectTenderViewFactory reports it as one of its screens. The
  // second check is skipped once the first returns true.
  override fun isInSelectMethodWorkflow(screenKey: Screen.Key<*, *>): Boolean =
    SelectMethodScreenKeys.isInSelectMethodWorkflow(screenKey) ||
        selectTenderViewFactory.isInScreen(screenKey)

  // Decided only by BuyerCheckoutScreenKeys. This covers the BuyerCart and PaymentPrompt screens
  // bound above only as far as that helper includes them.
  override fun isInBuyerCheckoutWorkflow(screenKey: Screen.Key<*, *>): Boolean =
    BuyerCheckoutScreenKeys.isInBuyerCheckoutWorkflow(screenKey)

  /**
   * Slides the incoming view up from the bottom and the outgoing view down; backward
   * transitions add no animators.
   */
  private class DismissAndShowSpot private constructor() : Spot(true) {
    // Runs when the primary select-method screen is shown going forward, because its ScreenHint
    // names this spot.
    override fun forwardIncomingAnimation(
      set: AnimatorSet,
      hostContainer: ViewGroup,
      incomingView: View,
      outgoingView: View
    ) {
      // Moves from the view's full height down to 0. A 600-pixel-tall view starts 600 pixels below
      // its resting place and rises into it. The height is read when the animator is built, so a
      // view not yet laid out has height 0 and does not move.
      val anim = ObjectAnimator.ofFloat(
          incomingView, View.TRANSLATION_Y, incomingView.height.toFloat(), 0f
      )
      // Both directions use the same platform-defined short duration, so the incoming and outgoing
      // slides finish together.
      anim.duration = durationForView(incomingView)
      // play adds the animator to the caller's set without ordering it against other animators.
      // The caller decides when the set starts.
      set.play(anim)
    }

    override fun forwardOutgoingAnimation(
      set: AnimatorSet,
      hostContainer: ViewGroup,
      incomingView: View,
      outgoingView: View
    ) {
      // The mirror of the incoming slide. It goes from 0 to the outgoing view's height, so a
      // 600-pixel view ends 600 pixels lower, below its original position.
      val anim = ObjectAnimator.ofFloat(
          outgoingView, View.TRANSLATION_Y, 0f, outgoingView.height.toFloat()
      )
      anim.duration = durationForView(outgoingView)
      set.play(anim)
    }

    // Reads the platform's config_shortAnimTime value, in milliseconds, from the view's resources.
    // It converts the value to Long because the animator duration is a Long.
    fun durationForView(view: View): Long =
      view.resources
          .getInteger(android.R.integer.config_shortAnimTime)
          .toLong()

    override fun backwardIncomingAnimation(
      set: AnimatorSet,
      hostContainer: ViewGroup,
      incomingView: View,
      outgoingView: View
    ) {
    }

    override fun backwardOutgoingAnimation(
      set: AnimatorSet,
      hostContainer: ViewGroup,
      incomingView: View,
      outgoingView: View
    ) {
    }

    companion object {
      /**
       * The constructor is private, so this is the only instance. It is the one the primary
       * select-method ScreenHint refers to.
       */
      val INSTANCE = DismissAndShowSpot()

      @JvmField
      val CREATOR: Parcelable.Creator<DismissAndShowSpot> = Spot.forSpotSingleton(INSTANCE)
    }
  }
}
