/*
 * Runs front-of-transaction loyalty check-in as a state machine that starts from a contact already
 * on the sale or else from phone entry. Service calls are Singles mapped into WorkflowActions and
 * run as workers only while render is in the matching state, so leaving that state drops them.
 * Taps reach it as events filtered by type, and each screen also starts a timer that closes it or
 * moves it on. Actions switch state and may emit an output to the parent. The snapshot is always
 * empty, so a restore starts again from the props.
 */
package com.squareup.loyaltycheckin

import com.squareup.analytics.Analytics
import com.squareup.loyalty.LoyaltyServiceHelper
import com.squareup.loyalty.LoyaltySettings
import com.squareup.loyalty.LoyaltyStatusResponse.ErrorRetrievingLoyalty
import com.squareup.loyalty.LoyaltyStatusResponse.GotStatus.HasLoyalty
import com.squareup.loyalty.LoyaltyStatusResponse.GotStatus.NoLoyalty
import com.squareup.loyalty.PointsTermsFormatter
import com.squareup.loyaltycheckin.CheckInAnalyticEvent.CancelPhoneEntry
import com.squareup.loyaltycheckin.CheckInAnalyticEvent.ErrorEnteringPhone
import com.squareup.loyaltycheckin.CheckInAnalyticEvent.ViewNewAccount
import com.squareup.loyaltycheckin.CheckInAnalyticEvent.ViewRewardCarousel
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInEvent.Done
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInEvent.PhoneNumberEntered
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInEvent.SubmitPhoneNumber
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInOutput.ContactCheckedIn
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInOutput.Exit
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInOutput.RemoveCoupon
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInScreenData.EnterPhoneScreenData
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInScreenData.ErrorScreenData
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInScreenData.LoadingScreenData
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInScreenData.NewLoyaltyAccountScreenData
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInScreenData.WelcomeScreenData
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.CheckingExistingContactAddedToSale
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.EnteringPhone
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.ErrorCheckingExistingContactAddedToSale
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.ErrorLookingUpPhone
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.LookingUpPhone
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.NewLoyaltyAccount
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.RewardCarousel
import com.squareup.loyaltycheckin.FrontOfTransactionCheckInState.WelcomeScreen
import com.squareup.protos.client.loyalty.GetLoyaltyAccountFromMappingResponse
import com.squareup.protos.client.rolodex.Contact
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

import io.reactivex.Single
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.rx2.asWorker
import shadow.com.squareup.workflow.workflowAction

