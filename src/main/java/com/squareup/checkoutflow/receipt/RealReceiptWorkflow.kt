/*
 * Runs the receipt step after a payment as a stateful workflow whose ReceiptScreenState picks one
 * of six screens: receipt choice, email or SMS entry, an SMS marketing spinner or prompt, a
 * completion screen, or an invalid-input dialog over the entry screen. Each render pass runs the
 * buyer-language, reader-registration, image and auto-close workers, plus a worker tied to the
 * current state: the card-reader listener, the marketing invitation fetch, or the yield worker on
 * completion. UI callbacks log an analytics tap, then either enter a new ReceiptState or emit a
 * ReceiptResult to the parent. Every transition except the image worker's copies the current
 * requestCreator forward, so the background image survives screen changes. The usual path is
 * selection, then input, then marketing loading and prompt, then complete; paper, formal paper and
 * decline go from selection straight to complete.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterActionName.RECEIPT_CLOSE_AUTOMATICALLY
import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.RegisterTapName.RECEIPT_COMPLETE_ADD_CARD
import com.squareup.analytics.RegisterTapName.RECEIPT_COMPLETE_ADD_CUSTOMER
import com.squareup.analytics.RegisterTapName.RECEIPT_COMPLETE_LANGUAGE_SELECTION
import com.squareup.analytics.RegisterTapName.RECEIPT_COMPLETE_NEW_SALE
import com.squareup.analytics.RegisterTapName.RECEIPT_COMPLETE_VIEW_CUSTOMER
import com.squareup.analytics.RegisterTapName.RECEIPT_INPUT_EMAIL_BACK_BUTTON
import com.squareup.analytics.RegisterTapName.RECEIPT_INPUT_EMAIL_SEND
import com.squareup.analytics.RegisterTapName.RECEIPT_INPUT_TEXT_BACK_BUTTON
import com.squareup.analytics.RegisterTapName.RECEIPT_INPUT_TEXT_SEND
import com.squareup.analytics.RegisterTapName.RECEIPT_INVALID_INPUT_DIALOG_OKAY
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_ADD_CARD
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_ADD_CUSTOMER
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_DECLINE
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_EMAIL
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_LANGUAGE_SELECTION
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_NEW_SALE
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_PRINT
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_PRINT_FORMAL
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_TEXT
import com.squareup.analytics.RegisterTapName.RECEIPT_SELECTION_VIEW_CUSTOMER
import com.squareup.analytics.RegisterTapName.RECEIPT_SMS_MARKETING_ADD_CARD
import com.squareup.analytics.RegisterTapName.RECEIPT_SMS_MARKETING_ADD_CUSTOMER
import com.squareup.analytics.RegisterTapName.RECEIPT_SMS_MARKETING_LANGUAGE_SELECTION
import com.squareup.analytics.RegisterTapName.RECEIPT_SMS_MARKETING_NEW_SALE
import com.squareup.analytics.RegisterTapName.RECEIPT_SMS_MARKETING_VIEW_CUSTOMER
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderId
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptExited
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DeclineReceipt
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination.SmsDestination
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult.SmsMarketingAccepted
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult.SmsMarketingDeclined
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.FormalPaperReceipt
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.PaperReceipt
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionMade
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.InputState.EmailInput
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.InputState.SmsInput
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.InvalidInput
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.ReceiptComplete
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.ReceiptSelection
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.SmsMarketing
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.SmsMarketing.SmsMarketingLoading
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.SmsMarketing.SmsMarketingPrompt
import com.squareup.checkoutflow.receipt.receiptcomplete.ReceiptCompleteScreen
import com.squareup.checkoutflow.receipt.receiptcomplete.ReceiptCompleteScreen.ClickAnywhereState
import com.squareup.checkoutflow.receipt.receipterrordialog.ReceiptErrorDialogScreen
import com.squareup.checkoutflow.receipt.receiptinput.ReceiptInputScreen
import com.squareup.checkoutflow.receipt.receiptinput.ReceiptInputScreen.ScreenState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.AddCardState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.BuyerLanguageState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.EmailState.EmailEnabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.FormalPaperState.FormalPaperDisabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.FormalPaperState.FormalPaperEnabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.PaperState.PaperDisabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.PaperState.PaperEnabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.SmsState.SmsDisabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.SmsState.SmsEnabled
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.UpdateCustomerState
import com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt.ReceiptSmsMarketingPromptScreen
import com.squareup.checkoutflow.receipt.receiptsmsmarketingspinner.ReceiptSmsMarketingSpinnerScreen
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.log.CheckoutInformationEventLogger
import com.squareup.merchantimages.CuratedImage
import com.squareup.print.payload.ReceiptPayload
import com.squareup.protos.postoffice.sms.GetSubscriptionInvitationRequest
import com.squareup.protos.postoffice.sms.Subscriber
import com.squareup.queue.Tasks
import com.squareup.queue.retrofit.RetrofitQueue
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.register.widgets.GlassSpinner
import com.squareup.thread.Main
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager
import com.squareup.util.Locales
import com.squareup.util.Objects
import com.squareup.util.mapIfPresentObservable
import com.squareup.util.rx2.delayEmission
import io.reactivex.BackpressureStrategy.BUFFER
import io.reactivex.Scheduler
import javax.inject.Inject
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.await
import shadow.com.squareup.picasso.RequestCreator
import shadow.com.squareup.workflow.LifecycleWorker
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker.Companion.timer
import shadow.com.squareup.workflow.WorkflowAction.Companion.emitOutput
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.WorkflowAction.Companion.noAction
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.runningWorker

/**
 * Built by injection; its props are ReceiptInput, its state is ReceiptState, its output is
 * ReceiptResult, and its rendering maps each PosLayering to a legacy Screen.
 */
