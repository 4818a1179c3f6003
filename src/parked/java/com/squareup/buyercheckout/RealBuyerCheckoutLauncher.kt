package com.squareup.buyercheckout

import com.squareup.buyercheckout.BuyerCheckoutEventStreamEvent.ExitPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.InBuyerCart
import com.squareup.buyercheckout.BuyerCheckoutState.InLanguageSelection
import com.squareup.buyercheckout.BuyerCheckoutState.InPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.InTipping
import com.squareup.buyercheckout.BuyerCheckoutState.Stopping
import com.squareup.buyercheckout.BuyerCheckoutState.WaitingForCancelPermission
import com.squareup.cardreader.CardReaderId
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.ui.NfcProcessor
import com.squareup.ui.buyer.tip.BillTipResult
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import shadow.com.squareup.workflow.legacy.EnterState
import shadow.com.squareup.workflow.legacy.Finished
import shadow.com.squareup.workflow.legacy.Reaction
import shadow.com.squareup.workflow.legacy.Running
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.rx2.EventSelectBuilder

class RealBuyerCheckoutLauncher
{
    // Holds back states whose nested workflow has no rendering yet.
    private object LaunchFilter : (BuyerCheckoutState) -> Observable<BuyerCheckoutState> {
        /**
         * States still waiting on a nested rendering map to Observable.never(), which neither
         * emits nor completes, so nothing from them reaches downstream. Any other state is emitted
         * once.
         */
        override fun invoke(state: BuyerCheckoutState): Observable<BuyerCheckoutState> {
            return when {
                state is InTipping && state.tipWorkflowHandle.state.rendering == null -> Observable.never()
                state is InLanguageSelection && state.workflowHandle.state.rendering == null -> Observable.never()
                else -> Observable.just(state)
            }
        }
    }

    private inner class BuyerCheckoutReactor {
        private inner class HandleInPaymentPrompt(
            private val state: InPaymentPrompt,
            private val inputHandlerResult: Single<PaymentInputHandlerResult>
        ) : (EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>) -> Unit {
            override fun invoke(
                builder: EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>
            ) {
                builder.onEvent<OnPaymentEvent> { onPaymentEvent(state, it.paymentEvent) }
                // Cancelling goes through the permission step rather than stopping at once.
                // ExitPaymentPrompt is passed as the event to log if permission is granted.
                builder.onEvent<OnCancelPaymentClicked> {
                    enterStateWaitingForCancelPermission(
                        state,
                            Stopping(TenderPaymentResult.ShowSelectMethod),
                            ExitPaymentPrompt
                    )
                }
                // Back returns to the cart, also behind permission, and passes no log event.
                builder.onEvent<OnBackPressed> {
                    enterStateWaitingForCancelPermission(state, InBuyerCart(state.data))
                }
                builder.onEvent<OnBuyerLanguageClicked> {
                    // The current prompt state is handed to language selection along with the
                    // data.
                    EnterState<BuyerCheckoutState.InLanguageSelection>(InLanguageSelection(state.data, state))
                }
                // The input handler's result is a one-shot Single, and only the NFC timeout is
                // acted on here.
                builder.onSuccess(inputHandlerResult) {
                    when (it) {
                        NfcReaderTimedOut -> {
                            // Exit the payment flow when the contactless reader times out.
                            enterStateWaitingForCancelPermission(
                                    state, Stopping(TenderPaymentResult.ExitWithReaderNfcTimeout)
                            )
                        }
                    }
                }
            }
        }

        private inner class InitializePaymentEventHandler : SingleOnSubscribe<PaymentInputHandlerResult> {
            override fun subscribe(single: SingleEmitter<PaymentInputHandlerResult>) {
                paymentInputHandler.initializeWithNfcFieldOn(object : NfcProcessor.NfcStatusDisplay {
                    override fun contactlessReaderReadyForPayment(cardReaderId: CardReaderId) {}
                    override fun contactlessReaderAdded(cardReaderId: CardReaderId) {
                        // NO-OP
                    }

                    override fun contactlessReaderRemoved(cardReaderId: CardReaderId) {
                        // NO-OP
                    }

                    override fun contactlessReaderTimedOut(cardReaderId: CardReaderId) {
                        // Only this callback completes the Single. A SingleEmitter delivers just
                        // its first onSuccess, so later timeouts are dropped.
                        single.onSuccess(NfcReaderTimedOut)
                    }
                })
            }
        }

        private inner class HandleInTipping(
            private val workflows: WorkflowPool,
            private val state: InTipping
        ) : (EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>) -> Unit {
            override fun invoke(
                builder: EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>
            ) {
                // While the tip workflow runs, InTipping is re-entered with the updated handle.
                // This lets LaunchFilter check that handle's latest rendering.
                builder.onWorkflowUpdate(workflows, state.tipWorkflowHandle) {
                    when (it) {
                        is Running -> EnterState<InTipping>(InTipping(state.data, it.handle))
                        is Finished -> when (it.result) {
                            BillTipResult.TipEntered -> EnterState<InPaymentPrompt>(
                                InPaymentPrompt(state.data)
                            )
                            BillTipResult.SelectingLanguage -> EnterState<InLanguageSelection>(
                                InLanguageSelection(state.data, state)
                            )
                            // Leaving tipping is gated by the same cancel permission as the
                            // payment prompt.
                            BillTipResult.ExitTip -> enterStateWaitingForCancelPermission(
                                state, Stopping(TenderPaymentResult.ShowSelectMethod)
                            )
                        }
                    }
                }
            }
        }

        private inner class HandleWaitingForCancelPermission(
            private val permission: WaitingForCancelPermission
        ) : Function<Boolean, EnterState<BuyerCheckoutState>> {
            override fun apply(granted: Boolean): EnterState<BuyerCheckoutState> {
                val state = if (granted) {
                    // The log event is recorded only when permission is granted, and only if one
                    // was supplied.
                    permission.log?.let { analytics.logEvent(it) }
                    EnterState<BuyerCheckoutState>(permission.toState)
                } else {
                    // When permission is denied, the state that asked for it is restored and
                    // nothing is logged.
                    EnterState<BuyerCheckoutState>(permission.fromState)
                }
                return state
            }
        }
    }
}