class FrontOfTransactionCheckInWorkflow @Inject constructor(
  private val rewardCarouselWorkflow: RewardCarouselWorkflow,
  private val loyaltyServiceHelper: LoyaltyServiceHelper,
  private val loyaltyFrontOfTransactionEvents: LoyaltyFrontOfTransactionEvents,
  private val loyaltySettings: LoyaltySettings,
  private val res: Res,
  private val analytics: Analytics,
  private val pointsTermsFormatter: PointsTermsFormatter
) : StatefulWorkflow<
    FrontOfTransactionCheckInInput,
    FrontOfTransactionCheckInState,
    FrontOfTransactionCheckInOutput,
    FrontOfTransactionCheckInScreenData
    >() {

  override fun initialState(
    props: FrontOfTransactionCheckInInput,
    snapshot: Snapshot?
  ): FrontOfTransactionCheckInState {
    // A contact already on the sale skips phone entry and goes straight to the status check; with
    // none, entry starts from a blank number.
    return props.contactAddedToSale?.let {
      CheckingExistingContactAddedToSale(it)
    } ?: EnteringPhone()
  }

  override fun snapshotState(state: FrontOfTransactionCheckInState): Snapshot = Snapshot.EMPTY

  override fun render(
    props: FrontOfTransactionCheckInInput,
    state: FrontOfTransactionCheckInState,
    context: RenderContext<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput>
  ): FrontOfTransactionCheckInScreenData {
    // Runs on every render and throws IllegalStateException if the loyalty program is off, so
    // callers must gate the start of this workflow.
    check(loyaltySettings.isLoyaltyProgramActive()) {
      "FrontOfTransactionCheckInWorkflow should never be started if loyalty program isn't active"
    }

    return when (state) {
      is CheckingExistingContactAddedToSale -> {
        context.runningWorker(checkExistingContactAddedToSale(state)) { it }
        LoadingScreenData
      }

      is ErrorCheckingExistingContactAddedToSale -> {
        context.onReceivedEvent<Done>() { exitAction }
        // The Done event and the 3000 ms timer both exit, whichever comes first.
        context.onTimer(state, duration = ERROR_AUTOCLOSE_MS) { exitAction }

        ErrorScreenData(res.getString(R.string.loyalty_check_in_error_check_in))
      }

      is EnteringPhone -> {
        // The timer is keyed by the state's text, so each digit typed makes a new EnteringPhone
        // and restarts the 60000 ms window: typing "5" then "55" gives two keys, and the first
        // timer is dropped.
        context.onTimer(state, duration = PHONE_INACTIVITY_AUTOCLOSE_MS) { cancelPhoneEntryAction }
        context.onReceivedEvent<Done>() { cancelPhoneEntryAction }
        context.onReceivedEvent<PhoneNumberEntered>() {
          WorkflowAction.enterState(EnteringPhone(it.rawPhoneNumber))
        }
        context.onReceivedEvent<SubmitPhoneNumber>() {
          // Submits the number held in state, not in the event, so it is always the last value set
          // by PhoneNumberEntered.
          WorkflowAction.enterState(LookingUpPhone(state.rawPhoneNumber))
        }
        EnterPhoneScreenData(
          rawPhoneNumber = state.rawPhoneNumber,
          legalText = "",
        )
      }

      is LookingUpPhone -> {
        context.runningWorker(lookupPhone(state)) { it }

        LoadingScreenData
      }

      is WelcomeScreen -> {
        val points = state.data.points
        // Throws if reward tiers are null, so a welcome screen assumes the tiers are configured.
        val rewardTiers = loyaltySettings.rewardTiers()!!
        val hasAvailableRewards = LoyaltyServiceHelper.getAvailableRewards(points, rewardTiers) > 0

        // After 3000 ms a contact with at least one available reward moves on to the reward
        // carousel, and any other contact exits.
        context.onTimer(state, duration = WELCOME_AUTOCLOSE_MS) {
          when {
            hasAvailableRewards -> showRewardCarouselScreenAction(state)
            else -> exitAction
          }
        }
        WelcomeScreenData(
          if (hasAvailableRewards) res.getString(R.string.loyalty_check_in_welcome_back_rewards_subtitle)
          else pointsTermsFormatter.points(state.data.points, R.string.loyalty_check_in_balance_text),
          WELCOME_AUTOCLOSE_MS
        )
      }

      is NewLoyaltyAccount -> {
        context.onTimer(state, duration = CHECKED_IN_INACTIVITY_AUTOCLOSE_MS) { exitAction }
        context.onReceivedEvent<Done>() { exitAction }
        NewLoyaltyAccountScreenData
      }

      is ErrorLookingUpPhone -> {
        // Both paths return to phone entry with the failed number filled in, so the cashier can
        // fix it rather than retype it.
        context.onReceivedEvent<Done>() { showEnteringPhone(state.phoneNumber) }
        context.onTimer(state = state, duration = ERROR_AUTOCLOSE_MS) {
          showEnteringPhone(state.phoneNumber)
        }
        ErrorScreenData(res.getString(R.string.loyalty_check_in_error_check_in))
      }

      is RewardCarousel -> {
          // Each child output is passed up unchanged; RemoveCoupon also stores the new balance, so
          // the next render gives the carousel that total (newPointsTotal 120 becomes points 120).
          context.renderChild(
            child = rewardCarouselWorkflow,
            props = RewardCarouselProps(
              phoneToken = state.data.phoneToken,
              points = state.data.points,
              contact = state.data.contact,
              cartRewardState = props.cartRewardState
            )
          ) {
            action {
              if (it is RemoveCoupon) {
                nextState = state.copy(data = state.data.copy(points = it.newPointsTotal))
              }

              setOutput(it)
            }
          }
      }
    }
  }

  // A contact on the sale that has loyalty goes straight to the carousel with no welcome screen;
  // one without loyalty falls back to blank phone entry, and a failed call logs and shows the
  // error screen.
  private fun checkExistingContactAddedToSale(
    sale: CheckingExistingContactAddedToSale
  ): Worker<WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput>> {
    return loyaltyServiceHelper
        .getLoyaltyStatusForContact(sale.contact)
        .map { result ->
          when (result) {
            is HasLoyalty -> showRewardCarouselScreenAction(sale, result.checkedInDataOf(sale.contact))
            is NoLoyalty -> showEnteringPhone()
            // ErrorRetrievingLoyalty is matched by value, not by type, so it is a single object.
            ErrorRetrievingLoyalty -> action {
              analytics.logEvent(ErrorEnteringPhone)
              nextState = ErrorCheckingExistingContactAddedToSale
            }
          }
        }.asWorker()
  }

  // First maps the phone number to a loyalty account; any result that isn't HandleSuccess goes to
  // the phone error screen without fetching a status.
  private fun lookupPhone(phone: LookingUpPhone): Worker<WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput>> {
    return loyaltyServiceHelper.getLoyaltyAccountFromMapping(phone.phoneNumber)
        .flatMap { result ->
          when (result) {
            is HandleSuccess -> lookupPhoneGetStatus(phone, result.response)
            else -> Single.just(showErrorLookingUpPhone(phone))
          }
        }.asWorker()
  }

  // A mapping with no contact, or a contact without a token, is taken as a new account and makes
  // no second call; otherwise the contact's status picks the welcome screen, the new account
  // screen or the error screen.
  private fun lookupPhoneGetStatus(
    phone: LookingUpPhone,
    response: GetLoyaltyAccountFromMappingResponse
  ): Single<WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput>> {
    val contact = response.loyalty_account?.contact
    return if (contact == null || contact.contact_token == null) {
      Single.just(showNewLoyaltyAccount)
    } else {
      loyaltyServiceHelper
          .getLoyaltyStatusForContact(contact)
          .map {
            when (it) {
              is HasLoyalty -> showWelcomeScreenAction(it.checkedInDataOf(contact))
              is NoLoyalty -> showNewLoyaltyAccount
              ErrorRetrievingLoyalty -> showErrorLookingUpPhone(phone)
            }
          }
    }
  }

  // Arguments are positional, so their order must match CheckedInData's constructor: phone token,
  // points, then contact.
  private fun HasLoyalty.checkedInDataOf(contact: Contact): CheckedInData {
    return CheckedInData(
      this.phoneToken,
      this.currentPoints,
      contact,
    )
  }

  // Returning null leaves the parent without an output; only the state changes.
  private fun showEnteringPhone(phoneNumber: String = ""): WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> {
    return workflowAction {
      state = EnteringPhone(phoneNumber)
      null
    }
  }

  // Show checked in screen
  private fun showWelcomeScreenAction(data: CheckedInData): WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> {
    // Emits ContactCheckedIn at the same moment the welcome screen is entered, so the parent
    // learns the contact before any timer runs.
    return workflowAction {
      state = WelcomeScreen(data)
      ContactCheckedIn(data.contact)
    }
  }

  private fun showErrorLookingUpPhone(phone: LookingUpPhone): WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> {
    return workflowAction {
      analytics.logEvent(ErrorEnteringPhone)
      state = ErrorLookingUpPhone(phone.phoneNumber)
      null
    }
  }

  // Used for a contact already on the sale, so it reports ContactCheckedIn itself; the welcome
  // screen overload below doesn't, since that contact was reported on the way in.
  private fun showRewardCarouselScreenAction(
    sale: CheckingExistingContactAddedToSale,
    data: CheckedInData
  ): WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> {
    return workflowAction {
      analytics.logEvent(ViewRewardCarousel)
      state = RewardCarousel(data)
      ContactCheckedIn(data.contact)
    }
  }

  private fun showRewardCarouselScreenAction(
    screen: WelcomeScreen
  ): WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> {
    return workflowAction {
      analytics.logEvent(ViewRewardCarousel)
      state = RewardCarousel(screen.data)
      null
    }
  }

  // Exit screen
  private val exitAction: WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> =
    workflowAction {
      Exit
    }

  // Not found but new loyalty account can be created
  private val showNewLoyaltyAccount: WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> =
    workflowAction {
      analytics.logEvent(ViewNewAccount)
      state = NewLoyaltyAccount
      null
    }

  // Exits like exitAction but first logs the cancellation, and is used only by phone entry's Done
  // event and its inactivity timer.
  private val cancelPhoneEntryAction: WorkflowAction<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput> =
    workflowAction {
      analytics.logEvent(CancelPhoneEntry)
      Exit
    }

  // Event handling
  private inline fun <reified Event : FrontOfTransactionCheckInEvent> RenderContext<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput>.onReceivedEvent(
    noinline handler: (Event) -> WorkflowAction<FrontOfTransactionCheckInState, out FrontOfTransactionCheckInOutput>
  ) {

    val workerThatEmitsThisEvent = loyaltyFrontOfTransactionEvents.events()
        .ofType(Event::class.java)
        .asWorker()

    runningWorker(workerThatEmitsThisEvent, handler = handler)
  }

  // Timer handling, keyed by the state so a new timer starts for each state
  private fun RenderContext<FrontOfTransactionCheckInState, FrontOfTransactionCheckInOutput>.onTimer(
    state: FrontOfTransactionCheckInState,
    duration: Long,
    handler: (Unit) -> WorkflowAction<FrontOfTransactionCheckInState, out FrontOfTransactionCheckInOutput>
  ) {
    // Worker.timer fires once after duration ms and calls handler with Unit.
    runningWorker(Worker.timer(duration), state.toString(), handler)
  }
}

/**
 * 3000 ms: the welcome screen's time before it moves on or exits.
 */
internal val WELCOME_AUTOCLOSE_MS = TimeUnit.SECONDS.toMillis(3)

internal val REDEEMED_REWARD_AUTOCLOSE_MS = WELCOME_AUTOCLOSE_MS

/**
 * Also 3000 ms, by way of the redeemed-reward delay.
 */
internal val ERROR_AUTOCLOSE_MS = REDEEMED_REWARD_AUTOCLOSE_MS

/**
 * 60000 ms of no phone input before phone entry is cancelled.
 */
internal val PHONE_INACTIVITY_AUTOCLOSE_MS = TimeUnit.SECONDS.toMillis(60)

/**
 * 15000 ms before the new-account screen exits by itself.
 */
internal val CHECKED_IN_INACTIVITY_AUTOCLOSE_MS = TimeUnit.SECONDS.toMillis(15)