internal class RealReceiptWorkflow @Inject constructor(
  private val receiptScreenDataHelper: ReceiptScreenDataHelper,
  private val receiptReaderHandler: ReceiptReaderHandler,
  private val cardReaderHub: CardReaderHub,
  private val buyerFlowReceiptManager: BuyerFlowReceiptManager,
  private val checkoutInformationEventLogger: CheckoutInformationEventLogger,
  private val curatedImage: CuratedImage,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val analytics: Analytics,
  @Main private val mainScheduler: Scheduler,
  private val receiptService: ReceiptService,
  @Tasks private val taskQueue: RetrofitQueue,
  private val yieldToFlowWorker: YieldToFlowWorker
) : StatefulWorkflow<ReceiptInput, ReceiptState, ReceiptResult, Map<PosLayering, Screen<*, *>>>(),
  ReceiptWorkflow {

  /**
   * Turns the handler's relay of CardReaderId events into a worker; BUFFER backpressure queues
   * events rather than dropping them. The worker is run only while the selection screen is
   * showing.
   */
  private val cardListenerWorker = receiptReaderHandler.cardListenerRelay
      .toFlowable(BUFFER).asFlow()
      .asWorker<CardReaderId>()

  /**
   * Emits a LocaleOverrideFactory each time the buyer locale override publishes one; render uses
   * its locale to update the receipt and, on marketing screens, to restart loading.
   */
  private val buyerLanguageWorker = buyerLocaleOverride
      .localeOverrideFactory()
      .toFlowable(BUFFER)
      .asFlow()
      .asWorker<LocaleOverrideFactory>()

  /**
   * Registers the reader handler with the hub when the worker starts and unregisters it when the
   * worker stops. Because render runs it on every pass, registration lasts while this workflow is
   * rendered.
   */
  private val receiptReaderRegistrar = object : LifecycleWorker() {
    override fun onStarted() = receiptReaderHandler.register(cardReaderHub)
    override fun onStopped() = receiptReaderHandler.unregister(cardReaderHub)
  }

  /**
   * Loads the darkened curated image and maps it into RequestCreator values; each value received
   * becomes the state's requestCreator.
   */
  private val imageWorker = curatedImage.loadDarkened()
      .compose(mapIfPresentObservable<RequestCreator>())
      .toFlowable(BUFFER)
      .asFlow()
      .asWorker<RequestCreator>()

  /**
   * Builds the first state from an optional snapshot, the manager's skip-selection flag and an
   * auto-send email destination; ReceiptState.start decides which screen state results.
   */
  override fun initialState(
    props: ReceiptInput,
    snapshot: Snapshot?
  ): ReceiptState {
    // Null unless the payment is set to auto-send its receipt, in which case this is the receipt's
    // default email.
    val autoSendDestination = getDesintationIfAutoSendReceipt(props)
    val startingState = ReceiptState.start(
        snapshot,
        buyerFlowReceiptManager.shouldReceiptScreenSkipSelection(),
        autoSendDestination
    )

    return startingState
  }

  /**
   * Starts the shared workers and the auto-close timer first, then picks the screen for the
   * current state. Workers started here with runningWorker keep running across passes as long as
   * each pass asks for them again. The workers that appear only inside a branch stop once the
   * state leaves that branch.
   */
  override fun render(
    props: ReceiptInput,
    state: ReceiptState,
    context: RenderContext<ReceiptState, in ReceiptResult>
  ): Map<PosLayering, Screen<*, *>> {
    // Every locale change updates the buyer language on the receipt. On either marketing screen,
    // the state also goes back to SmsMarketingLoading with the same destination and an
    // Accept-Language built from the new locale. On any other screen the state stays as it is.
    context.runningWorker(buyerLanguageWorker) {
      props.receipt.updateBuyerLanguage(it.locale)
      // The is-check smart-casts receiptScreenState, so the digitalDestination shared by both
      // marketing states can be read.
      if (state.receiptScreenState is SmsMarketing) {
        val destination = state.receiptScreenState.digitalDestination
        val acceptLanguage = Locales.getAcceptLanguage(it.locale)
        val newState = SmsMarketingLoading(destination, acceptLanguage)
        enterState(ReceiptState(newState, state.requestCreator))
      } else {
        noAction()
      }
    }

    // Run with no output handler; only its start and stop hooks matter.
    context.runningWorker(receiptReaderRegistrar)
    // Replaces only the requestCreator and keeps the current screen state, so the image can arrive
    // at any point in the flow.
    context.runningWorker(imageWorker) {
      enterState(ReceiptState(state.receiptScreenState, it))
    }

    // Runs before the when below so the timer belongs to the pass for each state; marketing states
    // get no timer.
    autoCloseForState(context, state.receiptScreenState, props.autoReceiptCompleteTimeout)

    // Each branch returns a layer map: most put one screen on BODY, and InvalidInput returns a
    // dialog stack.
    return when (state.receiptScreenState) {
      ReceiptScreenState.ReceiptSelection -> {
        // Re-enter the selection state when the most recently active card reader reports in.
        context.runningWorker(cardListenerWorker) {
          // Events from other readers are ignored. Entering an equal state still triggers a new
          // render pass, which recomputes the call-to-action state from the hub.
          if (Objects.equal(props.mostRecentActiveCardReaderId, it)) {
            enterState(ReceiptState(ReceiptScreenState.ReceiptSelection, state.requestCreator))
          } else {
            noAction()
          }
        }
        val layer = PosLayering.BODY
        // Builds the selection screen from the payment amounts in props plus the per-option,
        // language, customer and add-card states from the helpers below.
        val receiptSelectionScreen = ReceiptSelectionScreen(
            receiptScreenDataHelper.getTitleAndSubtitleState(
                props.returnsChange,
                props.change,
                props.cashTenderedAmount,
                props.remainingAmountDue,
                props.remainingBalance
            ),
            props.displayName,
            props.countryCode,
            props.change,
            props.totalMoney,
            props.remainingAmountDue,
            props.cashTenderedAmount,
            props.tenderedAmount,
            props.getRemainingBalanceText,
            props.tip,
            props.isPaymentComplete,
            state.requestCreator,
            curatedImage,
            receiptScreenDataHelper.getCallToActionState(
                cardReaderHub,
                props.mostRecentActiveCardReaderId
            ),
            getReceiptOptionsState(props, state, context),
            getBuyerLanguageState(
                props.showLanguageSelection, context,
                RECEIPT_SELECTION_LANGUAGE_SELECTION
            ),
            getUpdateCustomerState(
                context, RECEIPT_SELECTION_VIEW_CUSTOMER,
                RECEIPT_SELECTION_ADD_CUSTOMER, props.shouldHideCustomerButton,
                props.hasCustomer
            ),
            getAddCardState(
                context, RECEIPT_SELECTION_ADD_CARD,
                props.showAddCardButton
            ),
            context.onEvent {
              // New Sale here exits with ExitedManually(true); the marketing screens and the
              // completion screen's click-anywhere pass false.
              analytics.logTap(RECEIPT_SELECTION_NEW_SALE)
              emitOutput(ReceiptExited.ExitedManually(true))
            },
            context.onEvent {
              // The decline is attempted on the receipt, and the flow moves to completion with
              // DeclineReceipt whatever tryDeclineReceipt returns.
              analytics.logTap(RECEIPT_SELECTION_DECLINE)
              receiptScreenDataHelper.tryDeclineReceipt(props.receipt)
              enterState(ReceiptState(ReceiptComplete(DeclineReceipt), state.requestCreator))
            })
        // Wraps the view model in a legacy Screen with disabled input and puts it on the BODY
        // layer.
        Screen(
            ReceiptSelectionScreen::class.asLegacyScreenKey(""),
            receiptSelectionScreen,
            WorkflowInput.disabled()
        ).toPosLayer(layer)
      }

      // EmailInput is matched by equality, while SmsInput below is matched with is; both render
      // through the shared input-screen builders.
      ReceiptScreenState.InputState.EmailInput -> {
        val layer = PosLayering.BODY
        val screen = getEmailInputScreen(props, context, state.requestCreator)
        screen.toPosLayer(layer)
      }

      is ReceiptScreenState.InputState.SmsInput -> {
        val layer = PosLayering.BODY
        val screen = getSmsInputScreen(props, context, state.requestCreator)
        screen.toPosLayer(layer)
      }

      is SmsMarketingLoading -> {
        // The destination value is the phone number; the branch below decides where it goes in the
        // Subscriber.
        val phone = state.receiptScreenState.digitalDestination.destinationValue
        val destination = state.receiptScreenState.digitalDestination
        // The cast assumes loading is entered only with an SmsDestination, which holds for the SMS
        // send handler and for the language worker, which reuses a marketing state's destination.
        // A manually typed number fills the Subscriber's second field, and any other number fills
        // its first.
        val subscriber =
          if ((destination as SmsDestination).manualInput) Subscriber(null, phone, null)
          else Subscriber(phone, null, null)
        // Carries the Subscriber and the Accept-Language value held in the loading state.
        val request = GetSubscriptionInvitationRequest(
            null,
            subscriber,
            state.receiptScreenState.acceptLanguage)
        // Wraps the invitation call as SuccessOrFailure, delays the emission on the main scheduler
        // by MIN_SPINNER_TIME_MILLIS in GlassSpinner's time unit, and keeps only the first result.
        // A request failure therefore arrives as a value, not as an error.
        val single = receiptService.getSmsMarketingInvitation(request)
            .successOrFailure()
            .toObservable()
            .delayEmission(
                MIN_SPINNER_TIME_MILLIS, GlassSpinner.MIN_SPINNER_TIME_UNIT, mainScheduler)
            .firstOrError()
        // The suspend lambda awaits the single result and turns it into a one-shot worker; the !!
        // throws if await yields null.
        context.runningWorker(suspend { single.await()!! }.asFlow().asWorker()) {
          // A failed call and a successful response with no invitation are handled the same way:
          // both complete the receipt with NoSmsMarketing.
          val invitation =
            if (it is SuccessOrFailure.HandleSuccess) it.response.invitation else null
          if (invitation != null) {
            // Copies the masked phone number, title, subtitle and terms from the invitation for
            // the prompt screen.
            val info = ReceiptSmsMarketingPromptScreen.CouponInfo(
                invitation.subscriber.obfuscated_phone_number,
                invitation.title,
                invitation.subtitle,
                invitation.terms)
            // Keeps the Subscriber and invitation id so the accept and decline handlers can queue
            // tasks that name them.
            val newState = SmsMarketingPrompt(state.receiptScreenState.digitalDestination,
                info,
                subscriber,
                invitation.id)
            enterState(ReceiptState(newState, state.requestCreator))
          } else {
            val newState = ReceiptComplete(
                DigitalReceipt(
                    state.receiptScreenState.digitalDestination,
                    SmsMarketingResult.NoSmsMarketing
                )
            )
            enterState(ReceiptState(newState, state.requestCreator))
          }
        }
        val layer = PosLayering.BODY
        // While the invitation loads, the spinner screen still offers customer, add-card and New
        // Sale actions.
        val screen = ReceiptSmsMarketingSpinnerScreen(
            getUpdateCustomerState(
                context, RECEIPT_SMS_MARKETING_VIEW_CUSTOMER,
                RECEIPT_SMS_MARKETING_ADD_CUSTOMER, props.shouldHideCustomerButton, props.hasCustomer
            ),
            getAddCardState(context, RECEIPT_SMS_MARKETING_ADD_CARD, props.showAddCardButton),
            context.onEvent {
              analytics.logTap(RECEIPT_SMS_MARKETING_NEW_SALE)
              // Leaving during loading abandons the invitation result, because the worker stops
              // when this state is no longer rendered.
              emitOutput(ReceiptExited.ExitedManually(false))
            }
        )
        Screen(
            ReceiptSmsMarketingSpinnerScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        ).toPosLayer(layer)
      }

      is SmsMarketingPrompt -> {
        // Shows the coupon details together with language, customer and add-card controls, New
        // Sale, and the decline and accept handlers.
        val screen = ReceiptSmsMarketingPromptScreen(
            props.businessName,
            state.receiptScreenState.couponInfo,
            getBuyerLanguageState(
                props.showLanguageSelection, context,
                RECEIPT_SMS_MARKETING_LANGUAGE_SELECTION
            ),
            getUpdateCustomerState(
                context, RECEIPT_SMS_MARKETING_VIEW_CUSTOMER,
                RECEIPT_SMS_MARKETING_ADD_CUSTOMER, props.shouldHideCustomerButton, props.hasCustomer
            ),
            getAddCardState(context, RECEIPT_SMS_MARKETING_ADD_CARD, props.showAddCardButton),
            context.onEvent {
              analytics.logTap(RECEIPT_SMS_MARKETING_NEW_SALE)
              emitOutput(ReceiptExited.ExitedManually(false))
            },
            context.onEvent {
              // The decline is queued on the task queue and not awaited, so the screen moves to
              // completion at once with SmsMarketingDeclined.
              taskQueue.add(
                  ReceiptSmsMarketingDeclineTask(
                      state.receiptScreenState.subscriber,
                      state.receiptScreenState.invitationId
                  )
              )
              val newState = ReceiptComplete(
                  DigitalReceipt(
                      state.receiptScreenState.digitalDestination,
                      SmsMarketingDeclined
                  )

              )
              enterState(ReceiptState(newState, state.requestCreator))
            },
            context.onEvent {
              // Like decline: the accept task is queued, and completion follows at once with
              // SmsMarketingAccepted.
              taskQueue.add(
                  ReceiptSmsMarketingAcceptTask(
                      state.receiptScreenState.subscriber,
                      state.receiptScreenState.invitationId
                  )
              )
              val newState = ReceiptComplete(
                  DigitalReceipt(
                      state.receiptScreenState.digitalDestination,
                      SmsMarketingAccepted
                  )
              )
              enterState(ReceiptState(newState, state.requestCreator))
            }
        )
        Screen(
            ReceiptSmsMarketingPromptScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        ).toPosLayer(PosLayering.BODY)
      }

      is ReceiptComplete -> {
        // The selection reaches the parent as ReceiptSelectionMade only when yieldToFlowWorker
        // emits. Until then the completion screen shows, and the auto-close timer started above
        // keeps running alongside.
        context.runningWorker(yieldToFlowWorker, "Receipt Complete") {
          emitOutput(ReceiptSelectionMade(state.receiptScreenState.receiptSelection))
        }
        // Called on every render of the completion state, not just the first, so each pass updates
        // the tentative end time again.
        checkoutInformationEventLogger.updateTentativeEndTime()
        val layer = PosLayering.BODY
        val screen = ReceiptCompleteScreen(
            receiptScreenDataHelper.getTitleAndSubtitleState(
                props.returnsChange,
                props.change,
                props.cashTenderedAmount,
                props.remainingAmountDue,
                props.remainingBalance
            ),
            props.displayName,
            props.change,
            props.totalMoney,
            props.remainingAmountDue,
            props.cashTenderedAmount,
            props.tenderedAmount,
            props.getRemainingBalanceText,
            props.tip,
            state.receiptScreenState.receiptSelection,
            props.isPaymentComplete,
            state.requestCreator,
            curatedImage,
            getBuyerLanguageState(
                props.showLanguageSelection, context,
                RECEIPT_COMPLETE_LANGUAGE_SELECTION
            ),
            getUpdateCustomerState(
                context, RECEIPT_COMPLETE_VIEW_CUSTOMER,
                RECEIPT_COMPLETE_ADD_CUSTOMER, props.shouldHideCustomerButton, props.hasCustomer
            ),
            getAddCardState(
                context, RECEIPT_COMPLETE_ADD_CARD,
                props.showAddCardButton
            ),
            if (props.canClickToContinue) {
              // Tapping anywhere exits with ExitedManually(false) only when props allow
              // click-to-continue; otherwise the click-anywhere state is Disabled.
              ClickAnywhereState.Enabled(context.onEvent {
                emitOutput(ReceiptExited.ExitedManually(false))
              })
            } else {
              ClickAnywhereState.Disabled
            },
            context.onEvent {
              analytics.logTap(RECEIPT_COMPLETE_NEW_SALE)
              emitOutput(ReceiptExited.ExitedManually(true))
            })
        Screen(
            ReceiptCompleteScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        ).toPosLayer(layer)
      }

      is InvalidInput -> {
        // The dialog's Okay handler restores the input state that failed, with the text entry
        // shown again underneath.
        val errorScreen = ReceiptErrorDialogScreen(
            state.receiptScreenState.previousInputState,
            context.onEvent {
              analytics.logTap(RECEIPT_INVALID_INPUT_DIALOG_OKAY)
              val newState = ReceiptState(
                  state.receiptScreenState.previousInputState,
                  state.requestCreator
              )
              enterState(newState)
            }
        )

        // Rebuilds the matching input screen under the dialog; the when is exhaustive over the two
        // input states.
        val previousScreen = when (state.receiptScreenState.previousInputState) {
          EmailInput -> getEmailInputScreen(props, context, state.requestCreator)
          SmsInput -> getSmsInputScreen(props, context, state.requestCreator)
        }

        // Puts the input screen on the body layer and the error dialog above it.
        PosLayering.dialogStack(
            previousScreen,
            dialog = Screen(
                ReceiptErrorDialogScreen::class.asLegacyScreenKey(""),
                errorScreen,
                WorkflowInput.disabled()
            )
        )
      }
    }
  }

  /**
   * Builds the email entry screen. Send asks the helper to validate the address and send the
   * receipt: a non-null destination logs the email event and completes with NoSmsMarketing, and
   * null shows InvalidInput(EmailInput). Back returns to selection.
   */
  private fun getEmailInputScreen(
    input: ReceiptInput,
    context: RenderContext<ReceiptState, in ReceiptResult>,
    requestCreator: RequestCreator?
  ): Screen<*, *> {
    val screen = ReceiptInputScreen(
        receiptScreenDataHelper.getTitleAndSubtitleState(
            input.returnsChange,
            input.change,
            input.cashTenderedAmount,
            input.remainingAmountDue,
            input.remainingBalance
        ),
        input.displayName,
        input.change,
        input.totalMoney,
        input.remainingAmountDue,
        input.cashTenderedAmount,
        input.tenderedAmount,
        input.getRemainingBalanceText,
        input.tip,
        ScreenState.EmailInput(
            receiptScreenDataHelper.getPrefilledEmail(input.receipt),
            context.onEvent { email ->
              analytics.logTap(RECEIPT_INPUT_EMAIL_SEND)
              // Null from the helper means the address was rejected, and nothing is logged.
              val destination = receiptScreenDataHelper.trySendEmailReceipt(email, input.receipt)
              if (destination != null) {
                // Runs only after a send succeeds, recording the tendered amount and bill server
                // id.
                checkoutInformationEventLogger.userProvideEmail(
                    input.tenderedAmount.amount,
                    input.billServerId
                )
                val newState = ReceiptState(
                    ReceiptScreenState.ReceiptComplete(
                        DigitalReceipt(
                            destination,
                            SmsMarketingResult.NoSmsMarketing
                        )
                    ),
                    requestCreator
                )
                enterState(newState)
              } else {
                enterState(
                    ReceiptState(
                        InvalidInput(EmailInput),
                        requestCreator
                    )
                )
              }
            },
            context.onEvent {
              analytics.logTap(RECEIPT_INPUT_EMAIL_BACK_BUTTON)
              enterState(ReceiptState(ReceiptSelection, requestCreator))
            }
        ),
        input.countryCode,
        requestCreator,
        curatedImage
    )
    return Screen(
        ReceiptInputScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  /**
   * Builds the SMS entry screen. It matches the email builder except on success, where
   * showSmsMarketing chooses between marketing loading and direct completion.
   */
  private fun getSmsInputScreen(
    input: ReceiptInput,
    context: RenderContext<ReceiptState, in ReceiptResult>,
    requestCreator: RequestCreator?
  ): Screen<*, *> {
    val screen = ReceiptInputScreen(
        receiptScreenDataHelper.getTitleAndSubtitleState(
            input.returnsChange,
            input.change,
            input.cashTenderedAmount,
            input.remainingAmountDue,
            input.remainingBalance
        ),
        input.displayName,
        input.change,
        input.totalMoney,
        input.remainingAmountDue,
        input.cashTenderedAmount,
        input.tenderedAmount,
        input.getRemainingBalanceText,
        input.tip,
        ScreenState.SmsInput(
            receiptScreenDataHelper.getPrefilledSms(input.receipt),
            context.onEvent { phoneNumber ->
              analytics.logTap(RECEIPT_INPUT_TEXT_SEND)
              // Null from the helper means the number was rejected, which leads to
              // InvalidInput(SmsInput).
              val destination =
                receiptScreenDataHelper.trySendSmsReceipt(phoneNumber, input.receipt)
              if (destination != null) {
                if (input.showSmsMarketing) {
                  // Reads the current buyer locale here, unlike the language worker, which uses
                  // the locale it just received.
                  val acceptLanguage =
                    Locales.getAcceptLanguage(buyerLocaleOverride.buyerLocale)
                  val newState =
                    SmsMarketingLoading(
                        destination,
                        acceptLanguage
                    )
                  enterState(ReceiptState(newState, requestCreator))
                } else {
                  val newState = ReceiptComplete(
                      DigitalReceipt(
                          destination,
                          SmsMarketingResult.NoSmsMarketing
                      )
                  )
                  enterState(ReceiptState(newState, requestCreator))
                }
              } else {
                // The dialog's Okay handler later returns to SmsInput, and the entry screen is
                // rebuilt from prefilled data.
                val newState = InvalidInput(SmsInput)
                enterState(ReceiptState(newState, requestCreator))
              }
            },
            context.onEvent {
              analytics.logTap(RECEIPT_INPUT_TEXT_BACK_BUTTON)
              enterState(ReceiptState(ReceiptSelection, requestCreator))
            }
        ),
        input.countryCode,
        requestCreator,
        curatedImage
    )
    return Screen(
        ReceiptInputScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  /**
   * Chooses the inactivity timer for the current screen. Completion waits for
   * props.autoReceiptCompleteTimeout, or TWO_MINUTES (120,000) when that is null, then exits with
   * ExitedAutomatically(false). Selection, input and the error dialog share one keyed two-minute
   * timer that exits with ExitedAutomatically(true). Both log RECEIPT_CLOSE_AUTOMATICALLY before
   * exiting.
   */
  private fun autoCloseForState(
    context: RenderContext<ReceiptState, in ReceiptResult>,
    state: ReceiptScreenState,
    autoCloseTimeout: Long?
  ) {
    when (state) {
      is ReceiptScreenState.SmsMarketing -> return // Do not auto-close in SMS marketing screens.
      is ReceiptComplete -> context.runningWorker(
          timer(
              autoCloseTimeout ?: TWO_MINUTES,
              "Auto Close Delay Worker for Complete"
          )
      ) {
        analytics.logAction(RECEIPT_CLOSE_AUTOMATICALLY)
        emitOutput(ReceiptExited.ExitedAutomatically(false))
      }

      else -> context.runningWorker(timer(TWO_MINUTES, "Auto Close Delay Worker")) {
        analytics.logAction(RECEIPT_CLOSE_AUTOMATICALLY)
        emitOutput(ReceiptExited.ExitedAutomatically(true))
      }
    }
  }

  /**
   * Email is always enabled with a prefilled address. SMS depends on props.supportsSms, paper on
   * the helper's supportsPaper, and formal paper on supportsFormalPaper for this receipt. Each
   * enabled option logs its tap before moving on.
   */
  private fun getReceiptOptionsState(
    input: ReceiptInput,
    state: ReceiptState,
    context: RenderContext<ReceiptState, in ReceiptResult>
  ): ReceiptOptionsState = ReceiptOptionsState(
      EmailEnabled(
          receiptScreenDataHelper.getPrefilledEmail(input.receipt),
          context.onEvent {
            analytics.logTap(RECEIPT_SELECTION_EMAIL)
            enterState(ReceiptState(EmailInput, state.requestCreator))
          }
      ),
      if (!input.supportsSms) {
        SmsDisabled
      } else {
        SmsEnabled(
            receiptScreenDataHelper.getPrefilledSms(input.receipt),
            context.onEvent {
              analytics.logTap(RECEIPT_SELECTION_TEXT)
              enterState(ReceiptState(SmsInput, state.requestCreator))
            }
        )
      },
      if (receiptScreenDataHelper.supportsPaper()) {
        PaperEnabled(context.onEvent {
          analytics.logTap(RECEIPT_SELECTION_PRINT)
          // The print is started by subscribing and its result is ignored; completion with
          // PaperReceipt is entered at once.
          buyerFlowReceiptManager.maybePrintReceipt(input.receipt, ReceiptPayload.RenderType.RECEIPT)
              .subscribe()
          enterState(ReceiptState(ReceiptComplete(PaperReceipt), state.requestCreator))
        })
      } else {
        PaperDisabled
      },
      if (receiptScreenDataHelper.supportsFormalPaper(input.receipt)) {
        FormalPaperEnabled(context.onEvent {
          analytics.logTap(RECEIPT_SELECTION_PRINT_FORMAL)
          // Same as plain paper, but prints with the FORMAL_RECEIPT render type and completes with
          // FormalPaperReceipt.
          buyerFlowReceiptManager.maybePrintReceipt(
              input.receipt, ReceiptPayload.RenderType.FORMAL_RECEIPT
          )
              .subscribe()
          enterState(ReceiptState(ReceiptComplete(FormalPaperReceipt), state.requestCreator))
        })
      } else {
        FormalPaperDisabled
      }
  )

  /**
   * Shown only when props ask for it; the tap logs the screen-specific name and hands the language
   * choice to the parent as BuyerLanguageClicked.
   */
  private fun getBuyerLanguageState(
    showLanguageSelection: Boolean,
    context: RenderContext<ReceiptState, in ReceiptResult>,
    languageTapName: RegisterTapName
  ): BuyerLanguageState {
    return if (showLanguageSelection) {
      BuyerLanguageState.Showing(context.onEvent {
        analytics.logTap(languageTapName)
        emitOutput(ReceiptResult.BuyerLanguageClicked)
      })
    } else {
      BuyerLanguageState.Hidden
    }
  }

  /**
   * Hiding takes priority over hasCustomer. The view and add cases differ only in their label and
   * tap name, and both emit UpdateCustomerClicked.
   */
  private fun getUpdateCustomerState(
    context: RenderContext<ReceiptState, in ReceiptResult>,
    viewTapName: RegisterTapName,
    addTapName: RegisterTapName,
    shouldHideCustomerButton: Boolean,
    hasCustomer: Boolean
  ): UpdateCustomerState {
    return when {
      shouldHideCustomerButton -> UpdateCustomerState.Hidden
      hasCustomer -> {
        UpdateCustomerState.ViewCustomer(context.onEvent {
          analytics.logTap(viewTapName)
          emitOutput(ReceiptResult.UpdateCustomerClicked)
        })
      }
      else -> {
        UpdateCustomerState.AddCustomer(context.onEvent {
          analytics.logTap(addTapName)
          emitOutput(ReceiptResult.UpdateCustomerClicked)
        })
      }
    }
  }

  /**
   * When shown, the button logs the given tap name and emits AddCardClicked so the parent handles
   * card entry.
   */
  private fun getAddCardState(
    context: RenderContext<ReceiptState, in ReceiptResult>,
    cardTapName: RegisterTapName,
    showAddCardButton: Boolean
  ): AddCardState {
    return if (showAddCardButton) {
      AddCardState.Showing(context.onEvent {
        analytics.logTap(cardTapName)
        emitOutput(ReceiptResult.AddCardClicked)
      })
    } else {
      AddCardState.Hidden
    }
  }

  /**
   * Returns the default email when the payment should auto-send its receipt, otherwise null.
   */
  private fun getDesintationIfAutoSendReceipt(input: ReceiptInput): String? {
    return if (input.receipt.payment.shouldAutoSendReceipt()) {
      receiptScreenDataHelper.getDefaultEmail(input.receipt)
    } else {
      null
    }
  }

  /**
   * Only the screen state is written to the snapshot; the requestCreator is left out.
   */
  override fun snapshotState(state: ReceiptState): Snapshot {
    return state.receiptScreenState.toSnapshot()
  }

  companion object {
    /**
     * Passed to delayEmission for the marketing invitation request.
     */
    private const val MIN_SPINNER_TIME_MILLIS: Long = 800
    /**
     * 1000 ms × 60 × 2 = 120,000 ms; used as the default completion timeout and as the fixed
     * timeout for the other timed states.
     */
    private const val TWO_MINUTES: Long = 1000 * 60 * 2L
  }
}
