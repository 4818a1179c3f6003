/*
 * Sets up the adjust-points card when its view attaches: the action bar, the back handler, the
 * points counter and its bound, one radio button per reason, and the SMS disclaimer. Two
 * subscriptions, dropped on detach, keep the save button's enabled state and the errors bar in
 * step with the runner's streams. The runner holds the amount, the reason and the save. This
 * coordinator only forwards counter changes, reason clicks and button presses to it.
 */
package com.squareup.ui.crm.cards.loyalty

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.squareup.glyph.GlyphTypeface
import com.squareup.loyalty.LoyaltyServiceHelper.AdjustPointsReason
import com.squareup.loyalty.LoyaltyServiceHelper.AdjustPointsReason.DecrementPointsReason
import com.squareup.loyalty.LoyaltyServiceHelper.AdjustPointsReason.IncrementPointsReason
import com.squareup.loyalty.PointsTermsFormatter
import com.squareup.loyalty.ui.CounterView
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.sdk.reader.api.R
import com.squareup.ui.ErrorsBarPresenter
import com.squareup.ui.crm.cards.loyalty.AdjustPointsScreen.AdjustPointsLoadingState
import com.squareup.ui.crm.cards.loyalty.ViewLoyaltyBalanceScreen.Runner.AdjustmentType.ADD_POINTS
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone
import com.squareup.util.unsubscribeOnDetach
import javax.inject.Inject
import rx.Observable
import rx.subjects.BehaviorSubject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.ui.HandlesBack

/**
 * Upper bound of the counter for a single adjustment, whether adding or removing.
 */
const val MAX_API_ADJUSTMENT_AMOUNT = 1000L
/**
 * Key under which the save error is added to and removed from the errors bar, so only this card's
 * message is touched.
 */
const val ADJUST_POINTS_ERRORS_KEY = "adjust-loyalty-points"

/**
 * Binds the adjust-points card: a counter for the number of points, the reasons of the
 * adjustment's direction, the text-message note, and a save button that is enabled once an amount
 * and a reason are chosen and no save is running. A failed save shows in the errors bar.
 */
class AdjustPointsCoordinator @Inject constructor(
  private val runner: AdjustPointsScreen.Runner,
  private val res: Res,
  private val pointsTermsFormatter: PointsTermsFormatter,
  private val errorsBarPresenter: ErrorsBarPresenter
) : Coordinator() {

  override fun attach(view: View) {
    super.attach(view)
    // The adjustment type decides the title, the counter bound and which reasons are offered.
    val adding = runner.getAdjustmentType() == ADD_POINTS
    val actionBar = ActionBarView.findIn(view)
    // Save starts disabled, and the combined subscription below enables it.
    actionBar.config = MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(
            GlyphTypeface.Glyph.X,
            pointsTermsFormatter.plural(
                if (adding) R.string.crm_adjust_points_add else R.string.crm_adjust_points_remove
            )
        )
        .showUpButton { runner.closeAdjustPointsScreen() }
        .setPrimaryButtonText(res.getString(R.string.save))
        .showPrimaryButton { runner.saveAdjustmentAmount() }
        .setPrimaryButtonEnabled(false)
        .build()
    HandlesBack.Helper.setBackHandler(view) { runner.closeAdjustPointsScreen() }

    // Without negative balances, no more than the balance can be removed.
    val counter: CounterView = view.findById(R.id.crm_adjust_points_counter)
    // For example, when removing, a balance of 250 gives a max of 250, a balance of -5 gives 0,
    // and a balance of 5000 is capped at 1000. Adding is always capped at 1000.
    val max = if (!adding && !runner.canGoNegative()) {
      runner.loyaltyStatusPoints.coerceAtLeast(0).coerceAtMost(MAX_API_ADJUSTMENT_AMOUNT.toInt())
    } else {
      MAX_API_ADJUSTMENT_AMOUNT.toInt()
    }
    counter.update(0, max)
    counter.countChangeListener = { runner.enterAdjustment(it) }

    // Starts at false so combineLatest below can emit before any reason is clicked, which keeps
    // save disabled until one is.
    val reasonChosen = BehaviorSubject.create(false)
    val reasons: RadioGroup = view.findById(R.id.crm_adjust_points_reasons)
    // Clears buttons left by an earlier attach so the choices aren't duplicated.
    reasons.removeAllViews()
    val choices: List<Pair<AdjustPointsReason, Int>> = if (adding) {
      listOf(
          IncrementPointsReason.ComplimentaryPoints to
              R.string.crm_adjust_points_reason_complimentary,
          IncrementPointsReason.MissedPointsInTransaction to
              R.string.crm_adjust_points_reason_missed_points
      )
    } else {
      listOf(
          DecrementPointsReason.PointsAccidentallyAwarded to
              R.string.crm_adjust_points_reason_accidentally_awarded,
          DecrementPointsReason.TransactionRefunded to
              R.string.crm_adjust_points_reason_transaction_refunded,
          DecrementPointsReason.SuspiciousActivity to
              R.string.crm_adjust_points_reason_suspicious_activity
      )
    }
    for ((reason, label) in choices) {
      val button = RadioButton(view.context)
      button.text = res.getString(label)
      // A click stores the reason in the runner and also marks a reason as chosen for the save
      // check.
      button.setOnClickListener {
        runner.setAdjustReason(reason)
        reasonChosen.onNext(true)
      }
      reasons.addView(button)
    }

    view.findById<View>(R.id.crm_adjust_points_sms_disclaimer)
        .setVisibleOrGone(runner.shouldShowSmsDisclaimer())

    // Save is enabled only with a positive amount, a chosen reason and no save in progress.
    // distinctUntilChanged skips repeated updates.
    view.unsubscribeOnDetach {
      Observable.combineLatest(
          runner.currentAdjustment(), runner.adjustPointsLoadingState(), reasonChosen
      ) { amount, state, chosen ->
        amount > 0 && chosen && state != AdjustPointsLoadingState.LOADING
      }
          .distinctUntilChanged()
          .subscribe { actionBar.setPrimaryButtonEnabled(it) }
    }
    view.unsubscribeOnDetach {
      // Any state other than ERROR, including LOADING, clears the error, so a retry hides the
      // previous failure.
      runner.adjustPointsLoadingState()
          .subscribe { state ->
            if (state == AdjustPointsLoadingState.ERROR) {
              errorsBarPresenter.addError(
                  ADJUST_POINTS_ERRORS_KEY, res.getString(R.string.crm_adjust_points_error)
              )
            } else {
              errorsBarPresenter.removeError(ADJUST_POINTS_ERRORS_KEY)
            }
          }
    }
  }
}
