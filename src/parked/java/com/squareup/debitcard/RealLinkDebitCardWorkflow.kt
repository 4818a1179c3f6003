/*
 * Runs the flow that links a debit card for instant deposits. State moves from card entry, through
 * a link or email-resend request, to a pending, success or failure result. While a request is in
 * flight, render starts a worker that awaits the RxJava Single from DebitCardSettings, and the
 * worker's mapped result returns as a ShowResult action. Pending and success results turn on
 * instant deposits as a side effect inside that map. State is saved to and restored from a Parcel,
 * and a failure that needs a client upgrade puts an update dialog over the card.
 */
package com.squareup.debitcard

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.container.toSnapshot
import com.squareup.glyph.GlyphTypeface
import com.squareup.instantdeposit.InstantDepositAnalytics
import com.squareup.phrase.Phrase
import com.squareup.protos.client.bills.CardData
import com.squareup.protos.client.instantdeposits.LinkCardRequest
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.util.BrowserLauncher
import io.reactivex.Single
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.rx2.await
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Sink
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

class RealLinkDebitCardWorkflow @Inject constructor(
  private val res: Resources,
  private val settings: AccountStatusSettings,
  private val analytics: InstantDepositAnalytics,
  private val debitCardSettings: DebitCardSettings,
  private val browserLauncher: BrowserLauncher
) : StatefulWorkflow<LinkDebitCardWorkflowStartArg, LinkDebitCardState, Unit, Map<PosLayering, Screen<*, *>>>(),
    LinkDebitCardWorkflow {

  override fun render(
    props: LinkDebitCardWorkflowStartArg,
    state: LinkDebitCardState,
    context: RenderContext<LinkDebitCardState, Unit>
  ): Map<PosLayering, Screen<*, *>> {
    // Only a Failure with clientUpgradeRequired gets two layers; the card layer still shows the
    // failure screen beneath the update dialog.
    return if (state is LinkDebitCardState.LinkResult.Failure && state.clientUpgradeRequired) {
      PosLayering.partial(
          PosLayering.CARD to cardScreen(props, state, context),
          PosLayering.DIALOG to dialogScreen(context.actionSink)
      )
    } else {
      cardScreen(props, state, context).toPosLayer(PosLayering.CARD)
    }
  }

  private fun cardScreen(
    arg: LinkDebitCardWorkflowStartArg,
    state: LinkDebitCardState,
    context: RenderContext<LinkDebitCardState, Unit>
  ): Screen<*, *> {
    return when (state) {
      LinkDebitCardState.PrepareToLinkCard -> linkDebitCardEntryScreen(arg, context.actionSink)
      is LinkDebitCardState.LinkingCard -> {
        // A new Single is built on each render in this state, so each render also makes a new
        // request UUID. The request's result reaches the workflow only through the worker below.
        val single = linkCard(state.cardData)
        // When the worker finishes, analytics are logged first, and then the result becomes the
        // next state through ShowResult.
        context.runningWorker(Worker.from { single.await() }) { linkResult ->
          logLinkDebitCard(arg, linkResult)
          Action.ShowResult(linkResult)
        }
        linkDebitCardLoadingScreen(context.actionSink)
      }
      is LinkDebitCardState.LinkResult -> linkDebitCardResultScreen(state, context.actionSink)
      // The resend path follows the same worker pattern as linking but logs no analytics.
      LinkDebitCardState.ResendingEmail -> {
        val single = resendEmail()
        context.runningWorker(Worker.from { single.await() }) { linkResultState ->
          Action.ShowResult(linkResultState)
        }
        linkDebitCardLoadingScreen(context.actionSink)
      }
    }
  }

  /**
   * Finish ends the workflow with its Unit output, and StartOver goes back to card entry, which
   * leaves the upgrade-required failure state.
   */
  private fun dialogScreen(sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>): Screen<*, *> {
    val screen = LinkDebitCardAppUpdateDialogScreen(
        { sink.send(Action.Finish) },
        { sink.send(Action.StartOver) }
    )
    return Screen(
        LinkDebitCardAppUpdateDialogScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  /**
   * A non-empty snapshot always wins. Missing or empty bytes fall back to props:
   * StartWithPrepareToLinkCard starts at PrepareToLinkCard and StartWithResendingEmail starts at
   * ResendingEmail.
   */
  override fun initialState(
    props: LinkDebitCardWorkflowStartArg,
    snapshot: Snapshot?
  ): LinkDebitCardState =
    snapshot?.bytes
        ?.toByteArray()
        ?.takeIf { it.isNotEmpty() }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          // unmarshall leaves the data position at the end of the bytes, so it must be rewound
          // before reading.
          parcel.unmarshall(bytes, 0, bytes.size)
          parcel.setDataPosition(0)
          // The !! throws if the parcel holds no parcelable, and the cast below throws if it holds
          // some other type.
          val parcelable = parcel.readParcelable<Parcelable>(Snapshot::class.java.classLoader)!!
          parcel.recycle()
          parcelable as LinkDebitCardState
        } ?: when (props) {
        is LinkDebitCardWorkflowStartArg.StartWithPrepareToLinkCard -> LinkDebitCardState.PrepareToLinkCard
        LinkDebitCardWorkflowStartArg.StartWithResendingEmail -> LinkDebitCardState.ResendingEmail
    }

  /**
   * Every LinkDebitCardState must be Parcelable, or this cast throws. initialState reads this
   * format back.
   */
  override fun snapshotState(state: LinkDebitCardState): Snapshot = (state as Parcelable).toSnapshot()

  // region Screens
  private fun linkDebitCardEntryScreen(
    props: LinkDebitCardWorkflowStartArg,
    sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>
  ): Screen<*, *> {
    // Gets the account's country code and whether a card is already linked. Cancel logs analytics
    // before finishing, and submitting card data moves to LinkingCard, which starts the link
    // request.
    val screen = LinkDebitCardEntryScreen(
        settings.userSettings.countryCode,
        settings.instantDepositsSettings.hasLinkedCard(),
        {
          logLinkDebitCardCancel(props)
          sink.send(Action.Finish)
        },
        {
          sink.send(Action.LinkCard(it))
        }
    )
    return Screen(LinkDebitCardEntryScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
  }

  private fun linkDebitCardLoadingScreen(sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>): Screen<*, *> {
    // The loading screen reuses the result screen with only callbacks set, so every display field
    // keeps its default.
    val screen = LinkDebitCardResultScreen(
        actionState = { sink.send(Action.Finish) },
        goBackState = { sink.send(Action.StartOver) },
        onShowDebitCardUrl = {
          browserLauncher.launchBrowser(R.string.instant_deposits_link_card_url)
        })
    return Screen(LinkDebitCardResultScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
  }

  private fun linkDebitCardResultScreen(
    state: LinkDebitCardState.LinkResult,
    sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>
  ): Screen<*, *> {
    return when (state) {
      LinkDebitCardState.LinkResult.Pending -> linkDebitCardPendingScreen(sink)
      LinkDebitCardState.LinkResult.Success -> linkDebitCardSuccessScreen(sink)
      is LinkDebitCardState.LinkResult.Failure -> linkDebitCardFailureScreen(sink, state)
    }
  }

  private fun linkDebitCardPendingScreen(sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>): Screen<*, *> {
    // Phrase fills the "email" placeholder with the account email, telling the user where the
    // verification mail went.
    val screen = LinkDebitCardResultScreen(
        title = res.getText(R.string.instant_deposits_check_your_inbox),
        glyph = GlyphTypeface.Glyph.CIRCLE_ENVELOPE,
        successMessage = Phrase.from(res, R.string.instant_deposits_verification_email_sent)
            .put("email", settings.userSettings.email)
            .format(),
        successSubMessage = res.getText(R.string.instant_deposits_verification_email_sent_message),
        actionState = { sink.send(Action.Finish) },
        goBackState = { sink.send(Action.StartOver) },
        onShowDebitCardUrl = {
          browserLauncher.launchBrowser(R.string.instant_deposits_link_card_url)
        })
    return Screen(LinkDebitCardResultScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
  }

  private fun linkDebitCardSuccessScreen(sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>): Screen<*, *> {
    val screen = LinkDebitCardResultScreen(
        title = res.getText(R.string.instant_deposits_card_linked),
        glyph = GlyphTypeface.Glyph.CIRCLE_CHECK,
        successMessage = res.getText(R.string.instant_deposits_card_linked),
        successSubMessage = res.getText(R.string.instant_deposits_card_linked_message),
        actionState = { sink.send(Action.Finish) },
        goBackState = { sink.send(Action.StartOver) },
        onShowDebitCardUrl = {
          browserLauncher.launchBrowser(R.string.instant_deposits_link_card_url)
        })
    return Screen(LinkDebitCardResultScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
  }

  private fun linkDebitCardFailureScreen(
    sink: Sink<WorkflowAction<LinkDebitCardState, Unit>>,
    state: LinkDebitCardState.LinkResult.Failure
  ): Screen<*, *> {
    // The title fills both the title and the main message. Unsupported cards get a button-only
    // layout, and the upgrade warning shows only when an upgrade is required.
    val screen = LinkDebitCardResultScreen(
        loading = state.linkDebitCardFailed,
        title = state.title,
        glyph = GlyphTypeface.Glyph.CIRCLE_WARNING,
        successMessage = state.title,
        successSubMessage = state.message,
        buttonOnly = state.cardUnsupported,
        visibleClientUpgradeWarning = state.clientUpgradeRequired,
        actionState = { sink.send(Action.Finish) },
        goBackState = { sink.send(Action.StartOver) },
        onShowDebitCardUrl = {
          browserLauncher.launchBrowser(R.string.instant_deposits_link_card_url)
        })
    return Screen(LinkDebitCardResultScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
  }
  // endregion

  // region Helper functions
  private fun linkCard(cardData: CardData): Single<LinkDebitCardState.LinkResult> {
    // Each call makes a fresh request_uuid, so two attempts with the same card are sent as
    // separate requests.
    return debitCardSettings.linkCard(
        LinkCardRequest.Builder()
            .request_uuid(UUID.randomUUID().toString())
            .card_data(cardData)
            .build()
    )
        .map { state ->
          when (state.linkCardState) {
            // PENDING and SUCCESS enable instant deposits inside the map. Every other state
            // becomes a Failure with linkDebitCardFailed set to true.
            DebitCardSettings.LinkCardState.PENDING -> onPending()
            DebitCardSettings.LinkCardState.SUCCESS -> onSuccess()
            else -> onFailure(state, linkDebitCardFailed = true)
          }
        }
  }

  private fun resendEmail(): Single<LinkDebitCardState.LinkResult> =
    debitCardSettings.resendEmail()
        .map {
          // SENT means the email went out and the card still awaits verification. ALREADY_VERIFIED
          // counts as success, and anything else is a Failure with linkDebitCardFailed false,
          // unlike linking.
          when (it.resendEmailState) {
            DebitCardSettings.ResendEmailState.SENT -> onPending()
            DebitCardSettings.ResendEmailState.ALREADY_VERIFIED -> onSuccess()
            else -> onFailure(
                it,
                linkDebitCardFailed = false
            )
          }
        }

  private fun onPending(): LinkDebitCardState.LinkResult {
    enableInstantDeposits()
    return LinkDebitCardState.LinkResult.Pending
  }

  private fun onSuccess(): LinkDebitCardState.LinkResult {
    enableInstantDeposits()
    return LinkDebitCardState.LinkResult.Success
  }

  /**
   * Requires failureMessage to be non-null. Because this runs in the Single's map, a null makes
   * the !! throw there, and the Single then signals an error instead of a result.
   */
  private fun onFailure(
    it: DebitCardSettings.State,
    linkDebitCardFailed: Boolean
  ): LinkDebitCardState.LinkResult =
      LinkDebitCardState.LinkResult.Failure(
          it.failureMessage!!.title,
          it.failureMessage!!.body,
          it.cardUnsupported,
          it.clientUpgradeRequired,
          it.attemptFailed,
          linkDebitCardFailed
      )

  /**
   * The allow flag is set before refresh is called, and both run on whatever thread the Single
   * emits on.
   */
  private fun enableInstantDeposits() {
    settings.instantDepositsSettings.allowInstantDeposit(true)
    settings.refresh()
  }

  /**
   * Only a PrepareToLinkCard start from DEPOSITS_APPLET counts, so a resend start never logs.
   */
  private fun startedFromDepositsApplet(props: LinkDebitCardWorkflowStartArg): Boolean {
    return props is LinkDebitCardWorkflowStartArg.StartWithPrepareToLinkCard &&
        props.startedFrom == LinkDebitCardWorkflowStartArg.StartedFrom.DEPOSITS_APPLET
  }

  private fun logLinkDebitCardCancel(props: LinkDebitCardWorkflowStartArg) {
    if (startedFromDepositsApplet(props)) {
      analytics.logBalanceAppletLinkDebitCardCancel()
    }
  }

  private fun logLinkDebitCard(
    props: LinkDebitCardWorkflowStartArg,
    linkResult: LinkDebitCardState.LinkResult
  ) {
    if (startedFromDepositsApplet(props)) {
      // Pending counts as a successful attempt, the same as Success. A Failure logs its
      // attemptFailed flag and message instead.
      if (linkResult == LinkDebitCardState.LinkResult.Success ||
          linkResult == LinkDebitCardState.LinkResult.Pending
      ) {
        analytics.logBalanceAppletAddDebitCardAttempt(true)
        analytics.logBalanceAppletAddDebitCardSuccess()
      } else if (linkResult is LinkDebitCardState.LinkResult.Failure) {
        analytics.logBalanceAppletAddDebitCardAttempt(linkResult.attemptFailed)
        analytics.logBalanceAppletAddDebitCardFailure(linkResult.message)
      }
    }
  }
  // endregion

  sealed class Action : WorkflowAction<LinkDebitCardState, Unit> {
    object Finish : Action()
    object StartOver : Action()
    data class LinkCard(val cardData: CardData) : Action()
    data class ShowResult(val linkResult: LinkDebitCardState.LinkResult) : Action()

    /**
     * Finish emits output without changing state. StartOver resets to entry, LinkCard carries the
     * card data that render turns into a request, and ShowResult stores the mapped result.
     */
    override fun WorkflowAction.Updater<LinkDebitCardState, Unit>.apply() {
      when (this@Action) {
        Finish -> setOutput(Unit)
        StartOver -> nextState = LinkDebitCardState.PrepareToLinkCard
        is LinkCard -> nextState = LinkDebitCardState.LinkingCard(cardData)
        is ShowResult -> nextState = linkResult
      }
    }
  }
}
